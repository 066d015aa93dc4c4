/*
 * Drives the login screen by turning button clicks, Google and Facebook results and email/password
 * input into Firebase credentials, handing them to the model, and routing the model's results back
 * to the view. The loginResponse field carries state between these asynchronous steps. While it is
 * null, a provider result is treated as a plain sign-in. Once set, it carries provider, tokens and
 * email through the account-collision path: the model fetches the email's sign-in methods, the
 * user is asked to merge, the original account's credentials are collected, and both credentials
 * go to the model's merge. Most failure and cancel paths set it back to null, and since the view
 * can detach at any time, most view calls check it for null first.
 */
package com.melveRio.anaAref.Presenters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import app.auth.AuthProvider;
import app.auth.GoogleSignInHelper;
import login.LoginResponse;

import com.facebook.AccessToken;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.database.DatabaseReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import app.data.LoginContract;
import app.data.LoginModel;

import app.ui.LoginView;

import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityPresenter implements Presenter<LoginView> {

    private LoginView view;
    private LoginContract model;

    /**
     * Null during a fresh sign-in. firebaseAuthComplete sets it on success or on a provider
     * collision, and the linking branches of handleGraphCallback and signInWithGoogle read it on
     * the next provider result.
     */
    private LoginResponse loginResponse;
    /**
     * While true, onResume plays the entry animation. The Google and Facebook buttons clear it and the
     * new-user and failure paths set it again.
     */
    private boolean shouldAnimateResume = true;

    /**
     * Only the model is built here; the view arrives later through onViewAttached, so calls made
     * before that find view null.
     */
    public LoginActivityPresenter(FirebaseAuth mAuth, DatabaseReference databaseReference) {
        //Create model
        model = new LoginModel(this, mAuth, databaseReference);
    }

    public void onViewAttached(LoginView mainView) {
        //Adds view back when config changes
        view = mainView;

        //Check first if we have a bundle to restore from
        Bundle savedInstanceState = view.getLaunchExtras();
        // A welcome message naming the referrer appears only when the launch extras have
        // "referred" set to true and also contain a referrerName. A missing bundle, a false flag
        // or a missing name shows nothing.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("referred", false)) {
                String referrerName = savedInstanceState.getString("referrerName", null);
                if (referrerName != null) {
                    String msg = "מרחבא! איזה כיף שהצטרפת אלינו.\n" +
                            "רצינו שתדע ש\"צ'יפרנו\" את " + referrerName + " ב-100 נקודות בזכותך, " +
                            "על שצירף אלינו משתמש/ת נפלא/ה כמוך.";
                    view.showMessage(msg);
                }
            }
        }
    }

    public void onViewDetached() {
        //Remove view when config changes.
        view = null;
    }

    public void onResume() {
        // view is dereferenced without a null check, so onViewAttached must have run before
        // onResume.
        if (shouldAnimateResume)
            view.playEntryAnimation();
    }

    /**
     * Clicks are ignored while no view is attached. The Google and Facebook buttons clear
     * shouldAnimateResume, so the onResume after returning from that provider's login skips the
     * entry animation.
     */
    public void onClick(View v) {
        if (view != null) {
            switch (v.getId()) {
                case R.id.button_google:
                    view.startGoogleLogin();
                    shouldAnimateResume = false;
                    break;
                case R.id.button_facebook:
                    view.startFacebookLogin();
                    shouldAnimateResume = false;
                    break;
                case R.id.button_new_user:
                    shouldAnimateResume = true;
                    view.openSetupProfile(AuthProvider.EMAIL.toString(), null);
                    break;
                case R.id.button_sign_in:
                    view.submitEmailLogin();
                    break;
                case R.id.button_email:
                    view.toggleEmailPanel();
                    break;
                case R.id.button_no_sign_in:
                    view.showGuestProgress();
                    // The progress shown just before this is hidden again in
                    // anonymousSignInComplete, on both success and failure.
                    model.signInAnonymously();
                    break;
                case R.id.button_privacy_policy:
                    view.showPrivacyPolicy();
                    break;
                case R.id.button_restore_password:
                    view.showResetPasswordDialog();
                    break;
            }
        }
    }

    /**
     * The Graph JSON must contain "email": if the key is missing, getString throws JSONException
     * and the flow ends in FACEBOOK_LOGIN_ERROR, the same as a null object.
     */
    public void handleGraphCallback(AccessToken token, JSONObject object, GraphResponse response) {
        try {
            if (object != null) {

                //Retrieve user login credentials
                String userEmail = object.getString("email");

                // A null loginResponse means no earlier step is pending, so the Facebook token is
                // signed in directly. Otherwise this Facebook login is the second step of an
                // earlier attempt and only updates the stored response.
                if (loginResponse == null) {
                    //This is only a regular sign in (and not linking)
                    AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
                    model.signInWithCredential(credential, AuthProvider.FACEBOOK, userEmail, token, null);
                } else {
                    //This is a linking attempt
                    loginResponse.setAccessToken(token);
                    loginResponse.setEmail(userEmail);

                    //We have to check if these two accounts can be linked.
                    if (loginResponse.isLinking()) {
                        // If the other account's provider is already known, the two credentials
                        // are merged at once. Otherwise the model first looks up the sign-in
                        // methods registered for this email, and doubleSourceResult continues from
                        // there.
                        if (loginResponse.hasExistingProvider()) {
                            //We already have a signed in account, just merge it
                            AuthCredential facebookAuthCredential = FacebookAuthProvider.getCredential(token.getToken());
                            mergeAccounts(facebookAuthCredential);
                        } else {
                            //Current user signed in with this credential for the first time, check if we have
                            //any other previous accounts associated with his original email
                            getDoubleSource(userEmail);
                        }
                    } else {
                        checkIfUserExists();
                    }
                }
            } else {
                authOrMergeFailed(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR, null));
            }
        } catch (JSONException error) {
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR, error));
        }
    }

    /**
     * Requires loginResponse to be non-null. The check is on the email, but the uid is what goes
     * to the model. When the email is null, the view restarts, the error is shown, the user is
     * signed out and the entry animation is re-armed, all only if a view is attached.
     */
    private void checkIfUserExists() {
        //This has to exist, we just need to be sure
        if (loginResponse.getEmail() != null) {
            model.checkUserExists(loginResponse.getUid());
        } else {
            if (view != null) {
                view.restart();
                view.showError(new ApplicationError(ApplicationErrorType.CANT_FIND_USER, null));
                model.signOut();
                shouldAnimateResume = true;
            }
        }
    }

    /**
     * A null user is not stored globally but is still passed to openMainScreen. loginResponse must
     * still be set here.
     */
    public void userExists(UserA thisUser, String uid, String token) {
        // A non-null user gets its uid and token attached before it is stored in MyApplication.
        if (thisUser != null) {
            thisUser.setUid(uid);
            thisUser.setToken(token);
            MyApplication.setThisUser(thisUser);
        }
        if (view != null)
            view.openMainScreen(thisUser, loginResponse.getProvider().toString());
    }

    public void newUser() {
        Bundle params = new Bundle();
        params.putString("provider", loginResponse.getProvider().toString());

        // loginResponse is cleared only when a view is attached. Its stored password goes to the
        // profile-setup screen together with the provider name.
        if (view != null) {
            shouldAnimateResume = true;
            view.openSetupProfile(loginResponse.getProvider().toString(), loginResponse.getPassword());
            loginResponse = null;
        }
    }

    /**
     * The Google ID token is used with a null access token. A null account is reported as
     * GOOGLE_LOGIN_ERROR and Google access is revoked, so the next attempt starts without the
     * previous grant.
     */
    public void signInWithGoogle(GoogleSignInAccount account) {
        if (account != null) {
            //Sign in google account to firebase
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            //Check if we have a user currently logged
            if (loginResponse == null) {
                model.signInWithCredential(credential, AuthProvider.GOOGLE, account.getEmail(), null, account.getIdToken());
            } else {
                //Current user already signed in, most likely linking two accounts
                loginResponse.setIdToken(account.getIdToken());
                loginResponse.setEmail(account.getEmail());
                if (loginResponse.isLinking()) {
                    if (loginResponse.hasExistingProvider()) {
                        //We already have a signed in account, just merge it
                        mergeAccounts(credential);
                    } else {
                        //Current user signed in with this credential for the first time, check if we have
                        //any other previous accounts associated with his original email
                        getDoubleSource(account.getEmail());
                    }
                } else {
                    checkIfUserExists();
                }
            }
        } else {
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.GOOGLE_LOGIN_ERROR, null));
            if (view != null) {
                view.revokeGoogleAccess();
            }
        }
    }

    /**
     * error may be null, because onActivityResult passes null on cancellation. Clearing
     * loginResponse makes the next provider result count as a fresh sign-in.
     */
    public void authOrMergeFailed(ApplicationError error) {
        if (view != null) {
            view.showSignInIcons();
            view.showError(error);
        }
        loginResponse = null;
    }

    /**
     * Only the first sign-in method is used. For example, ["google.com", "password"] gives GOOGLE,
     * and an unrecognised first entry leaves UNKNOWN, which later ends in
     * MERGE_ERROR_ORIGINAL_ACCOUNT_NOT_FOUND. A null or empty list does nothing: no prompt is
     * shown and loginResponse is kept.
     */
    public void doubleSourceResult(SignInMethodQueryResult result) {
        AuthProvider sourceProvider = AuthProvider.UNKNOWN;
        List<String> signInMethods = result.getSignInMethods();
        if (signInMethods != null && !signInMethods.isEmpty()) {
            if (Objects.equals(signInMethods.get(0), "facebook.com")) {
                sourceProvider = AuthProvider.FACEBOOK;
            } else if (Objects.equals(signInMethods.get(0), "google.com")) {
                sourceProvider = AuthProvider.GOOGLE;
            } else if (Objects.equals(signInMethods.get(0), "password")) {
                sourceProvider = AuthProvider.EMAIL;
            }
            loginResponse.setExistingProvider(sourceProvider);

            if (view != null)
                view.askToMergeAccounts();
        }
    }

    public void anonymousSignInComplete(Task<AuthResult> task) {
        if (view != null) {
            view.hideGuestProgress();
            if (task.isSuccessful()) {
                view.openGuestLearn();
            } else {
                view.showError(new ApplicationError(ApplicationErrorType.ERROR_NO_SIGN_IN, task.getException()));
            }
        }
    }

    /**
     * Has four outcomes: success, collision with the email provider, collision with another
     * provider, and other failures. With no view attached the result is dropped and loginResponse
     * is left unchanged.
     */
    public void firebaseAuthComplete(Task<AuthResult> task, AuthProvider provider, String userEmail, AccessToken accessToken, String idToken) {
        if (view != null) {
            if (task.isSuccessful()) {
                //Firebase auth success, create response
                loginResponse = new LoginResponse(provider, task.getResult().getUser().getUid(), false);
                loginResponse.setEmail(userEmail);
                //Lets check if account exists in database, or sign a new one
                checkIfUserExists();
            } else if (task.getException() instanceof FirebaseAuthUserCollisionException) {
                if (provider == AuthProvider.EMAIL) {
                    view.showError(new ApplicationError(ApplicationErrorType.ACCOUNT_CONFLICT, task.getException()));
                    view.showSignInButtons();
                    loginResponse = null;
                } else {
                    //User has an existing credential with a different authentication provider.
                    //We first have to create a login response, then look up the existing sign in methods
                    //noinspection ConstantConditions
                    loginResponse = new LoginResponse(provider, true, userEmail);
                    loginResponse.setTokens(accessToken, idToken);
                    getDoubleSource(userEmail);
                }
            } else if (task.getException() instanceof FirebaseAuthInvalidCredentialsException || provider == AuthProvider.EMAIL) {
                authOrMergeFailed(new ApplicationError(ApplicationErrorType.EMAIL_LOGIN_ERROR, task.getException()));
                view.showSignInButtons();
            } else {
                // A provider other than Facebook or Google shows no error here but still clears
                // the response.
                if (provider.equals(AuthProvider.FACEBOOK)) {
                    authOrMergeFailed(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR, task.getException()));
                } else if (provider.equals(AuthProvider.GOOGLE)) {
                    authOrMergeFailed(new ApplicationError(ApplicationErrorType.GOOGLE_LOGIN_ERROR, task.getException()));
                }
                loginResponse = null;
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancellation fails the flow with a null error whatever the request code was. Every other
        // request code that is not Google's is passed on to Facebook handling.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (view != null) {
                if (requestCode == GoogleSignInHelper.getRequestCode()) {
                    view.onGoogleSignInResult(data);
                } else {
                    view.forwardFacebookResult(requestCode, resultCode, data);
                }
            }
        } else {
            authOrMergeFailed(null);
        }
    }

    public void resetPassword(String email) {
        if (email == null || email.isEmpty()) {
            if (view != null)
                view.showError(new ApplicationError(ApplicationErrorType.EMPTY_EMAIL_PROVIDED, null));
        } else {
            model.sendPasswordResetEmail(email);
        }
    }

    /**
     * Email is checked before password, so when both are empty only the email error shows.
     */
    public void login(String email, String password) {
        if (view != null) {
            if (TextUtils.isEmpty(email)) {
                view.showError(new ApplicationError(ApplicationErrorType.EMPTY_EMAIL_PROVIDED, null));
            } else if (TextUtils.isEmpty(password)) {
                view.showError(new ApplicationError(ApplicationErrorType.EMPTY_PASSWORD_PROVIDED, null));
            } else {
                //We have  a valid username/pass
                view.hideSignInButtons();
                AuthCredential credential = EmailAuthProvider.getCredential(email, password);
                model.signInWithCredential(credential, AuthProvider.EMAIL, email, null, null);
            }
        }
    }

    public void sentResetPasswordMail(Task<Void> task) {
        if (view != null) {
            // The success notice also goes through showError, using its own error type.
            if (task.isSuccessful())
                view.showError(new ApplicationError(ApplicationErrorType.RESET_PASS_EMAIL_SENT, null));
            else
                view.showError(new ApplicationError(ApplicationErrorType.RESET_PASS_EMAIL_NOT_SENT, task.getException()));
        }
    }

    /**
     * Declining signs out and drops the pending response. Accepting continues by asking for the
     * original account's credentials.
     */
    public void UserWouldLikeToMerge(boolean answer) {
        if (!answer) {
            //User doesn't want to merge accounts, clear data.
            model.signOut();
            loginResponse = null;
        } else {
            GetOriginalAccountCredentials();
        }
    }

    private void GetOriginalAccountCredentials() {
        // The flag is set even when no view is attached.
        loginResponse.setOriginalAccountRequested(true);
        if (view != null) {
            //Ask user for original account credentials before attempting merge.
            //There are 3 cases: Original account was signed in with email, google, or fb
            if (loginResponse.getExistingProvider() == AuthProvider.EMAIL) {
                view.askEmailAndPassword();
            } else if (loginResponse.getExistingProvider() == AuthProvider.FACEBOOK) {
                view.confirmFacebookMerge();
            } else if (loginResponse.getExistingProvider() == AuthProvider.GOOGLE) {
                view.confirmGoogleMerge();
            } else if (loginResponse.getExistingProvider() == AuthProvider.UNKNOWN) {
                authOrMergeFailed(new ApplicationError(ApplicationErrorType.MERGE_ERROR_ORIGINAL_ACCOUNT_NOT_FOUND, null));
            }
        }
    }

    private void getDoubleSource(String email) {
        model.fetchSignInMethods(email);
    }

    /**
     * The current account's credential is rebuilt from the stored tokens: the Facebook access
     * token or the Google ID token. For any other provider primaryCredential stays null, and a
     * null provider skips the merge entirely.
     */
    private void mergeAccounts(AuthCredential secondCredential) {
        if (loginResponse.getProvider() != null) {
            //Get credential of the current sign in provider
            AuthCredential primaryCredential = null;
            if (loginResponse.getProvider() == AuthProvider.FACEBOOK) {
                primaryCredential = FacebookAuthProvider.getCredential(loginResponse.getAccessToken().getToken());
            } else if (loginResponse.getProvider() == AuthProvider.GOOGLE) {
                primaryCredential = GoogleAuthProvider.getCredential(loginResponse.getIdToken(), null);
            }
            //Attempt to merge the two accounts
            model.mergeAccounts(secondCredential, primaryCredential);
        }
    }

    public void validateEmailCredentials(String userEmail, String userPassword) {
        if (view != null) {
            // Checks run in this order: empty email, empty password, password shorter than 7
            // characters (6 fails, 7 passes), then email shorter than 5 characters or not matching
            // Patterns.EMAIL_ADDRESS. Each failure shows its error and asks for the credentials
            // again.
            if (userEmail != null && !userEmail.isEmpty()) {
                if (userPassword == null || userPassword.isEmpty()) {
                    view.showError(new ApplicationError(ApplicationErrorType.EMPTY_PASSWORD_PROVIDED, null));
                    view.askEmailAndPassword();
                } else if (userPassword.length() < 7) {
                    view.showError(new ApplicationError(ApplicationErrorType.BAD_PASSWORD_PROVIDED, null));
                    view.askEmailAndPassword();
                } else if (userEmail.length() < 5 || !validateEmailAddress(userEmail)) {
                    view.showError(new ApplicationError(ApplicationErrorType.BAD_EMAIL_PROVIDED, null));
                    view.askEmailAndPassword();
                } else {
                    //Lets try to merge these accounts
                    AuthCredential emailAuthCredential = EmailAuthProvider.getCredential(userEmail, userPassword);
                    //Attempt to merge current account with submitted credentials
                    mergeAccounts(emailAuthCredential);
                }
            } else {
                view.showError(new ApplicationError(ApplicationErrorType.EMPTY_EMAIL_PROVIDED, null));
                view.askEmailAndPassword();
            }
        }
    }

    /**
     * Unlike DeleteCurrentResponse below, this also signs the current user out.
     */
    public void cancelMerge() {
        model.signOut();
        loginResponse = null;
    }

    public void DeleteCurrentResponse() {
        loginResponse = null;
    }

    private boolean validateEmailAddress(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

}
