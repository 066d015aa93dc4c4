package app.ui;

import android.content.Intent;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserA;

import app.auth.AuthProvider;

/**
 * Profile setup screen, covering the form, the picture, the sign-in provider and the results of
 * registration and account merging.
 */
public interface UserProfileView {

    void showProfilePicture(String url);

    /**
     * Propagate the Activity result of a provider sign-in
     */
    void onActivityResultFor(AuthProvider provider, int requestCode, int resultCode, Intent data);

    void chooseProfilePicture();

    void submitRegistration();

    void onResumeView();

    void setFieldText(int id, String value);

    void onGoogleSignInFailed();

    void onUserDeleted(boolean success);

    void onUserSaved(UserA user);

    void onSignInMethodDetected(AuthProvider provider);

    void showLeaveWarning();

    void closeView(boolean logoutOccurred);

    void loadFacebookProfile();

    void hidePasswordField();

    /**
     * Lets the caller read a UserA back from the view.
     */
    UserA createUserFromInput();

    void onUserExists(UserA user);

    void showFieldError(String error, int id);

    void showError(ApplicationError error);

    void showProgressBar();

    void hideProgressBar();
}
