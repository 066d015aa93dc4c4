package app.ui;

import android.content.Intent;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.UserA;

import auth.AuthProvider;

/**
 * Profile screen, covering display, editing, saving and the sign-in provider.
 */
public interface UserProfileView {

    /**
     * Reset the Editable fields
     */
    void reset();

    void setEditable(boolean isEnable);

    void setAuthProvider(AuthProvider provider);

    /**
     * Propagate the Activity result to Presenter
     */
    void onActivityResult(AuthProvider authType, int resultCode, int requestCode, Intent data);

    void signOut();

    void showUserInfo(UserA savedUser);

    void showSaving();

    void showDefaultAvatar();

    void showStat(String score, int value);

    void showPasswordError();

    void onError(ApplicationError error);

    void clearForm();

    void clearPassword();

    void setSaveEnabled(boolean enableSave);

    void showProgressBar();

    void populate(UserA userA);

    void setUserName(String name);

    void hideProgressBar();

    void showField(int title, String name);

    /**
     * Lets the caller read a UserA back from the view.
     */
    UserA getUser();
}
