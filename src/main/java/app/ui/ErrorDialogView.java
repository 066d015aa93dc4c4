package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;

/**
 * Everything the user is told about errors, notices and confirmations goes through these dialog
 * and toast calls.
 */
public interface ErrorDialogView {
    void showToast(String value);

    void showAlert(String errorType, String message, String title);

    void showInfo(String message, String title);

    void showError(ApplicationError error);

    void dismissDialog();

    void reset();
}
