/*
 * Decides what happens when the user asks for a level test and shows the matching dialog. It first
 * skips a finishing Activity, then stops at the maximum level, and then checks the test lock in
 * SharedPrefsHandler. An open lock offers to start TestMasterActivity, and a closed one shows when
 * it opens. The Context must be an Activity whose Application is MyApplication, because both casts
 * depend on it.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melveRio.anaAref.Activities.TestMasterActivity;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TestsHelper {

    private Context context;

    public TestsHelper(Context context) {
        this.context = context;
    }

    public void showTestDialog() {
        // No dialog is built for an Activity that is already finishing.
        if (((Activity) context).isFinishing()) {
            return;
        }
        MyApplication app = (MyApplication) ((Activity) context).getApplication();
        int level = app.getThisUser().calcGameLevel();
        // At the top level only an acknowledgement is shown, and the method returns before the
        // test lock is read.
        if (level == Level.getMaxLevel().getLevelInteger()) { // ==MAX
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("לא ניתן להתחיל מבחן רמה - את/ה כבר ברמה הכי גבוהה (סחתיין!)")
                    .setPositiveButton("אישור", (dlg, id) -> dlg.dismiss());

            MyAlerts.showAlertPositive(context, dialog);
            return;
        }
        final SharedPrefsHandler preferences = SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE);
        // Uses the stored lock time, which counts as open when no lock was ever set.
        if (preferences.isTestAvailable()) {
            // Test is available
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog
                    .setMessage(context.getString(R.string.txt_start_test))
                    .setPositiveButton("התחל מבחן", (dlg, id) -> {
                        dlg.dismiss();
                        // Starts the test screen and finishes the current Activity, so going back
                        // does not return here.
                        Intent intent = new Intent(context, TestMasterActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                    })
                    .setNegativeButton(R.string.action_cancel, (dlg, id) -> dlg.dismiss());
            MyAlerts.showAlertPosAndNeg(context, dialog);
        } else {
            // Test not available yet.
            Date d = preferences.getTestAvailableDate();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("המבחן נעול!\nתוכל/י לנסות שוב ב-"
                    + dateFormat.format(d)
                    + ", בשעה "
                    + timeFormat.format(d) + "."
            ).setPositiveButton(R.string.action_confirm, (dlg, id) -> dlg.dismiss());
            MyAlerts.showAlertPositive(context, dialog);
        }
    }

}
