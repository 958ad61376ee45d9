// Stand-in for Firebase Authentication: see FirebaseAuth. With no token server, the ID token that
// the Google sign-in stand-in hands out is the account's e-mail address.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
