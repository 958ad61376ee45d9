// Stand-in for Firebase Authentication (not served by the package registries): signs in at once on
// this device, anonymously with a new id, or as the Google account a credential names.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser(UUID.randomUUID().toString(), null);
        return Tasks.forResult(new AuthResult() {
        });
    }

    /** The same account always gets the same id. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.email;
        currentUser = new FirebaseUser(UUID.nameUUIDFromBytes(email.getBytes()).toString(), email);
        return Tasks.forResult(new AuthResult() {
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
