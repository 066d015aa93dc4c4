package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;

/**
 * Contact form screen: the sender's email, field errors, the send confirmation and its outcome.
 */
public interface ErrorDialogView {
    void showEmail(String email);

    void confirmSend(String name, String email, String content);

    void showInfo(String field, String message);

    void showError(ApplicationError error);

    void onSendFailed();

    void onSent();
}
