/*
 * Builds a key-value push request for a user and writes it to the Firebase Realtime Database. The
 * uid constructor seeds the map with userID and a fixed default title. The fluent setters then
 * overwrite the title or add a message, and SendPushMessage stores the map as it stands.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

@Keep
public class FCMaddFriendPush {



    private String uid;
    private String  title;
    private String message;
    private HashMap<String, String> hashMap;
    private DatabaseReference mRef;

    /**
     * The setters and SendPushMessage need the map and the database reference that only the uid
     * constructor creates.
     */
    public FCMaddFriendPush(){}

    public void SendPushMessage(){
        // push() makes a new unique child key under pendingPush at the database root, so each send
        // adds an entry instead of replacing one.
        DatabaseReference req = mRef.child("pendingPush");
        req.push().setValue(hashMap);
    }

    public FCMaddFriendPush setMessage(String message){
        this.message = message;
        hashMap.put("message", message);
        return this;
    }

    public FCMaddFriendPush setTitle(String title){
        this.title = title;
        hashMap.put("title", title);
        return this;
    }

    public FCMaddFriendPush(String uid){
        hashMap = new HashMap<>();
        this.uid = uid;
        this.title = "\u05d1\u05e7\u05e9\u05ea \u05d7\u05d1\u05e8\u05d5\u05ea \u05d7\u05d3\u05e9\u05d4 \u05d1'\u05d0\u05e0\u05d0 \u05e2\u05d0\u05e8\u05e3'";
        mRef = FirebaseDatabase.getInstance().getReference();
        hashMap.put("userID", this.uid);
        hashMap.put("title", this.title);
    }
}
