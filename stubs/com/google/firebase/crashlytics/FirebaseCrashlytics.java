// Stand-in for Firebase Crashlytics: nothing is sent; each call is written to android.util.Log (tag "Crashlytics").
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private static final String TAG = "Crashlytics";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id: " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }
}
