/*
 * Shows an AlertDialog from a prepared builder with no title bar, using the app's regular typeface
 * on its buttons and message. Both methods cast the context to Activity and do nothing once that
 * activity is finishing.
 */
package com.melveRio.anaAref.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;

import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.RegularFont;

@Keep
public class MyAlerts {

    public static void showAlertPositive(Context context, AlertDialog.Builder dialogBuilder){
        // Showing a dialog on a finishing activity can fail with a window error, which is why this
        // check is made.
        if(!((Activity)context).isFinishing()){
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Buttons exist only after show(), so the typeface is applied after this call;
            // getButton called earlier would return null.
            alertDialog.show();
            Typeface regFont= RegularFont.getInstance(context).getTypeface();
            Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTypeface(regFont);
            TextView view=alertDialog.findViewById(android.R.id.message);
            if(view!=null){
                view.setTypeface(regFont);
            }
        }
    }

    public static void showAlertPosAndNeg(Context context, AlertDialog.Builder dialogBuilder){
        if(!((Activity)context).isFinishing()){
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.show();
            Typeface regFont= RegularFont.getInstance(context).getTypeface();
            Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            okButton.setTypeface(regFont);
            // Only the positive button loses its background here; the negative button keeps the
            // default.
            okButton.setBackgroundResource(R.color.transparent);
            Button notButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            notButton.setTypeface(regFont);
            TextView view=alertDialog.findViewById(android.R.id.message);
            if(view!=null){
                view.setTypeface(regFont);
            }
        }
    }
}
