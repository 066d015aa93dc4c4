package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;

/**
 * Contact form screen: the form's fields and field errors, the send confirmation, and the result
 * of sending.
 */
public interface ContactView {
    void fillEmail(String email);

    void confirmSend(String name, String email, String content);

    void showFieldError(String field, String message);

    void showError(ApplicationError error);

    void onSendFailed();

    void onSendSucceeded();
}
