package app.ui;

import android.os.Bundle;

import com.melveRio.anaAref.Pojos.UserA;

/**
 * Welcome screen: load progress, and routing to home, login, profile setup or error dialogs.
 */
public interface WelcomeView {

    void setLoadProgress(float progress);

    void showOldAndroidAlert();

    void loadReferrers();

    void openMainScreen(UserA user);

    void showLoadUserError(String message);

    /**
     * The flow is an AuthProvider name.
     */
    void goToSetupProfile(String flow);

    void goToLoginWithReferrer(String referrerName);

    void goToLogin();

    void signOutAndRestart();

    void onUserDeleteResult(boolean success, boolean silent);

    void logEvent(String name, Bundle params);
}
