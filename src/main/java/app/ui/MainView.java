package app.ui;

import android.content.Intent;
import android.os.Bundle;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserA;

/**
 * Main screen, covering navigation to each section, drawer and menu control, and saving
 * credentials.
 */
public interface MainView {
    void showUserName(UserA mUser, String name);

    void showMessage(String message);

    void refreshList();

    void showLoading();

    void openLeaderboard();

    void openLearn();

    void openSettings();

    void openTest();

    void finishActivity();

    void openVerbs();

    void openWordList();

    void openAbout();

    void openHome();

    void openProfile();

    void openHelp();

    Bundle getSavedState();

    void logout();

    void showMenu();

    void hideMenu();

    void closeDrawer();

    /**
     * Login and password are passed as plain strings, and how they are stored is up to the
     * implementation.
     */
    void saveCredentials(String login, String password);

    void showSettings();

    /**
     * Starting an Intent needs the Android component, so the view does it for the caller.
     */
    void startActivityFor(Intent intent);

    void openLogin();

    /**
     * Propagating the Activity result to Presenter
     */
    void onActivityResult2(int requestCode, int resultCode, Intent data);

    void showError(ApplicationError error);
}
