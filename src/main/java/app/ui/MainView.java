package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserA;

/**
 * Login screen: email, Facebook and Google sign-in, account merging, password reset, the guest
 * start and the privacy policy.
 */
public interface MainView {
    void openMain(UserA user, String provider);

    void showMessage(String message);

    void hideLoadingIndicator();

    void confirmFacebookMerge();

    void showPrivacyPolicy();

    void restart();

    void confirmGoogleMerge();

    void loginWithEmail();

    void showIntroAnimation();

    void hideLoginProgress();

    void toggleEmailPanel();

    void askToMerge();

    void hideGuestProgress();

    void askEmailCredentials();

    void showLoginProgress();

    Bundle getLaunchExtras();

    void revokeGoogleAccess();

    void openFacebookSignIn();

    void openGoogleSignIn();

    void showResetPasswordDialog();

    /**
     * The source is an AuthProvider name, and the email may be null.
     */
    void openSetupProfile(String source, String email);

    void openGuestGame();

    /**
     * The view reads the Google account from the sign-in result.
     */
    void onGoogleSignInResult(Intent intent);

    void showGuestProgress();

    /**
     * Passes the Activity result on to the Facebook callback manager.
     */
    void onFacebookResult(int requestCode, int resultCode, Intent data);

    void showError(ApplicationError error);
}
