// Stand-in for Google Analytics for Firebase: nothing is sent; each call is written to android.util.Log (tag "Analytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final String TAG = "Analytics";

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params);
    }

    public void setUserId(String id) {
        Log.i(TAG, "user id: " + id);
    }
}
