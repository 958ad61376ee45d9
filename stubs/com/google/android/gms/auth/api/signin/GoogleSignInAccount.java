// Stand-in for Google Sign-In: see GoogleSignIn. With no token server, the ID token is the
// account's e-mail address, which the Firebase Authentication stand-in reads back.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getIdToken() {
        return email;
    }
}
