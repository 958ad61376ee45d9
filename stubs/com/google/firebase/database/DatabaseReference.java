// Stand-in for the Firebase Realtime Database client: see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DatabaseReference extends Query {
    private static long lastPushId;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new key, made from the time so that it sorts after every earlier one. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            lastPushId = Math.max(lastPushId + 1, System.currentTimeMillis() * 1000);
            return child(String.format(Locale.ROOT, "-%019d", lastPushId));
        }
    }

    public void setValue(Object value) {
        database.write(path, DataSnapshot.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }

    /** Runs the handler on the current value here, writes its result and reports the new value. */
    public void runTransaction(final Transaction.Handler handler) {
        MutableData data = new MutableData(database.read(path));
        database.write(path, handler.doTransaction(data).data.value);
        final DataSnapshot snapshot = new DataSnapshot(path.get(path.size() - 1), database.read(path));
        database.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, true, snapshot);
            }
        });
    }
}
