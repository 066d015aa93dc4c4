package com.melveRio.anaAref.Presenters;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserMessage;

import app.data.ContactMessageSender;

import app.ui.ErrorDialogView;

public class ContactActivityPresenter {
    private ErrorDialogView view;
    private ContactMessageSender model;

    public ContactActivityPresenter(ErrorDialogView view, DatabaseReference reference) {
        this.view = view;
        // The sender reports back through EmailSent and errorSendingEmail.
        model = new ContactMessageSender(this, reference);

        // Shows the signed-in user's email on creation, only when both the user and the email are
        // known.
        if(MyApplication.thisUser != null && MyApplication.thisUser.getEmail() != null)
            view.showToast(MyApplication.thisUser.getEmail());
    }

    /**
     * Null is rejected; otherwise the whole string must match the platform email pattern.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null)
            return false;

        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * A null view means it was detached, and the result is dropped. Success resets the form;
     * failure only dismisses the dialog.
     */
    public void EmailSent(boolean success) {
        if (view == null)
            return;

        if (success) {
            view.reset();
        } else {
            view.dismissDialog();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one field message shows. Name
     * must be 2 to 14 chars and content 10 to 500. Passing only opens the confirm alert;
     * SendFeedback does the sending.
     */
    public void SendEmailWithData(String name, String email, String content) {
        if (view == null)
            return;

        if (TextUtils.isEmpty(name)) {
            view.showInfo("name", "לא ניתן לשלוח פנייה בלי שם");
            return;
        }

        if (name.length() < 2) {
            view.showInfo("name", "שם קצר מדי");
            return;
        }

        if (name.length() > 14) {
            view.showInfo("name", "שם ארוך מדי");
            return;
        }

        if (TextUtils.isEmpty(email)) {
            view.showInfo("email", "לא ניתן לשלוח פנייה בלי מייל לחזרה");
            return;
        }

        if (!isValidEmail(email)) {
            view.showInfo("email", "כתובת מייל לא תקינה");
            return;
        }

        if (TextUtils.isEmpty(content)) {
            view.showInfo("content", "לא ניתן לשלוח פנייה בלי תוכן!");
            return;
        }

        if (content.length() < 10) {
            view.showInfo("content", "פנייה קצרה מדי - תכתבו לנו עוד...");
            return;
        }

        if (content.length() > 500) {
            view.showInfo("content", "ההודעה חורגת מ-500 תווים");
            return;
        }

        view.showAlert(name, email, content);
    }

    public void SendFeedback(String name, String email, String content) {
        // Requires MyApplication.thisUser to be set; its uid is attached to the message.
        String key = MyApplication.thisUser.getUid();
        UserMessage msg = new UserMessage(name, email, content, key);
        model.sendMessage(msg);
    }

    public void errorSendingEmail(ApplicationError error) {
        if (view != null) {
            view.showError(error);
        }
    }
}
