package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserA;

/**
 * Login screen, covering the sign-in buttons and panels, provider sign-in, merge dialogs and the
 * screens a sign-in leads to.
 */
public interface LoginView {
    void openMainScreen(UserA user, String provider);

    void showMessage(String message);

    void showSignInIcons();

    void confirmFacebookMerge();

    void showPrivacyPolicy();

    void restart();

    void confirmGoogleMerge();

    void submitEmailLogin();

    void playEntryAnimation();

    void showSignInButtons();

    void toggleEmailPanel();

    void askToMergeAccounts();

    void hideGuestProgress();

    void askEmailAndPassword();

    void hideSignInButtons();

    Bundle getLaunchExtras();

    void revokeGoogleAccess();

    void startFacebookLogin();

    void startGoogleLogin();

    void showResetPasswordDialog();

    /**
     * The source is an AuthProvider name; the email, when not null, is passed on to the profile
     * setup.
     */
    void openSetupProfile(String source, String email);

    void openGuestLearn();

    /**
     * The Intent is the result of the Google sign-in screen.
     */
    void onGoogleSignInResult(Intent data);

    void showGuestProgress();

    /**
     * Passes an Activity result on to the Facebook login callbacks
     */
    void forwardFacebookResult(int requestCode, int resultCode, Intent data);

    void showError(ApplicationError error);
}
