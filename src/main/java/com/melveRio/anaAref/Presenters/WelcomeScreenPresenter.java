/*
 * Drives the welcome screen's startup flow. A WelcomeModel built with this presenter reports back
 * through the setters, and each integer code passed to setState triggers one action: opening the
 * main screen, sending an unlogged user to referral or login, starting profile setup, or deleting
 * the account. The current code is kept while no view is attached, and onViewAttached runs it
 * again, so a result that arrives while detached is acted on once a view returns. Every call on
 * the stored view is skipped while it is null.
 */
package com.melveRio.anaAref.Presenters;

import android.os.Build;
import android.os.Bundle;

import app.auth.AuthProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.onesignal.OneSignal;

import app.data.WelcomeContract;
import app.data.WelcomeModel;

import app.ui.WelcomeView;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.invites.ReferralUser;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WelcomeScreenPresenter implements Presenter<WelcomeView> {
    WelcomeContract model;
    WelcomeView view;
    /**
     * Codes: 0 is the initial value, 5 means loading, 10 means unlogged, 15 means user found, 20
     * means broken user, 25 means profile setup and 30 means delete, as dispatched in
     * progressOnState.
     */
    private int state = 0;
    private float progressBarStatus;
    private String userId;
    private UserA user;
    private FirebaseUser firebaseUser;

    public WelcomeScreenPresenter(DatabaseReference ref, FirebaseAuth auth) {
        model = new WelcomeModel(this, ref, auth);
        progressBarStatus = 0;
        // Loading starts only on KitKat or newer; otherwise state stays 0 and nothing is requested
        // from the model.
        if (checkVersion()) {
            //The App is loading
            state = 5;
            //Load the user
            model.checkCurrentUser();
        }
    }

    private boolean checkVersion() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //Android versions below KitKat are not supported
            if (view != null) {
                view.showOldAndroidAlert();
            }
            return false;
        }
        return true;
    }

    //Check the new state and act accordingly
    private void progressOnState() {
        // Codes without a case, including 0 and 5, do nothing here. Work that needs no view still
        // runs while detached: case 15 stores user data, case 30 asks the model to delete, and
        // case 25 reads the Firebase user. Each of them runs again whenever onViewAttached repeats
        // the current code.
        switch (state) {
            case 10:
                UnloggedUserDetected();
                break;
            case 15:
                userFound();
                break;
            case 20:
                BrokenUserError();
                break;
            case 25:
                setupProfile();
                break;
            case 30:
                model.deleteUser(true);
                break;
        }
    }

    private void setupProfile() {
        AuthProvider provider = AuthProvider.UNKNOWN;
        // setFirebaseUser must have been called before state 25 is set. Only the first provider
        // entry is checked: if it is "google.com" the view receives GOOGLE's string, while an
        // empty list or any other id leaves UNKNOWN.
        List<? extends UserInfo> userInfo = firebaseUser.getProviderData();
        // Get the authorization provider
        if (!userInfo.isEmpty()) {
            if (Objects.equals(userInfo.get(0).getProviderId(), "facebook.com")) {
                provider = AuthProvider.FACEBOOK;
            } else if (Objects.equals(userInfo.get(0).getProviderId(), "google.com")) {
                provider = AuthProvider.GOOGLE;
            } else if (Objects.equals(userInfo.get(0).getProviderId(), "password")) {
                provider = AuthProvider.EMAIL;
            }
        }
        if (view != null)
            view.goToSetupProfile(provider.toString());
    }

    private void showReferralMessage(String friendName) {
        if (view != null)
            view.goToLoginWithReferrer(friendName);
    }

    public void BrokenUserError() {
        if (view != null)
            view.showLoadUserError(userId);
    }

    public void DeleteUser() {
        model.deleteUser(false);
    }

    public void UnloggedUserDetected() {
        if(view!=null) {
            // If GetSocial is not ready, loading the referrers waits for its initialize listener.
            // The view is checked again inside the listener because it may detach before
            // initialization completes.
            if (GetSocial.isInitialized()) {
                view.loadReferrers();
            }
            else{
                GetSocial.addOnInitializeListener(() -> {
                    if (view != null)
                        view.loadReferrers();
                });
                GetSocial.init();
            }
        }
    }

    public void UserDeleted(boolean restart, boolean feedBack) {
        if (view != null)
            view.onUserDeleteResult(restart, feedBack);
    }

    public void foundReferrer(List<ReferralUser> activeReferrers, String idKey, String tokenKey, String nameKey, String deviceToken) {
        // A referrer is named only if its event data has "$first_match" set to "true" and its
        // token differs from this device's token; a missing flag parses as false. For example,
        // matches named A and B build "A, B, ", and dropping the last two characters gives "A, B".
        // With no match the user goes to login instead. deviceToken must be non-null.
        StringBuilder friendsToBeMentioned = new StringBuilder();
        boolean any = false;

        for (ReferralUser referrer : activeReferrers) {
            Map<String, String> data = referrer.getEventData();
            String friendToken = data.get(tokenKey);

            String friendName = data.get(nameKey);
            String isFirst = data.get("$first_match");
            boolean first = Boolean.parseBoolean(isFirst);

            if (!deviceToken.equals(friendToken) && first) {
                any = true;
                friendsToBeMentioned.append(friendName).append(", ");
            }
        }

        if (any) {
            //Mention the names of the friends who referred the user
            showReferralMessage(friendsToBeMentioned.substring(0, friendsToBeMentioned.length() - 2));
        } else {
            goToLoginActivity();
        }


    }

    public void goToLoginActivity() {
        if (view != null)
            view.goToLogin();
    }

    public void logEvent(String event, Bundle logs) {
        if (view != null)
            view.logEvent(event, logs);
    }

    public void logUserOutAndRefresh() {
        if (view != null)
            view.signOutAndRestart();
    }

    @Override
    public void onViewAttached(WelcomeView view) {
        this.view = view;
        // Any code other than 0 or 5 means the model has already answered, so the bar shows 100.
        // States 0 and 5 keep the stored progress, which starts at 0.
        if (state != 5 && state != 0) {
            progressBarStatus = 100;
        }
        view.setLoadProgress(progressBarStatus);
        progressOnState();

    }

    @Override
    public void onViewDetached() {
        view = null;
    }

    public void setFirebaseUser(FirebaseUser firebaseUser) {
        this.firebaseUser = firebaseUser;
    }

    /**
     * Each new code is handled immediately, and again on the next attach if no view is present
     * now.
     */
    public void setState(int state) {
        this.state = state;
        progressOnState();
    }

    public void setUser(UserA user) {
        this.user = user;

    }

    public void setUserId(String userId) {
        this.userId = userId;

    }

    /**
     * Publishes the user app-wide through MyApplication and sends OneSignal the user's level and
     * name as the tags "lvl" and "name".
     */
    void storeUserVars(UserA thisUser) {

        MyApplication.setThisUser(thisUser);

        OneSignal.sendTag("lvl", String.valueOf(thisUser.getLvl()));
        OneSignal.sendTag("name", thisUser.getName());

    }

    /**
     * setUser must have been called before state 15. The user's values are stored even without a
     * view, but the login event and navigation happen only while a view is attached.
     */
    void userFound() {
        storeUserVars(user);
        if (view != null) {
            view.logEvent("user_login", null);
            view.openMainScreen(user);
        }
    }
}
