// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): no push service is reached.
// getToken() gives a token made once per install and kept in the app's shared preferences
// ("firebase_messaging"), answered on the main looper; it fails, as with no network, after setTokenError.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static Exception tokenError;

    public static void setTokenError(Exception error) {
        tokenError = error;
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            if (tokenError != null) throw tokenError;
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) prefs.edit().putString("token", token = UUID.randomUUID().toString()).apply();
            return token;
        });
    }
}
