// Stand-in for com.google.firebase.database.Query (Firebase Realtime Database): a location plus the ordering,
// range and limit the app asks for, with Firebase's ordering rules (null < false < true < numbers < strings <
// objects, ties by key; integer keys before other keys). Listeners are kept by FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private String orderBy;         // null: key order, "$key", "$value" or a child path
    private Object start, end;      // bounds, null when not set
    private int limitLast;          // 0: no limit

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    private Query with(String orderBy, Object start, Object end, int limitLast) {
        Query q = new Query(db, path);
        // A second orderBy, startAt or endAt call here quietly replaces the earlier value, whereas
        // Firebase throws when an order or a bound is set twice.
        q.orderBy = orderBy != null ? orderBy : this.orderBy;
        q.start = start != null ? start : this.start;
        q.end = end != null ? end : this.end;
        // A limit of zero or below is ignored here rather than rejected as Firebase does.
        q.limitLast = limitLast != 0 ? limitLast : this.limitLast;
        return q;
    }

    public Query orderByChild(String childPath) { return with(childPath, null, null, 0); }
    public Query orderByKey() { return with("$key", null, null, 0); }
    public Query orderByValue() { return with("$value", null, null, 0); }
    public Query startAt(String value) { return with(null, value, null, 0); }
    public Query startAt(double value) { return with(null, value, null, 0); }
    public Query endAt(String value) { return with(null, null, value, 0); }
    public Query endAt(double value) { return with(null, null, value, 0); }
    public Query limitToLast(int limit) { return with(null, null, null, limit); }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        if (db.isDenied(path)) db.post(() -> listener.onCancelled(new DatabaseError("Permission denied")));
        else db.post(() -> listener.onDataChange(new DataSnapshot(getRef(), view(), this)));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.register(new Registration(this, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unregister(this, listener);
    }

    String spec() {
        return path + "|" + orderBy + "|" + start + "|" + end + "|" + limitLast;
    }

    /** The data this query sees now: the node at its path, with only the children in range and limit. */
    Object view() {
        Object node = db.get(path);
        if (start == null && end == null && limitLast == 0) return node;
        if (!(node instanceof Map)) return null;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort(this::compare);
        entries.removeIf(e -> start != null && compareBound(e, start) < 0 || end != null && compareBound(e, end) > 0);
        if (limitLast > 0 && entries.size() > limitLast) entries = entries.subList(entries.size() - limitLast, entries.size());
        TreeMap<String, Object> result = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<String, Object> e : entries) result.put(e.getKey(), e.getValue());
        return result.isEmpty() ? null : result;
    }

    /** Order of two children under this query's index. */
    int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
        int c = "$key".equals(orderBy) ? 0 : compareValues(indexed(a), indexed(b));
        return c != 0 ? c : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
    }

    private int compareBound(Map.Entry<String, Object> e, Object bound) {
        if ("$key".equals(orderBy)) return FirebaseDatabase.KEY_ORDER.compare(e.getKey(), (String) bound);
        return compareValues(indexed(e), FirebaseDatabase.normalise(bound));
    }

    private Object indexed(Map.Entry<String, Object> e) {
        // With no orderBy every child indexes as null, so keys alone decide the order; Firebase
        // orders by priority first by default, which this tree does not keep.
        if (orderBy == null) return null;
        if ("$value".equals(orderBy)) return e.getValue();
        Object node = e.getValue();
        for (String key : orderBy.split("/")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        return v instanceof String ? 4 : 5;
    }

    static List<String> join(List<String> path, String more) {
        List<String> p = new ArrayList<>(path);
        for (String key : more.split("/")) if (!key.isEmpty()) p.add(FirebaseDatabase.checkKey(key));
        return p;
    }

    /** A live value listener: fires once at once, then whenever the data it sees changes. */
    static class Registration {
        final Query query;
        final ValueEventListener listener;
        private boolean delivered;
        private Object last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver() {
            if (!query.db.isRegistered(this)) return;
            Object now = query.view();
            if (delivered && Objects.equals(now, last)) return;
            delivered = true;
            last = now;
            listener.onDataChange(new DataSnapshot(query.getRef(), now, query));
        }
    }
}
