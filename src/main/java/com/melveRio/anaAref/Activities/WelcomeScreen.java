/*
 * Startup screen acting as the view for WelcomeScreenPresenter, which decides the flow and calls
 * back here. Those callbacks animate the load bar, look up referrers, show errors, or move on to
 * login, profile setup or the main screen. The presenter is built in onCreate, attached in onStart
 * and detached in onStop and onDestroy. Referrer lookup goes through GetSocial and then the
 * Firebase Messaging token before returning to the presenter, and an empty result or failure falls
 * back to a plain login. Each navigation method finishes this activity, and both login paths first
 * sign out of Facebook and Firebase.
 */
package com.melveRio.anaAref.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.WelcomeScreenPresenter;
import com.melveRio.anaAref.R;

import app.ui.WelcomeView;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.Invites;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.invites.ReferralUsersQuery;

public class WelcomeScreen extends MyActivity implements WelcomeView {

    private FirebaseAnalytics analytics;
    private WelcomeScreenPresenter presenter;

    /**
     * Sends the user to the home screen, finishes this activity and ends the process with
     * System.exit(0).
     */
    private void exitApp()
    {
        //exit application
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }

    /**
     * Hands the referral entries and this device's messaging token to the presenter. If the token
     * request fails, the user continues to the plain login.
     */
    private void onReferrerTaskComplete(PagingResult result, Task<String> task) {
        if (task.isSuccessful())
        {
            // The three invite key strings come from resources and the last argument is the
            // device's messaging token.
            presenter.foundReferrer(result.getEntries(),getString(R.string.KEY_INVITE_ID),getString(R.string.KEY_INVITE_TOKEN),getString(R.string.KEY_INVITE_NAME), task.getResult());
        }
        else
        {
            goToLogin();
        }

    }

    private void onReferralsLoaded(PagingResult result) {
        // Only a non-empty referrer list goes on to the token request; a null result, a null list
        // or zero entries goes straight to login. Example: one referral entry triggers getToken,
        // zero entries do not.
        if( result != null && result.getEntries() != null && result.getEntries().size() > 0)
        {
            FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
            firebaseMessaging.getToken().addOnCompleteListener(task -> onReferrerTaskComplete(result, task));
        }
        else{
            goToLogin();
        }
    }

    private void onReferralsError(GetSocialError getSocialError) {
        // Records the wrapped cause rather than the GetSocialError itself, then treats the failure
        // as having no referrer.
        FirebaseCrashlytics.getInstance().recordException(getSocialError.getCause());
        goToLogin();
    }

    private void onVersionDialogConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        exitApp();
    }

    private void startLoadAnimation(ProgressAnimation progressAnimation) {
        findViewById(R.id.welcomeLoadBar).startAnimation(progressAnimation);
    }

    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        signOutAndRestart();
    }

    private void onDeleteUserConfirmed(DialogInterface dialog, int which) {
        dialog.cancel();
        presenter.DeleteUser();
    }

    private void launchWithTransition(Intent intent) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setAllowReturnTransitionOverlap(false);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        findViewById(R.id.mainView).setVisibility(View.INVISIBLE);
        finish();
    }

    @Override
    public void setLoadProgress(float progress)
    {
        // The bar animates from the given progress up to 100 over 3500 ms; runOnUiThread starts it
        // on the UI thread whichever thread calls this.
        ProgressAnimation progressAnimation = new ProgressAnimation(findViewById(R.id.welcomeLoadBar), progress);
        progressAnimation.setDuration(3500);
        runOnUiThread(() -> startLoadAnimation(progressAnimation));
    }

    @Override
    public void openMainScreen(UserA user) {

        Intent intent = new Intent(this,MainActivity.class);

        // The user is stored both in the application-wide field and in private shared preferences
        // before leaving.
        MyApplication.setThisUser(user);
        SharedPrefsHandler.getPrefs(this,MODE_PRIVATE).setUser(user);

        Animation animation = AnimationUtils.loadAnimation(this,R.anim.byecamel);
        animation.setDuration(400);
        // The launch waits for the exit animation's 400 ms so that animation finishes on mainView
        // before MainActivity starts.
        new Handler().postDelayed(() -> launchWithTransition(intent), animation.getDuration());

        findViewById(R.id.mainView).startAnimation(animation);

    }

    @Override
    public void loadReferrers() {

        // Asks GetSocial for referrer users with an unfiltered allUsers query.
        PagingQuery<ReferralUsersQuery> query = new PagingQuery<>(ReferralUsersQuery.allUsers());

        // The success and error callbacks both route away from this screen.
        Invites.getReferrerUsers(query,
                this::onReferralsLoaded,
                this::onReferralsError
                );

    }

    @Override
    public void showOldAndroidAlert() {
        // The dialog cannot be cancelled, and its one button exits the app through
        // onVersionDialogConfirmed.
        MyAlerts.showAlertPositive(this,
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setCancelable(false)
                .setMessage(
                        "האפליקציה זמינה למשתמשי אנדרואיד 4.4 ומעלה בלבד!"
                )
                .setPositiveButton("אישור וסגירה", this::onVersionDialogConfirmed));
    }

    @Override
    public void logEvent(String name, Bundle params) {
        analytics.logEvent(name,params);
    }

    @Override
    public void goToLoginWithReferrer(String referrerName) {

        //sets the login to recognize a referred user

        if (AccessToken.getCurrentAccessToken() != null)
        {
            LoginManager.getInstance().logOut();
        }
        // Facebook logs out only when a current token exists, while Firebase always signs out, so
        // the login screen starts with no session.
        FirebaseAuth.getInstance().signOut();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("referred",true);
        // "referred" is always true; referrerName is added only when TextUtils.isEmpty is false,
        // so a null name leaves it out.
        if (!TextUtils.isEmpty(referrerName))
        {
            intent.putExtra("referrerName", referrerName);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void goToSetupProfile(String flow) {

        //send user to the setup activity
        //with a flow indicator.

        Intent intent = new Intent(this, SetupProfileActivity.class);
        // The flow string travels under "SOURCE" for the setup screen.
        intent.putExtra("SOURCE",flow);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_screen);
        analytics = FirebaseAnalytics.getInstance(this);
        presenter = new WelcomeScreenPresenter(FirebaseDatabase.getInstance().getReference(), FirebaseAuth.getInstance());
    }

    @Override
    protected void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached on each start, paired with the detach in onStop, so the presenter can drive
        // this view again when the screen returns.
        presenter.onViewAttached(this);

    }

    @Override
    protected void onStop() {
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    public void goToLogin()
    {
        if (AccessToken.getCurrentAccessToken() != null)
        {
            LoginManager.getInstance().logOut();
        }
        FirebaseAuth.getInstance().signOut();
        startActivity(new Intent(WelcomeScreen.this, LoginActivity.class));
        finish();
    }

    @Override
    public void signOutAndRestart()
    {
        FirebaseAuth.getInstance().signOut();
        // Relaunching this activity's own intent and finishing runs the welcome flow again from
        // scratch, now signed out.
        startActivity(getIntent());
        finish();
    }

    @Override
    public void showLoadUserError(String message) {

        // The dialog cannot be cancelled. Logout signs out and restarts this screen, and delete
        // asks the presenter to delete the user.
        MyAlerts.showAlertPositive(this,
                new androidx.appcompat.app.AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.error_loading_user)
                        .setPositiveButton(R.string.action_logout, this::onLogoutConfirmed).setNegativeButton(R.string.action_delete_user, this::onDeleteUserConfirmed)
        );
    }

    @Override
    public void onUserDeleteResult(boolean success, boolean silent) {
        // silent only suppresses the toast: success always goes to login, and failure always signs
        // out and restarts the welcome screen.
        if (success)
        {
            if (!silent) {Toast.makeText(this, "משתמש נמחק בהצלחה!",Toast.LENGTH_SHORT).show();}
            goToLogin();
        }
        else {
            if (!silent) {Toast.makeText(this, "לא ניתן למחוק משתמש כרגע", Toast.LENGTH_SHORT).show();}
            signOutAndRestart();
        }
    }


    /**
     * Animation that drives the bar's integer progress rather than a view transform; the bar is
     * rotated 180 degrees so it fills from the opposite end.
     */
    private class ProgressAnimation extends Animation
    {
        private ProgressBar progressBar;
        private float endValue;
        private float startValue;

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear blend from the start value to 100 by interpolatedTime, truncated to an int.
            // Starting at 40, halfway (0.5) gives 40 + 60 × 0.5 = 70.
            float value = startValue + (endValue-startValue) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

        private ProgressAnimation(ProgressBar progressBar, float startValue)
        {
            this.progressBar = progressBar;
            this.startValue = startValue;
            this.endValue = 100;
            progressBar.setRotation(180);
            progressBar.setInterpolator(new DecelerateInterpolator());
        }
    }

}
