// Stand-in for the Firebase Realtime Database client: see FirebaseDatabase. The in-memory tree
// never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {
    private String message;

    public String getMessage() {
        return message;
    }
}
