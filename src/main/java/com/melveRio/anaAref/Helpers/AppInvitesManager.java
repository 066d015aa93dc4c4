/*
 * Lets a user pick a share channel in a dialog and sends a GetSocial invite on it.
 * showInviteDialog wires each button to close the dialog and call invite with its channel. invite
 * fills the link parameters from MyApplication.thisUser and fetches a Firebase push token. It
 * sends only once the token task completes and reports failures with a toast.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.messaging.FirebaseMessaging;
import com.melveRio.anaAref.R;

import im.getsocial.sdk.Invites;

import java.util.HashMap;
import java.util.Map;

/**
 * Invites friends through GetSocial on a share channel ("sms", "whatsapp", "email",
 * "facebookmessenger"). The invite link carries the inviter's uid, push token and name under the
 * keys that WelcomeScreen reads back from a referrer.
 */
public class AppInvitesManager {
    /**
     * BUTTONS[i] is paired with CHANNELS[i], so both arrays must keep the same length and order.
     */
    private static final int[] BUTTONS = {R.id.btn_invite_sms, R.id.btn_invite_whatsapp, R.id.btn_invite_email, R.id.btn_invite_messenger};
    private static final String[] CHANNELS = {"sms", "whatsapp", "email", "facebookmessenger"};
    private AlertDialog alertDialog;

    /**
     * The dialog given here is replaced each time showInviteDialog runs.
     */
    public AppInvitesManager(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public void showInviteDialog(Activity activity, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.dialog_invite, null);
        alertDialog = new AlertDialog.Builder(activity).setView(view).create();
        for (int i = 0; i < BUTTONS.length; i++) {
            // Copied on each pass so that each lambda keeps its own channel.
            String channel = CHANNELS[i];
            view.findViewById(BUTTONS[i]).setOnClickListener(v -> {
                alertDialog.dismiss();
                invite(activity, channel);
            });
        }
        alertDialog.show();
    }

    public static void invite(Activity activity, String channelId) {
        Map<String, String> linkParams = new HashMap<>();
        linkParams.put(activity.getString(R.string.KEY_INVITE_ID), MyApplication.thisUser.getUid());
        linkParams.put(activity.getString(R.string.KEY_INVITE_NAME), MyApplication.thisUser.getName());
        // The token is fetched asynchronously, so the invite is sent inside the callback, after
        // all three parameters are in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // If the token fetch fails, the token stored on the user is used instead.
            linkParams.put(activity.getString(R.string.KEY_INVITE_TOKEN), task.isSuccessful() ? task.getResult() : MyApplication.thisUser.getToken());
            // Success needs no action; only a failed send shows a toast.
            Invites.send(channelId, linkParams, () -> { },
                    error -> Toast.makeText(activity, "לא ניתן לשלוח הזמנה כרגע", Toast.LENGTH_SHORT).show());
        });
    }
}
