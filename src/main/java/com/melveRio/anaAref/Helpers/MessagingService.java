/*
 * Receives Firebase Cloud Messaging data messages and either shows a friend-request notification
 * or stores a promotion. onMessageReceived picks a case from the payload: one of two fixed titles
 * is passed to postNotification with a type that selects the screen to open, while a "custom" JSON
 * entry is saved to the "promotion" preferences file. onNewToken writes each refreshed token under
 * users/<uid>/token in the Realtime Database.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melveRio.anaAref.Activities.AddFriendsActivity;
import com.melveRio.anaAref.Activities.MainActivity;
import com.melveRio.anaAref.Activities.WatchFriendsActivity;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import java.util.Map;
import java.util.Objects;

import android.text.TextUtils;

public class MessagingService extends FirebaseMessagingService {

    public static final String PROMOTION="promotion"; //cloud messaging payload key for promotion

    /**
     * Builds the tap intent from msgType and posts a notification whose title and text come from
     * the "title" and "message" keys. Type 1 opens WatchFriendsActivity, type 2 opens
     * AddFriendsActivity with extra Fragment=1, and any other value opens MainActivity.
     */
    private void postNotification(Map<String, String> message, int msgType) {
        Intent intent;
        if (msgType == 2) {
            intent = new Intent(this, AddFriendsActivity.class);
            // CLEAR_TOP reuses an instance already in the task and closes the screens above it,
            // rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Fragment", "1");
        } else if (msgType == 1) {
            intent = new Intent(this, WatchFriendsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
        String CHANNEL_ID = this.getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0, and NotificationCompat ignores the channel id
        // below that, so the channel is created only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String name = "Friend Requests";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            String description = "Received or accepted friend requests.";
            mChannel.setDescription(description);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        Notification notification =
        new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.animalsvector)
                .setTicker(message.get("title"))
                .setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setContentTitle(message.get("title"))
                .setSmallIcon(R.drawable.animalsvector)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_new))
                .setContentText(message.get("message")).build();

        // Every post uses id 0, so a new notification replaces whichever one from this service is
        // showing.
        if (notificationManager != null) {
            notificationManager.notify(0, notification);
        }
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data map is read, so a message with an empty data map is ignored here.
        if(remoteMessage.getData().size() > 0){
            Map<String,String> message=remoteMessage.getData();
            if(Objects.equals(message.get("title"), "בקשת חברות אושרה")){
                postNotification(message,1);
            }
            else if(Objects.equals(message.get("title"), "בקשת חברות חדשה ב'אנא עארף'")){
                postNotification(message,2);
            }
            else if(message.get("custom")!=null){
                String custom=(message.get("custom")).trim();
                JsonObject json = (JsonObject) new JsonParser().parse(custom);
                if(json.getAsJsonObject("a")!=null) {
                    String promotion = json.getAsJsonObject("a").get(PROMOTION).getAsString();
                    Integer bonus=Integer.valueOf(json.getAsJsonObject("a").get("bonus").toString());
                    if(!TextUtils.isEmpty(promotion) && bonus!=0){
                        SharedPreferences.Editor editor = getSharedPreferences(PROMOTION, MODE_PRIVATE).edit();
                        editor.putString(PROMOTION,promotion);
                        editor.putInt("bonus",bonus);
                        editor.putBoolean("isbonus",true);
                        editor.apply();
                    }
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The in-memory user is preferred so that its cached token stays in step. Otherwise the
        // signed-in Firebase uid is used, and when neither exists the token is not stored.
        String uid;
        if(MyApplication.thisUser!=null){
            uid=MyApplication.thisUser.getUid();
            MyApplication.thisUser.setToken(token);
        }
        else{
            uid=FirebaseAuth.getInstance().getUid();
        }
        if(uid!=null){
            FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                    .child("token").setValue(token);
        }
    }
}
