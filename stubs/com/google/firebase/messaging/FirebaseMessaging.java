// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): no push service is reached.
// getToken() gives a token made once per install and kept in the app's shared preferences
// ("firebase_messaging"), answered on the main looper. Hook: setOffline(true) makes getToken() fail, as with no
// network, until setOffline(false).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static boolean offline;

    public static void setOffline(boolean value) {
        offline = value;
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        if (offline) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) prefs.edit().putString("token", token = UUID.randomUUID().toString()).apply();
            return token;
        });
    }
}
