/*
 * Runs a profile registration screen as the passive view of a SetupProfilePresenter. Lifecycle
 * hooks, clicks, key and menu back navigation and activity results are forwarded to the presenter,
 * which calls back through the UserProfileView methods to fill fields, show errors, toggle the
 * busy state or leave the screen. The presenter is created in onCreate, attached in onStart
 * together with the launching intent's extras, and detached in onStop. Facebook and Google sign-in
 * offer a second way in, and when an address already belongs to an account, a chain of dialogs
 * lets the user merge accounts or register with another address. A saved user is stored in shared
 * preferences before the screen moves on to onboarding or the main screen.
 */
package com.melveRio.anaAref.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import app.auth.AuthProvider;
import app.auth.GoogleSignInHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Presenters.SetupProfilePresenter;
import com.melveRio.anaAref.R;

import app.ui.UserProfileView;

import java.util.Arrays;
import java.util.Objects;

import org.json.JSONObject;

public class SetupProfileActivity extends MyActivity implements UserProfileView, View.OnClickListener {
    private EditText nameField, lastNameField, emailField, passwordField;
    private RelativeLayout registerButton;
    private ImageView profileImage;
    private LinearLayout registerForm, textBeGone;
    private ProgressBar progressBar;
    /**
     * Obtained in initViews and used only by hideKeyboard.
     */
    private InputMethodManager inputMethodManager;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Stays null until initFacebookLogin runs in onCreate; onActivityResultFor hands FACEBOOK
     * results to it.
     */
    private CallbackManager callbackManager;
    private FirebaseAnalytics analytics;
    private SetupProfilePresenter presenter;
    private CardView profileSelectorCard;

    /**
     * callbackManager must exist before onActivityResultFor forwards a FACEBOOK result to it. On
     * success a Graph "me" request asks for the email field only, and the JSON goes to the
     * presenter with the access token. Cancel and error both restore the form.
     */
    private void initFacebookLogin(){
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                        (object, response) -> handleGraphResponse(loginResult, object, response));
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            // Hands the token and the returned JSON object to the presenter; the GraphResponse is
            // not read here.
            private void handleGraphResponse(LoginResult loginResult, JSONObject object, GraphResponse graphResponse) {
                presenter.handleGraphCallback(loginResult.getAccessToken(), object);
            }

            @Override
            public void onCancel() {
                hideProgressBar();
            }

            @Override
            public void onError(FacebookException exception) {
                // Wraps the exception's cause, which may be null, in a FACEBOOK_LOGIN_ERROR before
                // the form is restored.
                showError(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR,exception.getCause()));
                hideProgressBar();
            }
        });
    }

    /**
     * The helper is bound to this activity and connected at once, so onProviderConfirmed and
     * onGoogleSignInFailed can use it later; onCreate runs this before either can be reached.
     */
    private void initGoogleSignIn(){
        googleSignInHelper = new GoogleSignInHelper(this);
        googleSignInHelper.connect();
    }

    /**
     * Binds every view field, so it has to run after setContentView and before any other method
     * touches them. The register button and the two picture controls all send their clicks to
     * onClick, which passes them on to the presenter.
     */
    private void initViews() {
        progressBar = findViewById(R.id.progress_bar);
        registerForm = findViewById(R.id.registerActivity);
        profileSelectorCard = findViewById(R.id.card_profile_selector);
        registerButton = findViewById(R.id.bRegister);
        textBeGone = findViewById(R.id.textbeGone);
        profileImage = findViewById(R.id.userProfile);
        emailField = findViewById(R.id.rEmail);
        passwordField = findViewById(R.id.rPassword);
        nameField = findViewById(R.id.rName);
        lastNameField = findViewById(R.id.rLastName);
        registerButton.setOnClickListener(this);
        findViewById(R.id.choseprofile).setOnClickListener(this);
        findViewById(R.id.refreshImage).setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * finish() takes this screen off the back stack, so pressing back on the login screen cannot
     * return here.
     */
    private void goToLoginScreen() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void showRegisterForm(){
        registerForm.setVisibility(View.VISIBLE);
    }
    private void showProfileSelector(){ profileSelectorCard.setVisibility(View.VISIBLE); }

    /**
     * FACEBOOK starts a Facebook login asking for public_profile and email; every other provider,
     * GOOGLE included, falls through to Google sign-in. The dialog and which parameters only match
     * the button-listener signature and are not used.
     */
    private void onProviderConfirmed(AuthProvider provider,DialogInterface dialog, int which){
        if (Objects.equals(provider,AuthProvider.FACEBOOK)){
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        } else {
            googleSignInHelper.signIn();
        }
    }
    /**
     * Restores the form, because the busy state may still be showing when the dialog is cancelled.
     */
    private void onCancelDialog(DialogInterface dialog, int which){
        dialog.dismiss();
        hideProgressBar();
    }
    private void onExistingAccountConfirmed(AuthProvider provider,DialogInterface dialog, int which) {
        dialog.dismiss();
        showMergeDialog(provider);
    }
    /**
     * After the presenter removes the email, the form comes back so the user can enter a different
     * address.
     */
    private void onRemoveEmailConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        presenter.RemoveEmail();
        hideProgressBar();
    }
    private static void onDismissDialog(DialogInterface dialog, int which){
        dialog.dismiss();
    }
    /**
     * closeView(false) may finish its work later, at the end of a fade, so the presenter's
     * sign-out check runs right after it starts rather than after the navigation.
     */
    private void onSignOutConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        closeView(false);
        presenter.AssertUserIsSignedOut();
    }

    /**
     * Handles three cases. UNKNOWN is reported to the presenter as a merge error, EMAIL sends the
     * user to the login screen, and any social provider gets a dialog telling the user to sign in
     * with that provider first.
     */
    private void showMergeDialog(AuthProvider provider) {
        if (Objects.equals(provider, AuthProvider.UNKNOWN)) {
            presenter.authOrMergeFailed(new ApplicationError(ApplicationErrorType.MERGE_ERROR_ORIGINAL_ACCOUNT_NOT_FOUND,null));
        } else if (Objects.equals(provider, AuthProvider.EMAIL)) {
            // The address already has a password account: the user signs in to it on the login screen.
            goToLoginScreen();
        } else {
            // The %s placeholder takes the provider name for FACEBOOK or GOOGLE.
            String mergeInstruction = "וודאו כי הינכם מחוברים עם חשבון ה%s המבוקש לפני המשך איחוד החשבונות";
            if (Objects.equals(provider, AuthProvider.FACEBOOK)) {
                mergeInstruction = String.format(mergeInstruction,"פייסבוק");
            } else if (Objects.equals(provider, AuthProvider.GOOGLE)) {
                mergeInstruction = String.format(mergeInstruction,"גוגל");
            }
            // The dialog cannot be cancelled, so the user must choose: confirm starts that
            // provider's login, and cancel restores the form.
            MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
                    .setMessage(mergeInstruction)
                    .setCancelable(false)
                    .setPositiveButton(R.string.action_confirm, (dialog, which) -> onProviderConfirmed(provider,dialog,which))
                    .setNegativeButton(R.string.action_cancel, (dialog, which) -> onCancelDialog(dialog,which)));
        }
    }

    /**
     * Hides the keyboard from this window, and leaves it hidden when it already is.
     */
    private void hideKeyboard(){
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }
    /**
     * The Firebase session is cleared first, so the login screen opens signed out.
     */
    private void signOutAndGoToLogin(){
        FirebaseAuth.getInstance().signOut();
        goToLoginScreen();
    }

    /**
     * Each fade runs from 100 ms to 400 ms after it starts, and both delayed posts make their view
     * visible at 400 ms. new Handler() uses the looper of the calling thread.
     */
    @Override
    public void onResumeView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation.setDuration(300);
        animation.setStartOffset(100);
        new Handler().postDelayed(this::showRegisterForm,400);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        animation2.setDuration(300);
        animation2.setStartOffset(100);
        new Handler().postDelayed(this::showProfileSelector,400);

        registerForm.startAnimation(animation);
        profileSelectorCard.startAnimation(animation2);
    }

    @Override
    public void onUserExists(UserA user) {
        SharedPrefsHandler.getPrefs(this, MODE_PRIVATE).setUser(user);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("SOURCE",AuthProvider.EMAIL.toString());
        Bundle bundle = new Bundle();
        bundle.putString("Source",AuthProvider.EMAIL.toString());
        bundle.putBoolean("Merge",true);
        analytics.logEvent("user_login",bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void closeView(boolean logoutOccurred) {
        if (registerForm != null) {
            if (registerForm.getVisibility() == View.VISIBLE) {
                if (textBeGone != null) {
                    if (textBeGone.getVisibility() == View.VISIBLE) {
                        registerForm.animate().alpha(0.0f)
                                .setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        registerForm.setVisibility(View.INVISIBLE);

                                    }
                                });
                        textBeGone.animate().alpha(0.0f)
                                .setDuration(100)
                                .setListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        textBeGone.setVisibility(View.INVISIBLE);
                                        if (logoutOccurred) {
                                            // The qualified super is needed inside the anonymous
                                            // listener to reach the inherited back handling rather
                                            // than this class's onBackPressed, which would hand
                                            // control back to presenter.navigateBack.
                                            SetupProfileActivity.super.onBackPressed();
                                        } else {
                                            goToLoginScreen();
                                        }
                                    }
                                });
                    } else if (logoutOccurred) {
                        super.onBackPressed();
                    } else {
                        goToLoginScreen();
                    }
                } else if (logoutOccurred) {
                    super.onBackPressed();
                } else {
                    goToLoginScreen();
                }
            } else if (logoutOccurred) {
                super.onBackPressed();
            } else {
                goToLoginScreen();
            }
        } else if (logoutOccurred) {
            super.onBackPressed();
        } else {
            goToLoginScreen();
        }
    }

    @Override
    public void showFieldError(String error, int id) {
        EditText field = findViewById(id);
        field.setError(error);
    }

    @Override
    public void onSignInMethodDetected(AuthProvider provider) {
        MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
                .setMessage(getString(R.string.txt_user_exists))
                .setCancelable(false)
                .setPositiveButton("איחוד חשבונות", (dialog, which) -> onExistingAccountConfirmed(provider,dialog,which))
                .setNegativeButton("הרשמה עם כתובת אחרת", (dialog, which) -> onRemoveEmailConfirmed(dialog,which)));
    }

    @Override
    public void chooseProfilePicture() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivityForResult(intent, 103);
    }

    /**
     * Existing user input is overwritten only to clear it. Otherwise only an empty field is filled.
     */
    @Override
    public void setFieldText(int id, String value) {
        EditText field = findViewById(id);
        // With field "x" and value "y" nothing changes. With value "" the field is cleared. With
        // an empty field and value "y" the field becomes "y".
        if (TextUtils.isEmpty(field.getText()) || TextUtils.isEmpty(value)){
            field.setText(value);
        }
    }

    @Override
    public void showError(ApplicationError e) {
        if (e.getErrorType() == ApplicationErrorType.REGISTRATION_ERROR) {
            getErrorHandler().handleErrorAndExitActivity(e, new Intent(this, LoginActivity.class));
        }else {
            getErrorHandler().handleError(e);
        }
    }

    @Override
    public void showLeaveWarning() {
        MyAlerts.showAlertPosAndNeg(this, new AlertDialog.Builder(this)
                .setMessage("יציאה ממסך זה תמחק את הנקודות שצברתם במשחק. לא ניתן יהיה לשחזר אותן ללא סיום ההרשמה.")
                .setPositiveButton("להישאר כאן", (dialog, which) -> onDismissDialog(dialog,which))
                .setNegativeButton("לצאת בכל זאת", (dialog, which) -> onSignOutConfirmed(dialog,which)));
    }

    @Override
    public void showProfilePicture(String url) {

        Glide.with(this).clear(profileImage);
        Glide.with(this)
                .load(url)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        hideProgressBar();
                        showError(new ApplicationError(ApplicationErrorType.ERROR_LOADING_PROFILE,e));
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target after the progress bar is hidden.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        hideProgressBar();
                        // Returning false lets Glide set the drawable into profileImage itself.
                        return false;
                    }
                })
                .into(profileImage);
    }

    @Override
    public void onUserDeleted(boolean success) {
        if (success){
            Toast.makeText(this, "משתמש נמחק בהצלחה!", Toast.LENGTH_SHORT).show();
            goToLoginScreen();
        }else {
            Toast.makeText(this, "לא ניתן למחוק משתמש כרגע", Toast.LENGTH_SHORT).show();
            signOutAndGoToLogin();
        }
    }

    @Override
    public void onActivityResultFor(AuthProvider provider,int requestCode, int resultCode, Intent data) {
        switch (provider){
            case GOOGLE:{
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                presenter.SignInWithGoogle(result);
            }break;
            case FACEBOOK:{
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }break;
            default:break;
        }
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        registerForm.setVisibility(View.VISIBLE);
        registerButton.setClickable(true);
    }

    @Override
    public void onGoogleSignInFailed() {
        googleSignInHelper.getClient().revokeAccess();
    }

    @Override
    public void submitRegistration(){
        hideKeyboard();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        presenter.registerUser(
                emailField.getText().toString().trim(),
                passwordField.getText().toString().trim(),
                nameField.getText().toString().trim(),
                lastNameField.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.OnActivityResult(requestCode,resultCode,data,this);
    }

    @Override
    public void onBackPressed() {
        presenter.navigateBack();
    }

    @Override
    public void onClick(View v) {
        presenter.OnClick(v);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_setup_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initViews();
        initGoogleSignIn();
        initFacebookLogin();
        analytics = FirebaseAnalytics.getInstance(this);
        presenter = new SetupProfilePresenter(
                FirebaseDatabase.getInstance().getReference(),
                FirebaseAuth.getInstance(),
                FirebaseStorage.getInstance()
                        .getReference()
                        .child("custom_profiles"));
    }

    @Override
    protected void onDestroy(){
        presenter.onViewDetached();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            presenter.navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            presenter.navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.OnResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onViewAttached(this);
        Bundle bundle = this.getIntent().getExtras();
        presenter.setExtras(bundle);
    }

    @Override
    protected void onStop() {
        presenter.onViewDetached();
        super.onStop();
    }

    @Override
    public void loadFacebookProfile() {
        if(AccessToken.getCurrentAccessToken() != null) {
            Profile.fetchProfileForCurrentAccessToken();
            hidePasswordField();
            Profile profile = Profile.getCurrentProfile();
            if (!presenter.isProfileLoaded()) {
                if (profile == null) {
                    presenter.LoadFacebookParams(null);
                } else {
                    // Requests the profile picture URI at 200 by 200 and passes it as a string.
                    presenter.LoadFacebookParams(String.valueOf(profile.getProfilePictureUri(200, 200)));
                }
            }
        } else {
            presenter.CantFindSourceToken();
            hideProgressBar();
        }
    }

    @Override
    public void onUserSaved(UserA user) {
        hideKeyboard();
        Bundle bundle = new Bundle();
        bundle.putString("provider","REGISTER");
        analytics.setUserId(user.getUid());
        analytics.logEvent("new_user_register",bundle);
        SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE).setUser(user);
        MyApplication.setThisUser(user);
        startActivity(new Intent(this, OnBoardingActivity.class));
        finish();
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        registerForm.setVisibility(View.INVISIBLE);
        registerButton.setClickable(false);
    }

    @Override
    public void hidePasswordField() {
        findViewById(R.id.hidePassword).setVisibility(View.GONE);
    }

    @Override
    public UserA createUserFromInput() {
        return new UserA(
                nameField.getText().toString().trim(),
                lastNameField.getText().toString().trim(),
                null,
                0,
                null,
                0,
                emailField.getText().toString().trim());
    }

}
