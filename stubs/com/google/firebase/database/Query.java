// Stand-in for the Firebase Realtime Database client: see FirebaseDatabase.
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final Object startAt;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderBy, Object startAt, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.startAt = startAt;
        this.equalTo = equalTo;
    }

    /**
     * Replaces any earlier order, where Firebase throws when a second orderBy is set.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, startAt, equalTo);
    }

    public Query startAt(double value) {
        return new Query(database, path, orderBy, value, equalTo);
    }

    /**
     * Kept together with startAt here, where Firebase throws when equalTo and startAt are both
     * set.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, startAt, value);
    }

    /** Every current child is reported as added, by a posted message, then each later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        Registration registration = new Registration(listener);
        database.registrations.add(registration);
        registration.dispatch();
        return listener;
    }

    /** Reports the query's children once, by a posted message; the value is null when none match. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Registration registration = new Registration(listener);
        database.registrations.add(registration);
        database.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (database.registrations.remove(registration)) {
                    Map<String, Object> children = children();
                    String key = path.isEmpty() ? null : path.get(path.size() - 1);
                    listener.onDataChange(new DataSnapshot(key, children.isEmpty() ? null : children));
                }
            }
        });
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        for (Registration registration : new ArrayList<>(database.registrations)) {
            if (registration.listener == listener) {
                database.registrations.remove(registration);
            }
        }
    }

    /** The children at the path that pass the filters, in the query's order. */
    Map<String, Object> children() {
        Object node = database.read(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                Object value = orderValue(entry.getValue());
                if ((startAt == null || compareValues(value, startAt) >= 0)
                        && (equalTo == null || compareValues(value, equalTo) == 0)) {
                    entries.add(new AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
                }
            }
        }
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int byValue = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                // Ties go by plain string order of keys, whereas Firebase puts keys that parse as
                // integers first, in numeric order.
                return byValue != 0 ? byValue : a.getKey().compareTo(b.getKey());
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    private Object orderValue(Object child) {
        if (orderBy == null) {
            return null;
        }
        return child instanceof Map ? ((Map<?, ?>) child).get(orderBy) : null;
    }

    /** Missing values first, then false and true, then numbers, then strings, then nodes. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean || a instanceof String) {
            return a.toString().compareTo(b.toString());
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }

    /** A listener on this query, with the children it has been told of. */
    class Registration {
        final Object listener;
        private Map<String, Object> reported = new LinkedHashMap<>();

        Registration(Object listener) {
            this.listener = listener;
        }

        /** Posts what changed since the last report: removals, then additions and changes in order. */
        void dispatch() {
            if (!(listener instanceof ChildEventListener)) {
                return;
            }
            final ChildEventListener childListener = (ChildEventListener) listener;
            final Map<String, Object> before = reported;
            final Map<String, Object> now = children();
            reported = now;
            database.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, Object> entry : before.entrySet()) {
                        if (!now.containsKey(entry.getKey()) && isActive()) {
                            childListener.onChildRemoved(new DataSnapshot(entry.getKey(), entry.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<String, Object> entry : now.entrySet()) {
                        DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                        if (!before.containsKey(entry.getKey()) && isActive()) {
                            childListener.onChildAdded(snapshot, previous);
                        } else if (!entry.getValue().equals(before.get(entry.getKey())) && isActive()) {
                            childListener.onChildChanged(snapshot, previous);
                        }
                        previous = entry.getKey();
                    }
                }
            });
        }

        private boolean isActive() {
            return database.registrations.contains(this);
        }
    }
}
