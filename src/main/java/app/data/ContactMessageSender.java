/*
 * Stores a user's contact message in the realtime database and reports the outcome to the contact
 * screen's presenter, either through the write's completion callback or, when the write throws at
 * once, through a failure path that also logs to Crashlytics.
 */
package app.data;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserMessage;
import com.melveRio.anaAref.Presenters.ContactActivityPresenter;

public class ContactMessageSender {

    private DatabaseReference database;
    private ContactActivityPresenter presenter;

    public ContactMessageSender(ContactActivityPresenter presenter,DatabaseReference database) {
        this.presenter = presenter;
        this.database = database;
    }

    public void sendMessage(UserMessage message) {
        try {
            // push() adds a new unique child under userMessages, so each message gets its own
            // entry and none overwrites another.
            database.child("userMessages").push().setValue(message, (error, ref) -> {
                if (error == null) {
                    Log.d("Emailing System", "success: " + ref.getKey());
                    presenter.EmailSent(true);
                } else {
                    presenter.errorSendingEmail(new ApplicationError(ApplicationErrorType.EMAILING_ERROR,error.toException()));
                }
            });
        } catch (DatabaseException e) {
            // A DatabaseException thrown before the write is queued is reported as
            // EmailSent(false), while failures reported later by the callback go to
            // errorSendingEmail.
            presenter.EmailSent(false);
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().log("user message wasn't sent:\n" + "name: " + message.getName() + "\n" + "email: " + message.getEmail() + "\n" + "body: " + message.getContent());
        }
    }

}
