/*
 * Collects a name, email and message and submits them through ContactActivityPresenter, which
 * receives this activity as its ContactView. A tap on Send passes the trimmed fields to the
 * presenter's SendEmailWithData, and the view callbacks mark bad fields, prefill the email or ask
 * for confirmation. Only after the user confirms does the form give way to a progress bar and
 * SendFeedback run. Both success and failure return to MainActivity with a long toast, and
 * showError leaves for MainActivity through ErrorHandler.
 */
package com.melveRio.anaAref.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Presenters.ContactActivityPresenter;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.MyEditText;

import app.ui.ContactView;

/**
 * Contact form screen; it passes itself to the presenter as the ContactView that receives its
 * callbacks.
 */
public class ContactActivity extends MyActivity implements ContactView, View.OnClickListener {

    /**
     * Created in onCreate after the views are bound, so any view callback it triggers can already
     * reach the fields.
     */
    private ContactActivityPresenter presenter;
    private MyEditText editTextName;
    private MyEditText editTextEmail;
    private MyEditText editTextContent;
    private LinearLayout formLayout;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // The title is set on the custom action bar view that MyActivity supplies, not on the
        // activity label.
        TextView txt = getActionbar().findViewById(R.id.txt_welcome);
        txt.setText("תיבת פניות");
        overridePendingTransition(R.anim.transition_slide_in, R.anim.transition_slide_out);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews();
        // Built last so that bindViews has already set every field the callbacks use; the
        // presenter gets the root database reference.
        presenter = new ContactActivityPresenter(this, FirebaseDatabase.getInstance().getReference());
    }

    /**
     * Starts MainActivity and closes this screen, so back does not return to the form that was
     * just sent.
     */
    private void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void bindViews() {
        editTextName = findViewById(R.id.edit_text_name);
        editTextEmail = findViewById(R.id.edit_text_email);
        editTextContent = findViewById(R.id.edit_text_content);
        formLayout = findViewById(R.id.ll_form);
        progressBar = findViewById(R.id.progress_bar);
        final Button btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
    }

    /**
     * Runs from the dialog's positive button. Hiding the form and showing the progress bar before
     * the send keeps the fields from being edited or sent again while the request is running.
     */
    private void onSendConfirmed(String name, String email, String content, DialogInterface dialog, int which) {
        formLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        dialog.cancel();
        presenter.SendFeedback(name, email, content);
    }

    private static void onSendCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void showError(ApplicationError error) {
        new ErrorHandler(this).handleErrorAndExitActivity(error, new Intent(this, MainActivity.class));
    }

    @Override
    public void confirmSend(final String name, final String email, final String content) {
        // The dialog cannot be cancelled, so the only ways out are its two buttons. The lambdas
        // capture the trimmed values, so the confirmed send uses exactly what was passed in here.
        MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
            .setCancelable(false)
            .setMessage("האם ברצונך לשלוח את הפנייה?")
            .setPositiveButton("אישור", (dialog, which) -> onSendConfirmed(name, email, content, dialog, which))
            .setNegativeButton("ביטול", (dialog, which) -> onSendCancelled(dialog, which)));
    }

    @Override
    public void onSendFailed() {
        goToMainActivity();
        Toast.makeText(this, "תקלה בשליחת הפנייה, ניתן לשלוח אימייל מעמוד אודות", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // The back animation is set right after super so it replaces the default exit animation.
        // On API 21 and later finishAfterTransition lets shared-element transitions run in
        // reverse, and older versions just finish.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            finishAfterTransition();
        }
        else{
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, the up arrow included, is treated as back.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // Values are trimmed before they go to the presenter, so a field holding only spaces
            // arrives as an empty string.
            final String name = editTextName.getText().toString().trim();
            final String email = editTextEmail.getText().toString().trim();
            final String content = editTextContent.getText().toString().trim();
            presenter.SendEmailWithData(name, email, content);
        }
    }

    @Override
    public void onSendSucceeded() {
        goToMainActivity();
        Toast.makeText(this, "פנייה נשלחה בהצלחה! תגובה תישלח בימים הקרובים", Toast.LENGTH_LONG).show();
    }

    @Override
    public void fillEmail(String message) {
        editTextEmail.setText(message);
    }

    @Override
    public void showFieldError(String key, String message) {
        EditText editText = null;
        // Keys other than name, email and content match no field, and that error is dropped; a
        // matched field shows the message in its error popup.
        switch (key) {
            case "name":
                editText = editTextName;
                break;
            case "email":
                editText = editTextEmail;
                break;
            case "content":
                editText = editTextContent;
                break;
        }
        if (editText != null) editText.setError(message);
    }
}
