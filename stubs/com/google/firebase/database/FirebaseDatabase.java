// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database client), which is
// not served here: one in-memory JSON tree per process, seeded from seed.json (a class-path resource beside
// this file). Values are normalised as the server keeps them: maps with no empty children, numbers as Long
// or Double, lists stored with "0".."n" keys. Writes apply at once; listeners and completions are posted to
// the main looper, like the real client. Test hooks: resetToSeed(), denyReads(path).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    /** Firebase's key order: keys that are 32-bit integers first, numerically, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a), y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static FirebaseDatabase instance;
    private static Object seed;

    private volatile Object root;
    private final List<Query.Registration> registrations = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private int generation;

    private FirebaseDatabase() {
        root = loadSeed();
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Test hook: the tree goes back to the seed and every listener is dropped. */
    public static void resetToSeed() {
        FirebaseDatabase db = getInstance();
        synchronized (db) {
            db.root = loadSeed();
            db.registrations.clear();
            db.denied.clear();
            db.generation++;
        }
    }

    /** Test hook: single-value reads at or under path are cancelled, as a security rule denies them, until resetToSeed. */
    public static void denyReads(String path) {
        getInstance().denied.add(path + "/");
    }

    boolean isDenied(List<String> path) {
        String at = String.join("/", path) + "/";
        return denied.stream().anyMatch(at::startsWith);
    }

    static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    // ---- tree ----

    Object get(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Writes a normalised node (null removes) and schedules the listeners whose data may have changed. */
    synchronized void set(List<String> path, Object node) {
        root = with(root, path, 0, node);
        for (Query.Registration r : registrations)
            if (related(r.query.path, path)) post(r::deliver);
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        @SuppressWarnings("unchecked")
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>(KEY_ORDER);
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    /** Turns a serialised value (Map, List, String, Boolean, Number) into a stored node; null when empty. */
    static Object normalise(Object value) {
        if (value instanceof Map || value instanceof List) {
            TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
            if (value instanceof List) {
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) putChild(map, String.valueOf(i), list.get(i));
            } else {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) putChild(map, checkKey((String) e.getKey()), e.getValue());
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object node = normalise(value);
        if (node != null) map.put(key, node);
    }

    static String checkKey(String key) {
        if (key == null || key.isEmpty() || key.matches(".*[./#$\\[\\]].*"))
            throw new DatabaseException("Invalid key: " + key + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        return key;
    }

    // ---- listeners ----

    void post(Runnable r) {
        int gen = generation;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (gen == generation) r.run();
        });
    }

    synchronized void register(Query.Registration r) {
        registrations.add(r);
        post(r::deliver);
    }

    synchronized void unregister(Query query, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.query.spec().equals(query.spec()));
    }

    synchronized boolean isRegistered(Query.Registration r) {
        return registrations.contains(r);
    }

    // ---- seed ----

    private static synchronized Object loadSeed() {
        if (seed == null) {
            try (InputStreamReader in = new InputStreamReader(FirebaseDatabase.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
                seed = normalise(fromJson(JsonParser.parseReader(in)));
            } catch (Exception e) {
                throw new IllegalStateException("seed.json of the database stand-in could not be read", e);
            }
        }
        return seed;
    }

    private static Object fromJson(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) map.put(e.getKey(), fromJson(e.getValue()));
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) list.add(fromJson(e));
            return list;
        }
        if (json.isJsonNull()) return null;
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String n = p.getAsString();
        return n.matches("-?[0-9]+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
    }
}
