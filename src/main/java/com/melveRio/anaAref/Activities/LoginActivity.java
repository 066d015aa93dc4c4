/*
 * Runs the login screen as the view half of a presenter pair: it builds the views, the Google and
 * Facebook sign-in helpers and the analytics instance, then forwards clicks, typed credentials,
 * dialog answers and activity results to LoginActivityPresenter. The presenter calls back through
 * the LoginView methods to swap progress bars for buttons, open merge or reset dialogs, and choose
 * the next screen. The presenter is attached in onStart and detached in onStop, so callbacks are
 * expected only while the screen is visible. Navigation and the email panel use
 * Handler.postDelayed timed to animation durations, and the animating flag keeps panel animations
 * from overlapping.
 */
package com.melveRio.anaAref.Activities;

import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.auth.AuthProvider;
import app.auth.GoogleSignInHelper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.LoginActivityPresenter;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.LightFont;

import app.ui.LoginView;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class LoginActivity extends MyActivity implements LoginView, View.OnClickListener {

    /**
     * Created at the end of onCreate; every other method reads it later, from lifecycle or user
     * callbacks.
     */
    private LoginActivityPresenter presenter;
    private ProgressBar loginProgressBar;
    private ProgressBar iconsProgressBar;
    private EditText emailEditText;
    private EditText passwordEditText;
    private Animation helloCamelAnimation;
    private Animation byeCamelAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private ImageView camelView;
    private LinearLayout emailCredsLayout;
    private LinearLayout firstCardLayout;
    private LinearLayout bottomCardLayout;
    private LinearLayout roundIconsLayout;
    private LinearLayout signInButtonsLayout;
    private RelativeLayout mainView;
    private CardView loginPanel;
    /**
     * Zero until the first expand, which measures the panel while the credentials layout is GONE
     * and keeps that value for all later toggles.
     */
    private int collapsedHeight;
    /**
     * Set once by the global layout listener in initViews, while the credentials layout is still
     * visible, so it holds the panel's full height.
     */
    private int expandedHeight;
    /**
     * True from the start of a toggle until showEmailCreds (expand) or clearAnimatingFlag
     * (collapse) resets it; toggles made in between are ignored.
     */
    private boolean animating;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Set to this in onCreate and used as the dialog context.
     */
    private Context context;
    private LoginButton facebookLoginButton;
    /**
     * Receives the Facebook activity results passed to forwardFacebookResult; without that
     * forwarding the callback registered in registerFacebookCallback never fires.
     */
    private CallbackManager callbackManager;
    private FirebaseAnalytics analytics;

    /* * * * * * * * * * * * * * * * * * * * * ****
     ************** Activity Lifecycle **********
     **** * * * * * * * * * * * * * * * * * * * **/

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here and detaching in onStop limits presenter callbacks to the visible period.
        presenter.onViewAttached(this);
    }

    @Override
    protected void onStop() {
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, which looks up every view, and initViews must
        // come before registerFacebookCallback, which needs the hidden Facebook button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initGoogleSignIn();
        registerFacebookCallback();

        // Used later by openMainScreen and openSetupProfile to log the login and registration
        // events.
        analytics = FirebaseAnalytics.getInstance(this);
        context = this;
        // The Facebook callback is registered before this line, but it reads the presenter field
        // only when a Facebook result arrives, by which time the field is set.
        presenter = new LoginActivityPresenter(FirebaseAuth.getInstance(), FirebaseDatabase.getInstance().getReference());
    }

    /* * * * * * * * * * * * * * * * * * * * * ****
     ************** Click Handling **************
     **** * * * * * * * * * * * * * * * * * * * **/

    @Override
    public void onClick(View view) {
        // Each of the eight buttons and the hidden Facebook button registered in initViews lands
        // here; the presenter tells them apart by view id.
        presenter.onClick(view);
    }

    @Override
    public void onBackPressed() {
        // Without the main view, or while finishing, the exit animation is skipped and the task's
        // activities are closed at once.
        if (mainView == null || isFinishing()) {
            super.onBackPressed();
            finishAffinity();
        } else {
            // Starts the exit animation; exitApp runs only after the animation's duration has
            // passed.
            runOnUiThread(this::animateExit);
        }
    }

    @Override
    public void onGoogleSignInResult(Intent intent) {
        // The account is taken from the result intent and passed to the presenter without a check
        // here.
        GoogleSignInAccount account = googleSignInHelper.getAccountFromIntent(intent);
        presenter.signInWithGoogle(account);
    }

    @Override
    public void revokeGoogleAccess() {
        googleSignInHelper.getClient().revokeAccess();
    }

    @Override
    public Bundle getLaunchExtras() {
        return getIntent().getExtras();
    }

    @Override
    public void askToMergeAccounts() {
        // Positive answer goes to onMergeConfirmed, negative to onMergeDeclined, which also brings
        // back the sign-in icons.
        MyAlerts.showAlertPosAndNeg(context,
                createNewDialog(context, "\u05db\u05d1\u05e8 \u05e7\u05d9\u05d9\u05dd \u05de\u05e9\u05ea\u05de\u05e9 \u05e2\u05dd \u05db\u05ea\u05d5\u05d1\u05ea \u05de\u05d9\u05d9\u05dc \u05d6\u05d5. \u05de\u05d4 \u05ea\u05e8\u05e6\u05d5 \u05dc\u05e2\u05e9\u05d5\u05ea?")
                        .setPositiveButton("\u05d0\u05d9\u05d7\u05d5\u05d3 \u05d7\u05e9\u05d1\u05d5\u05e0\u05d5\u05ea", this::onMergeConfirmed)
                        .setNegativeButton("\u05d1\u05d9\u05d8\u05d5\u05dc \u05db\u05e0\u05d9\u05e1\u05d4", this::onMergeDeclined));
    }

    @Override
    public void openMainScreen(UserA user, String provider) {
        // The user is saved before the exit animation starts, so the save has finished before
        // MainActivity is launched.
        SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE).setUser(user);
        Intent intent = new Intent(context, MainActivity.class);
        // The provider goes out twice: as the "SOURCE" intent extra and as the "Source" parameter
        // of the user_login analytics event.
        intent.putExtra("SOURCE", provider);

        Bundle bundle = new Bundle();
        bundle.putString("Source", provider);
        analytics.logEvent("user_login", bundle);
        fadeOutAndStart(intent);
    }

    @Override
    public void showGuestProgress() {
        findViewById(R.id.pb_no_sign_in).setVisibility(View.VISIBLE);
    }

    /* * * * * * * * * * * * * * * * * * * * * ****
     ******************* Views ******************
     **** * * * * * * * * * * * * * * * * * * * **/

    @Override
    public void showError(ApplicationError error) {
        getErrorHandler().handleError(error);
    }

    @Override
    public void confirmFacebookMerge() {

        // Positive re-clicks the hidden Facebook button to start that provider's flow again;
        // negative cancels the merge through the presenter.
        MyAlerts.showAlertPosAndNeg(context, createNewDialog(context, "\u05d5\u05d5\u05d3\u05d0\u05d5 \u05db\u05d9 \u05d4\u05d9\u05e0\u05db\u05dd \u05de\u05d7\u05d5\u05d1\u05e8\u05d9\u05dd \u05e2\u05dd \u05d7\u05e9\u05d1\u05d5\u05df \u05d4\u05e4\u05d9\u05d9\u05e1\u05d1\u05d5\u05e7 \u05d4\u05de\u05d1\u05d5\u05e7\u05e9 \u05dc\u05e4\u05e0\u05d9 \u05d4\u05de\u05e9\u05da \u05d0\u05d9\u05d7\u05d5\u05d3 \u05d4\u05d7\u05e9\u05d1\u05d5\u05e0\u05d5\u05ea")
                .setPositiveButton(R.string.action_confirm, this::performFacebookClick)
                .setNegativeButton(R.string.action_cancel, this::onCancelMergeClicked));
    }

    @Override
    public void restart() {
        // Starting the same intent and then finishing gives a fresh instance of this screen with
        // the same extras.
        startActivity(getIntent());
        finish();
    }

    /**
     * Covers the same eight ids as disableButtons; a new button must be added to both lists or it
     * will stay clickable, or stay disabled, after a sign-in attempt.
     */
    private void enableButtons() {
        findViewById(R.id.button_email).setClickable(true);
        findViewById(R.id.button_facebook).setClickable(true);
        findViewById(R.id.button_google).setClickable(true);
        findViewById(R.id.button_restore_password).setClickable(true);
        findViewById(R.id.button_new_user).setClickable(true);
        findViewById(R.id.button_sign_in).setClickable(true);
        findViewById(R.id.button_no_sign_in).setClickable(true);
        findViewById(R.id.button_privacy_policy).setClickable(true);
    }

    private void disableButtons() {
        findViewById(R.id.button_email).setClickable(false);
        findViewById(R.id.button_facebook).setClickable(false);
        findViewById(R.id.button_google).setClickable(false);
        findViewById(R.id.button_restore_password).setClickable(false);
        findViewById(R.id.button_new_user).setClickable(false);
        findViewById(R.id.button_sign_in).setClickable(false);
        findViewById(R.id.button_no_sign_in).setClickable(false);
        findViewById(R.id.button_privacy_policy).setClickable(false);
    }

    @Override
    public void forwardFacebookResult(int requestCode, int resultCode, Intent data) {
        // Called through LoginView; passing the result to callbackManager is what makes the
        // Facebook SDK run onSuccess, onCancel or onError below.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideGuestProgress() {
        findViewById(R.id.pb_no_sign_in).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter sees every result; Facebook results reach the SDK only if the presenter
        // passes them back through forwardFacebookResult.
        presenter.onActivityResult(requestCode, resultCode, data);


    }

    // asks for email and password credentials
    @Override
    public void askEmailAndPassword() {
        // The locals declared below shadow the activity's emailEditText and passwordEditText
        // fields; this dialog reads only its own inflated fields.
        AlertDialog.Builder alert = createNewDialog(context, "\u05d4\u05d9\u05db\u05e0\u05e1\u05d5 \u05e2\u05dd \u05db\u05ea\u05d5\u05d1\u05ea \u05de\u05d9\u05d9\u05dc \u05d5\u05e1\u05d9\u05e1\u05de\u05d4:");

        alert.setView(getLayoutInflater().inflate(R.layout.dialog_email_password, null));
        AlertDialog dialog = alert.create();
        dialog.show();
        // The views are looked up after show(), once the custom layout is installed in the dialog
        // window; if either button is missing, no listener is set and only back or an outside tap
        // closes the dialog.
        EditText emailEditText = dialog.findViewById(R.id.edit_text_email);
        EditText passwordEditText = dialog.findViewById(R.id.edit_text_password);
        TextView confirmButton = dialog.findViewById(R.id.button_confirm);
        TextView cancelButton = dialog.findViewById(R.id.button_cancel);
        // One listener serves both buttons; onMergeDialogClick branches on the clicked view's id.
        View.OnClickListener listener = view -> onMergeDialogClick(emailEditText, passwordEditText, dialog, view);

        if (confirmButton != null && cancelButton != null) {
            confirmButton.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
        }
    }

    @Override
    public void showSignInButtons() {
        // Pairs with hideSignInButtons for the email sign-in area; showSignInIcons is the matching
        // pair for the round provider icons, and both re-enable all eight buttons.
        loginProgressBar.setVisibility(View.GONE);
        signInButtonsLayout.setVisibility(View.VISIBLE);
        enableButtons();
    }

    @Override
    public void confirmGoogleMerge() {
        // The positive button calls googleSignInHelper.signIn directly, without the
        // showLoadingIndicator step that startGoogleLogin performs.
        MyAlerts.showAlertPosAndNeg(context, createNewDialog(context, "\u05d5\u05d5\u05d3\u05d0\u05d5 \u05db\u05d9 \u05d4\u05d9\u05e0\u05db\u05dd \u05de\u05d7\u05d5\u05d1\u05e8\u05d9\u05dd \u05e2\u05dd \u05d7\u05e9\u05d1\u05d5\u05df \u05d4\u05d2\u05d5\u05d2\u05dc \u05d4\u05de\u05d1\u05d5\u05e7\u05e9 \u05dc\u05e4\u05e0\u05d9 \u05d4\u05de\u05e9\u05da \u05d0\u05d9\u05d7\u05d5\u05d3 \u05d4\u05d7\u05e9\u05d1\u05d5\u05e0\u05d5\u05ea").setPositiveButton("\u05d0\u05d9\u05e9\u05d5\u05e8",
                this::startGoogleSignIn).setNegativeButton("\u05d1\u05d9\u05d8\u05d5\u05dc", this::onCancelMergeDialog));
    }

    @Override
    public void submitEmailLogin() {
        // Both values are trimmed, so leading or trailing spaces in a password are dropped before
        // the presenter sees it.
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString().trim();
        presenter.login(email, password);
    }

    @Override
    public void toggleEmailPanel() {
        // The flag is set before the branch, so a second tap during the 300 to 450 ms animation
        // does nothing.
        if (animating) {
            return;
        } else {
            animating = true;
        }
        // The global layout listener hides the credentials layout after the first layout pass, so
        // the first toggle always expands.
        if (emailCredsLayout.getVisibility() == View.VISIBLE) {
            collapseEmailCreds();
        } else {
            expandLoginPanel();
        }
    }

    @Override
    public void hideSignInButtons() {
        // The progress bar takes the buttons' place, and every button is disabled until
        // showSignInButtons or showSignInIcons runs.
        signInButtonsLayout.setVisibility(View.GONE);
        loginProgressBar.setVisibility(View.VISIBLE);
        disableButtons();
    }

    @Override
    public void openGuestLearn() {
        Intent intent = new Intent(this, LearnActivity.class);
        // The extra marks the guest path into LearnActivity.
        intent.putExtra("no_sign_in", true);
        fadeOutAndStart(intent);
    }

    @Override
    public void showPrivacyPolicy() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(this).inflate(R.layout.scrollable_textbox, null);
        TextView message = view.findViewById(R.id.message);
        TextView title = view.findViewById(R.id.title);
        Button dismissButton = view.findViewById(R.id.dismiss);
        // The full policy text comes from a string resource, and the title is set separately in
        // the custom layout, not through the dialog title.
        message.setText(getString(R.string.privacy_policy_full));
        title.setText(R.string.pp_title);
        alert.setView(view);
        alert.setCancelable(true);
        AlertDialog alertDialog = alert.create();
        // Called before show(), so the dialog window gets no title bar, and the transparent
        // background lets the custom layout's own background show.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dismissButton.setOnClickListener(v -> dismissDialogOnClick(alertDialog, v));
        alertDialog.show();
    }

    @Override
    public void showResetPasswordDialog() {
        // Same pattern as askEmailAndPassword: show first, then look up the inflated views, with
        // null checks on the buttons.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(getLayoutInflater().inflate(R.layout.dialog_reset_password, null));
        AlertDialog dialog = alert.create();
        dialog.show();
        EditText emailEditText = dialog.findViewById(R.id.edit_text_email);
        TextView confirmButton = dialog.findViewById(R.id.button_confirm);
        TextView cancelButton = dialog.findViewById(R.id.button_cancel);
        View.OnClickListener listener = view -> onResetDialogClick(emailEditText, dialog, view);

        if (confirmButton != null && cancelButton != null) {
            confirmButton.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
        }
    }

    @Override
    public void showSignInIcons() {
        // INVISIBLE icons keep their space in showLoadingIndicator, so restoring them here does
        // not shift the layout.
        iconsProgressBar.setVisibility(View.GONE);
        roundIconsLayout.setVisibility(View.VISIBLE);
        enableButtons();
    }

    @Override
    public void startFacebookLogin() {
        // Icons are hidden and buttons disabled before the external sign-in starts. The Facebook
        // cancel and error callbacks, and showSignInIcons callers, restore them.
        showLoadingIndicator();
        facebookLoginButton.performClick();
    }

    @Override
    public void showMessage(String string) {
        // A single positive button whose handler only dismisses the dialog.
        MyAlerts.showAlertPositive(this, new AlertDialog.Builder(this).setMessage(string).setPositiveButton("\u05de\u05bb\u05de\u05b0\u05ea\u05b7\u05d0\u05d6!", LoginActivity::dismissDialog));
    }

    @Override
    public void startGoogleLogin() {
        // Hides the icons and disables the buttons before the Google sign-in screen opens; the
        // presenter's later callbacks restore them.
        showLoadingIndicator();
        googleSignInHelper.signIn();
    }

    @Override
    public void playEntryAnimation() {

        // The Handler is created on the main thread, so showCardsAfterAnimation runs on the main
        // thread once the entry animation's duration has passed.
        Handler handler = new Handler();
        handler.postDelayed(this::showCardsAfterAnimation, helloCamelAnimation.getDuration());
        camelView.setVisibility(View.VISIBLE);
        firstCardLayout.startAnimation(fadeInAnimation);
        bottomCardLayout.startAnimation(fadeInAnimation);
        camelView.startAnimation(helloCamelAnimation);
        // The icons are shown right away, while the cards are still fading in.
        showSignInIcons();
    }

    private void exitApp() {
        // The views are hidden first, so the last animation frame does not spring back before the
        // task closes.
        mainView.setVisibility(View.INVISIBLE);
        camelView.setVisibility(View.INVISIBLE);
        super.onBackPressed();
        finishAffinity();
    }

    private void animateExit() {
        Handler handler = new Handler();
        // exitApp is timed to the exit animation's duration, so the app closes just as the
        // animation ends.
        handler.postDelayed(this::exitApp, byeCamelAnimation.getDuration());
        mainView.startAnimation(byeCamelAnimation);
    }

    @Override
    public void openSetupProfile(String source, String userId) {
        analytics.logEvent("new_user_register", null);
        Intent intent = new Intent(this, SetupProfileActivity.class);
        intent.putExtra("SOURCE", source);
        // A given userId wins; otherwise only the email provider sends the typed, trimmed address,
        // and other providers send no EMAIL extra. For example, source equal to
        // AuthProvider.EMAIL.toString() with a null userId sends the text of the email field.
        if (userId != null) {
            intent.putExtra("EMAIL", userId);
        } else if (Objects.equals(source, AuthProvider.EMAIL.toString())) {
            intent.putExtra("EMAIL", emailEditText.getText().toString().trim());
        }
        // With the credentials open, the panel collapses first: the fade takes 150 ms, the height
        // collapse starts at 200 ms, and navigation begins at 250 ms. Otherwise the cards animate
        // out straight away.
        if (emailCredsLayout.getVisibility() == View.VISIBLE) {
            emailCredsLayout.setVisibility(View.GONE);
            collapseEmailAndNavigate(intent);
        } else {
            animateOutAndStartSignUp(intent);
        }
    }

    /**
     * The dialog and button arguments are unused; the signature only fits
     * DialogInterface.OnClickListener.
     */
    private void startGoogleSignIn(DialogInterface dialog, int which) {
        googleSignInHelper.signIn();
    }

    /* * * * * * * * * * * * * * * * * * * * * ****
    ************ Animations and Helpers ************
    **** * * * * * * * * * * * * * * * * * * * **/

    private void clearAnimatingFlag() {
        animating = false;
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * A missing field turns into a null string for the presenter; the dialog closes after either
     * button, and clicks on other ids are ignored.
     */
    private void onMergeDialogClick(EditText emailEditText, EditText passwordEditText, AlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                String email = emailEditText != null ? emailEditText.getText().toString().trim() : null;
                String pass = passwordEditText != null ? passwordEditText.getText().toString().trim() : null;
                presenter.validateEmailCredentials(email, pass);
                dialog.dismiss();
                break;
            case R.id.button_cancel:
                presenter.cancelMerge();
                dialog.dismiss();
                break;
        }
    }

    private void onMergeConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.UserWouldLikeToMerge(true);
    }

    /**
     * Declining also brings back the icons hidden by showLoadingIndicator, since no further
     * sign-in step will restore them.
     */
    private void onMergeDeclined(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.UserWouldLikeToMerge(false);
        showSignInIcons();
    }

    private void onCancelMergeClicked(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.cancelMerge();
    }

    /**
     * Only confirm calls the presenter; cancel just dismisses.
     */
    private void onResetDialogClick(EditText emailEditText, AlertDialog dialog, View view) {
        switch (view.getId()) {
            case R.id.button_confirm:
                String email = emailEditText != null ? emailEditText.getText().toString().trim() : null;
                presenter.resetPassword(email);
                dialog.dismiss();
                break;
            case R.id.button_cancel:
                dialog.dismiss();
                break;
        }
    }

    private boolean onEnterKeyPressed(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN submits, so the matching key-up does not log in a second time;
        // returning true consumes the key so the field does not also handle it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            String email = emailEditText.getText().toString().trim();
            String password = passwordEditText.getText().toString().trim();
            presenter.login(email, password);
            return true;
        }
        return false;
    }

    private void registerFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        // onCancel and onError both restore the icons and tell the presenter to drop its pending
        // response; onSuccess leaves that to the presenter's graph handling.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            private void handleGraph(final LoginResult loginResult, JSONObject object, GraphResponse response) {
                LoginActivity.this.presenter.handleGraphCallback(loginResult.getAccessToken(), object, response);
            }

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // A Graph "me" request for the logged-in token; its result, with the access token,
                // is handed to the presenter.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        (object, response) -> handleGraph(loginResult, object, response)
                );
                Bundle parameters = new Bundle();
                // Only the email field is asked for, which matches the email permission set on the
                // button in initViews.
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                showSignInIcons();
                presenter.DeleteCurrentResponse();
            }

            @Override
            public void onError(FacebookException error) {
                showError(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR, error));
                showSignInIcons();
                presenter.DeleteCurrentResponse();
            }
        });
    }

    /**
     * Re-runs the Facebook login after the user confirms the merge dialog; unlike
     * startFacebookLogin, it does not show the loading indicator first.
     */
    private void performFacebookClick(DialogInterface dialogInterface, int i) {
        facebookLoginButton.performClick();
    }

    /**
     * setUp must run before signIn or getClient are used by the sign-in and revoke methods.
     */
    private void initGoogleSignIn() {
        googleSignInHelper = new GoogleSignInHelper(this);
        googleSignInHelper.setUp();
    }

    /**
     * Loads the four animations, looks up all views by id, wires every button to this activity's
     * onClick, and attaches the enter-key handler to both fields.
     */
    private void initViews() {
        helloCamelAnimation = AnimationUtils.loadAnimation(this, R.anim.hellocamel);
        byeCamelAnimation = AnimationUtils.loadAnimation(this, R.anim.byecamel);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        camelView = findViewById(R.id.camelView);
        iconsProgressBar = findViewById(R.id.progress_bar_icons);
        loginProgressBar = findViewById(R.id.progress_bar_login);
        loginPanel = findViewById(R.id.card_login_panel);

        emailEditText = findViewById(R.id.edittext_email);
        passwordEditText = findViewById(R.id.edittext_password);
        mainView = findViewById(R.id.mainView);
        facebookLoginButton = findViewById(R.id.FB_Hidden);

        emailCredsLayout = findViewById(R.id.layout_email_creds);
        firstCardLayout = findViewById(R.id.layout_first_card);
        bottomCardLayout = findViewById(R.id.layout_bottom_card);
        roundIconsLayout = findViewById(R.id.layout_round_icons);
        signInButtonsLayout = findViewById(R.id.layout_sign_in_btns);

        // Runs on the first layout pass, while the credentials layout is still visible, to record
        // the panel's full height. The listener then removes itself so later layouts cannot
        // overwrite the value, and it hides the credentials so the panel starts collapsed.
        loginPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                expandedHeight = loginPanel.getHeight();
                loginPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                emailCredsLayout.setVisibility(View.GONE);
            }
        });
        facebookLoginButton.setOnClickListener(this);
        // Requesting email here is what lets the Graph request in onSuccess return it.
        facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
        findViewById(R.id.button_email).setOnClickListener(this);
        findViewById(R.id.button_facebook).setOnClickListener(this);
        findViewById(R.id.button_google).setOnClickListener(this);
        findViewById(R.id.button_restore_password).setOnClickListener(this);
        findViewById(R.id.button_new_user).setOnClickListener(this);
        findViewById(R.id.button_sign_in).setOnClickListener(this);
        findViewById(R.id.button_no_sign_in).setOnClickListener(this);
        findViewById(R.id.button_privacy_policy).setOnClickListener(this);
        // Keeps the keyboard closed when the screen opens, even though the email field exists in
        // the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        TextInputLayout textInputLayout = findViewById(R.id.passwordtextbox);

        textInputLayout.setTypeface(LightFont.getInstance(this).getTypeface());
        View.OnKeyListener onKeyListener = this::onEnterKeyPressed;
        emailEditText.setOnKeyListener(onKeyListener);
        passwordEditText.setOnKeyListener(onKeyListener);
    }

    private void animateOutAndStartSignUp(final Intent intent) {
        Handler handler = new Handler();
        // The sign-up screen launches only after the exit animation's duration, once the cards
        // have faded out.
        handler.postDelayed(() -> launchSignUpTransition(intent), byeCamelAnimation.getDuration());
        animateCardsOut();
    }

    private void animateCardsOut() {
        camelView.requestLayout();
        camelView.startAnimation(byeCamelAnimation);
        firstCardLayout.startAnimation(fadeOutAnimation);
        bottomCardLayout.startAnimation(fadeOutAnimation);
    }

    /**
     * Expand sequence: the height animates for the ValueAnimator default of 300 ms, then
     * hideEmailCredsAnimated runs a 150 ms fade-in, and showEmailCreds clears the flag at about
     * 450 ms.
     */
    private void expandLoginPanel() {
        if (collapsedHeight == 0) {
            // Measured only on the first expand, when the credentials are GONE; later expands
            // reuse this value.
            collapsedHeight = loginPanel.getMeasuredHeightAndState();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(collapsedHeight, expandedHeight);
        // Each frame writes the animated value into the panel's layout height.
        valueAnimator.addUpdateListener(this::updateLoginPanelHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(150);
        Handler handler = new Handler();
        handler.postDelayed(() -> hideEmailCredsAnimated(fadeInAnimation), valueAnimator.getDuration());
    }

    private void continueToSignUp(Intent intent) {
        animateOutAndStartSignUp(intent);
    }

    /**
     * Hides the animated views and starts the next screen with loginPanel as the shared element
     * named by the signUpTransition string, or a plain start on API levels below 21. Unlike
     * startActivityAndFinish, this activity is not finished here.
     */
    private void launchSignUpTransition(Intent intent) {
        camelView.clearAnimation();
        camelView.setVisibility(View.INVISIBLE);
        firstCardLayout.setVisibility(View.INVISIBLE);
        bottomCardLayout.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this, loginPanel, getString(R.string.signUpTransition));
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    private void collapseEmailCreds() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1f, 0f);
        fadeOutAnimation.setDuration(150);
        // fillAfter keeps the layout at zero alpha until collapseEmailCredsAnimated sets it to
        // GONE 50 ms after the fade ends.
        fadeOutAnimation.setFillAfter(true);
        Handler handler = new Handler();
        handler.postDelayed(this::collapseEmailCredsAnimated, fadeOutAnimation.getDuration() + 50);
        emailCredsLayout.startAnimation(fadeOutAnimation);
    }

    private void collapseEmailAndNavigate(final Intent intent) {
        collapseEmailCreds();
        Handler handler = new Handler();
        handler.postDelayed(() -> continueToSignUp(intent), 250);
    }

    /**
     * The layout goes GONE before the height shrinks from expandedHeight to collapsedHeight; the
     * flag clears once the animator's duration has passed.
     */
    private void collapseEmailCredsAnimated() {
        emailCredsLayout.setVisibility(View.GONE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
        valueAnimator.addUpdateListener(this::restoreLoginPanelHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
        Handler handler = new Handler();
        handler.postDelayed(this::clearAnimatingFlag, valueAnimator.getDuration());
    }

    /**
     * Same per-frame height update as updateLoginPanelHeight, used for the collapse direction.
     */
    private void restoreLoginPanelHeight(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = loginPanel.getLayoutParams();
        layoutParams.height = val;
        loginPanel.setLayoutParams(layoutParams);
    }

    /**
     * The layout is marked INVISIBLE while the new height settles, then faded in, and made VISIBLE
     * by showEmailCreds once the fade's duration has passed.
     */
    private void hideEmailCredsAnimated(AlphaAnimation fadeInAnimation) {
        emailCredsLayout.setVisibility(View.INVISIBLE);
        emailCredsLayout.startAnimation(fadeInAnimation);
        Handler handler = new Handler();
        handler.postDelayed(this::showEmailCreds, fadeInAnimation.getDuration());
    }

    private void startActivityAndFinish(Intent intent) {
        // Clearing the animation and hiding the view stops the main view from reappearing at full
        // opacity before the next screen covers it.
        mainView.clearAnimation();
        mainView.setVisibility(View.INVISIBLE);
        startActivity(intent);
        finish();
    }

    private void showEmailCreds() {
        emailCredsLayout.setVisibility(View.VISIBLE);
        // End of the expand sequence; toggles are accepted again from here.
        animating = false;
    }

    private void updateLoginPanelHeight(ValueAnimator valueAnimator) {
        int val = (Integer) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = loginPanel.getLayoutParams();
        layoutParams.height = val;
        loginPanel.setLayoutParams(layoutParams);
    }

    private static void dismissDialogOnClick(AlertDialog alertDialog, View v) {
        alertDialog.dismiss();
    }

    /**
     * Clearing the entry animation first keeps its last frame from staying applied once the cards
     * are made visible.
     */
    private void showCardsAfterAnimation() {
        camelView.clearAnimation();
        firstCardLayout.setVisibility(View.VISIBLE);
        bottomCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the icons' space, so the progress bar takes their place without a layout
     * shift; the buttons stay disabled until showSignInIcons or showSignInButtons runs.
     */
    public void showLoadingIndicator() {
        roundIconsLayout.setVisibility(View.INVISIBLE);
        iconsProgressBar.setVisibility(View.VISIBLE);
        disableButtons();
    }

    private void fadeOutAndStart(Intent intent) {
        Handler handler = new Handler();
        // Launches the next screen and finishes this one after the exit animation's duration, so
        // the animation plays in full first.
        handler.postDelayed(() -> startActivityAndFinish(intent), byeCamelAnimation.getDuration());
        mainView.startAnimation(byeCamelAnimation);
    }

    /**
     * Same behavior as onCancelMergeClicked, wired to the Google merge dialog.
     */
    private void onCancelMergeDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        presenter.cancelMerge();
    }
}
