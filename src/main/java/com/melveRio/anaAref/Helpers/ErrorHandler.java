/*
 * Routes an ApplicationError by severity to a toast or a modal dialog, and sends every severity
 * except INFO and DEBUG to Crashlytics. The constructor keeps the context only if it is an
 * Activity that is not finishing; otherwise the context stays null and the UI calls do nothing.
 * handleErrorAndExitActivity shows a dialog whose positive button starts the given intent and
 * finishes the current activity.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ErrorLevel;
import com.melveRio.anaAref.ViewComponents.RegularFont;

@Keep
public class ErrorHandler {
    private Context context;

    /**
     * The cast throws ClassCastException for a non-null context that is not an Activity.
     */
    public ErrorHandler(Context context) {
        if (context != null) {
            if (!((Activity) context).isFinishing()) {
                this.context = context;
            }
        }
    }

    private void AlertError(ApplicationError error) {
        if (context != null && context.getApplicationContext() != null) {
            Toast.makeText(context.getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void LogErrorToServer(ApplicationError error) {
        // The message is always logged as a breadcrumb; an exception is recorded only when the
        // error carries one.
        FirebaseCrashlytics.getInstance().log("Application Error: " + error.getErrorMessage());
        if (error.getExternalError() != null) {
            FirebaseCrashlytics.getInstance().recordException(error.getExternalError());
        }
    }

    private void ShowErrorDialog(final String message, final Intent intent) {
        // Checked again at show time because the activity may have finished since construction. If
        // it has, a toast is shown instead.
        if (context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            // Local copy for use inside the button lambda below.
            final Context context = this.context;
            AlertDialog dialog = new AlertDialog.Builder(this.context)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("אישור", (dialogInterface, which) -> {
                        dialogInterface.cancel();
                         if (intent != null) {
                            context.startActivity(intent);
                            ((Activity) context).finish();
                         }
                    }).create();

            // The typeface is set after show() because getButton and findViewById only return
            // views once the dialog has been built.
            dialog.show();

            Typeface typeface = RegularFont.getInstance(context).getTypeface();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(typeface);

            TextView textView = dialog.findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        } else {
            if (this.context != null && this.context.getApplicationContext() != null) {
                Toast.makeText(this.context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void trackException(ApplicationError error) {
        if (error.getSeverity() != ErrorLevel.INFO && error.getSeverity() != ErrorLevel.DEBUG) {
            LogErrorToServer(error);
        }
    }

    public void handleError(ApplicationError error) {
        if (error == null) {
            return;
        }

        // DEBUG, and any severity not listed here, shows nothing but still reaches trackException.
        switch (error.getSeverity()) {
            case ERROR:
            case WARNING_LIGHT:
            case INFO:
                AlertError(error);
                break;
            case WARNING:
                ShowErrorDialog(error.getErrorMessage(), null);
                break;
        }

        trackException(error);
    }

    /**
     * The error must not be null; unlike handleError, this method does not check it.
     */
    public void handleErrorAndExitActivity(ApplicationError error, Intent intent) {
        trackException(error);
        ShowErrorDialog(error.getErrorMessage(), intent);
    }
}
