// Stand-in for the Facebook SDK's CallbackManager: hands an activity result of the login request to the
// callback registered for it (see login/LoginManager for the hook).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    void registerCallback(int requestCode, ResultCallback callback);

    class Factory {
        public static CallbackManager create() {
            Map<Integer, ResultCallback> callbacks = new HashMap<>();
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultCallback callback = callbacks.get(requestCode);
                    if (callback != null) callback.onActivityResult(resultCode, data);
                    return callback != null;
                }

                @Override
                public void registerCallback(int requestCode, ResultCallback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
