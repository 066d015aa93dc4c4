// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database): a location in the
// in-memory tree of FirebaseDatabase; writes apply at once and complete (Task, CompletionListener) on the main
// looper, like an acknowledged write of the real client.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.List;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] pushTail = new int[12];

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(db, join(path, pathString));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A child with a new key: 8 characters of time then 12 of randomness, so later keys sort after earlier ones. */
    public DatabaseReference push() {
        return child(nextPushId());
    }

    public Task<Void> setValue(Object value) {
        db.set(path, FirebaseDatabase.normalise(CustomClassMapper.serialise(value)));
        return completed();
    }

    public void setValue(Object value, CompletionListener listener) {
        setValue(value);
        db.post(() -> listener.onComplete(null, this));
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    private Task<Void> completed() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        db.post(() -> source.setResult(null));
        return source.getTask();
    }

    private static synchronized String nextPushId() {
        long now = Math.max(System.currentTimeMillis(), lastPushTime);
        if (now == lastPushTime) {
            int i = pushTail.length - 1;
            while (i >= 0 && pushTail[i] == 63) pushTail[i--] = 0;
            if (i >= 0) pushTail[i]++;
        } else {
            for (int i = 0; i < pushTail.length; i++) pushTail[i] = RANDOM.nextInt(32);
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) id[i] = PUSH_CHARS.charAt((int) (now & 63));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(pushTail[i]);
        return new String(id);
    }
}
