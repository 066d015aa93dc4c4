/*
 * Checks and repairs the signed-in user's progress record in Firebase Realtime Database, behind a
 * loading dialog the user cannot dismiss. updateDb reads the user's node once. If a progress node
 * exists, validateProgressForUser is called; otherwise a default progress list is written. Either
 * way the version is marked resolved, the dialog closes and the listener fires.
 * validateProgressForUser pads the list up to the top level's range, writes zeros over null slots
 * and sums the scores. It may also silently level the user up, publish the sum as a OneSignal tag
 * and refresh the stored messaging token. MyApplication.thisUser must be set before any call.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.UserProgress;
import com.melveRio.anaAref.R;
import com.onesignal.OneSignal;

import java.util.List;
import java.util.Objects;

public class DBUpdateManager {

    /**
     * Called once the read finishes, whether it succeeded or was cancelled, so callers can always
     * continue.
     */
    public interface OnDBUpdatedListener {
        void dbUpdated();
    }

    public static void updateDb(final OnDBUpdatedListener listener, final Context context, final String version) {
        // The context is cast to Activity, so a non-Activity context throws here. If the activity
        // is finishing, no dialog is shown and the listener is never called.
        if (((Activity)context).isFinishing()) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading_information, null);
        // Every path in the callback below dismisses this dialog.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        dialog.show();

        final DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();

        mRef.child(FirebaseConstatns.USERS_NODE).child(MyApplication.thisUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(FirebaseConstatns.PROGRESS_NODE).exists()) {
                    validateProgressForUser(dataSnapshot);
                } else {
                    mRef.child(FirebaseConstatns.USERS_NODE).child(MyApplication.thisUser.getUid()).child(FirebaseConstatns.PROGRESS_NODE).setValue(new UserProgress().getUserProgress());
                }
                // Only the success path records the version; onCancelled leaves it unrecorded.
                SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE).setDidResolveDbForVersion(version);
                dialog.dismiss();
                listener.dbUpdated();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The error is reported, but the listener still fires so the caller is never left
                // waiting.
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                dialog.dismiss();
                listener.dbUpdated();
            }
        });
    }

    private static void validateProgressForUser(final DataSnapshot dataSnapshot) {
        GenericTypeIndicator<List<Integer>> t = new GenericTypeIndicator<List<Integer>>() {};
        int totalProgress = 0;
        // A raw List is used because entries can be null; the loop below handles each null.
        List progress = dataSnapshot.child(FirebaseConstatns.PROGRESS_NODE).getValue(t);

        if (progress != null) {
            // Example: a list of 7 entries and a range of 10 writes 0 at indexes 7, 8 and 9. These
            // writes go only to the database; the local list stays at 7 entries, so the sum below
            // covers those 7.
            if (progress.size() < Level.getMaxLevel().getRange()) {
                for (int i = progress.size(); i < Level.getMaxLevel().getRange(); i++) {
                    dataSnapshot.getRef().child(FirebaseConstatns.PROGRESS_NODE).child(String.valueOf(i)).setValue(0);
                }
            }

            int i = 0;
            for (Object p : progress) {
                if (p == null) {
                    // A null slot is rewritten as 0 on the server and adds nothing to the sum.
                    dataSnapshot.getRef().child(FirebaseConstatns.PROGRESS_NODE).child(String.valueOf(i)).setValue(0);
                } else {
                    totalProgress += (int) p;
                }
                i++;
            }

            Integer currentUserLvl = dataSnapshot.child("lvl").getValue(Integer.class);

            // Users at MAX_LEVEL are skipped. getLevelForScore may move the user up more than one
            // level at once.
            if (currentUserLvl != null && currentUserLvl < Level.MAX_LEVEL) {
                if (totalProgress >= UserProgress.getMaxScoreForLevel(currentUserLvl)) {
                    MyApplication.silentLevelUp(Level.getLevelForScore(totalProgress), MyApplication.thisUser.getUid(), totalProgress);
                }
            }

            OneSignal.sendTag("progress", String.valueOf(totalProgress));
            MyApplication.thisUser.totalProgress = totalProgress;
        } else {
            // Reached when the progress node exists but reads as null; it is replaced with the
            // default list.
            UserProgress userProgress = new UserProgress();
            dataSnapshot.child(FirebaseConstatns.PROGRESS_NODE).getRef().setValue(userProgress.getUserProgress());
        }

        // Runs on both branches. The token is written only when it differs from the cached one,
        // and a failed fetch is ignored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }

            String newToken = task.getResult();
            if (!Objects.equals(MyApplication.thisUser.getToken(), newToken)) {
                dataSnapshot.getRef().child("token").setValue(newToken);
            }
        });

    }
}
