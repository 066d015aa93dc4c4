// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database): an immutable node of
// the in-memory tree. getValue() gives Firebase's plain form (Map, or List when every key is an integer and
// the largest is below twice the count; Long/Double/String/Boolean); getValue(Class or GenericTypeIndicator)
// maps that form to beans as Firebase's class mapper does.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object node;
    private final Query order;

    DataSnapshot(DatabaseReference ref, Object node, Query order) {
        this.ref = ref;
        this.node = node;
        this.order = order;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public DataSnapshot child(String path) {
        DatabaseReference childRef = ref.child(path);
        Object n = node;
        for (String key : childRef.path.subList(ref.path.size(), childRef.path.size()))
            n = n instanceof Map ? ((Map<?, ?>) n).get(key) : null;
        return new DataSnapshot(childRef, n, null);
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The children in the query's order (key order when there is none). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (!(node instanceof Map)) return children;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (order != null) entries.sort(order::compare);
        for (Map.Entry<String, Object> e : entries) children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue(), null));
        return children;
    }

    public Object getValue() {
        return plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convert(plain(node), valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return CustomClassMapper.convert(plain(node), t.type());
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        int max = -1;
        for (Object key : map.keySet()) {
            Integer i = FirebaseDatabase.intKey((String) key);
            if (i == null || i < 0) { max = Integer.MAX_VALUE; break; }
            max = Math.max(max, i);
        }
        if (max < 2 * map.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }
}
