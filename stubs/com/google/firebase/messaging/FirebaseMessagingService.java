// Stand-in for firebase-messaging's FirebaseMessagingService: a Service whose callbacks a test or the system
// calls with a RemoteMessage or a new token; no push service delivers here.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
