// Stand-in for the Firebase Realtime Database client: see FirebaseDatabase.
package com.google.firebase.database;

public class MutableData {
    Object value;

    MutableData(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = DataSnapshot.toTree(value);
    }
}
