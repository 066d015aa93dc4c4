/*
 * Runs a settings screen for the signed-in user: stepping a stored font size, turning push
 * notifications on or off, sending a password-reset email, changing the profile picture and
 * deleting the account. Deletion first re-authenticates through the provider the Firebase user is
 * linked with (a Google sign-in intent, a Facebook token or login, or an email/password dialog).
 * Each of these paths ends in user.delete() and then deleteAccount(). Activity results are routed
 * by request code: 6 carries the Google sign-in and 2 carries the gallery pick, while every result
 * also goes to the Facebook callback manager. A picture change either stores a path directly, or
 * uploads a file to Firebase Storage, fetches its download URL and writes it to the user's
 * Realtime Database record. The fields user, storageRef and pictureUri are set by one step and
 * read by later asynchronous callbacks, so those steps must run in that order.
 */
package com.melveRio.anaAref.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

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
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import app.auth.GoogleSignInHelper;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.R;
import com.melveRio.anaAref.ViewComponents.RegularFont;
import com.onesignal.OneSignal;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * All buttons wired in initViews share the single onClick switch below, so any new clickable id
 * needs its own case there.
 */
public class ControlPanelActivity extends MyActivity implements View.OnClickListener {

    /**
     * Current font step, shared by all instances because it is static. It is read from preferences
     * in onStart, and the click handlers only step it as far as -4 or 4, with 0 as the default
     * size.
     */
    private static int fontSize;
    private DatabaseReference database;
    private FirebaseAnalytics analytics;
    private Context context;
    private FirebaseAuth auth;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private Animation clickAnimation;
    private TextView fontSizeText;
    private ProgressBar progressBar;
    private CardView userPanel;
    private ProgressBar profileLoadBar;
    private ImageView profilePicView;
    /**
     * Credentials typed into the re-authentication dialog; its cancel button resets both to null.
     */
    private String email, password;
    /**
     * Set from the gallery result just before the upload that reads it.
     */
    private Uri pictureUri;
    /**
     * User captured when deletion is confirmed; the reauthenticate methods and onReauthComplete
     * dereference it, so they must only run after that assignment.
     */
    private FirebaseUser user;
    /**
     * Points at custom_profiles/<uid>.png; set in onActivityResult and read later by the upload
     * and download-URL callbacks.
     */
    private StorageReference storageRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);

        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("לוח בקרה");

        // context must be set before initViews, which loads the click animation with it and uses
        // it in the Facebook callback toasts.
        context = this;
        initViews();
        analytics = FirebaseAnalytics.getInstance(context);
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance().getReference();
        // Runs after initViews because it reads the id of userPanel, which initViews binds.
        animateCards();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Returning here also skips loadUserProfile, which dereferences MyApplication.thisUser.
        if (MyApplication.thisUser == null) return; // the user check above leaves this screen or relaunches it

        // load font size prefrences
        fontSize = SharedPrefsHandler.getPrefs(ControlPanelActivity.this, Context.MODE_PRIVATE).getFontPrefrences();
        // initViews already drew the label with the previous static value, so it is redrawn once
        // the stored value is known.
        updateFontSizeLabel();

        // loads user profile
        loadUserProfile();
    }

    private void animateCards() {
        // Every id here must belong to a CardView in the layout, because each lookup is assigned
        // to a CardView.
        int[] resources = {
                userPanel.getId(),
                R.id.bChangeNotification,
                R.id.txt_changeFont,
                R.id.shrinkFont,
                R.id.enlargeFont,
                R.id.bDeleteAccount,
                R.id.bChangePassword
        };

        Animation fadein;
        for (int i = 0, offset = 1; i < resources.length; i++, offset++) {
            CardView v = findViewById(resources[i]);
            // A fresh Animation is loaded per card because setStartOffset changes the instance;
            // one shared instance would give every card the same timing.
            fadein = AnimationUtils.loadAnimation(context, R.anim.fadein);
            // Offsets grow by 80 ms per card: the first card starts after 80 ms and the seventh
            // after 560 ms, so the cards fade in one after another.
            fadein.setStartOffset(offset * 80);
            v.startAnimation(fadein);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.profilePic:
                // Request code 2 is matched in onActivityResult to read the chosen picture.
                startActivityForResult(new Intent(ControlPanelActivity.this, GalleryActivity.class), 2);
                break;

            case R.id.shrinkFont:

                // At -3 the step still runs and gives -4; from -4 every later tap returns here.
                if (fontSize < -3)
                    return;
                fontSize--;

                // The new value is persisted, applied app-wide, and then the screen is rebuilt so
                // the change shows at once.
                SharedPrefsHandler.getPrefs(ControlPanelActivity.this, Context.MODE_PRIVATE).setFontPrefrences(fontSize);
                MyApplication.updateFonts(fontSize);
                refreshLayout();
                break;

            case R.id.enlargeFont:

                // At 3 the step still runs and gives 4; from 4 every later tap returns here.
                if (fontSize > 3)
                    return;
                fontSize++;
                SharedPrefsHandler.getPrefs(ControlPanelActivity.this, Context.MODE_PRIVATE).setFontPrefrences(fontSize);
                MyApplication.updateFonts(fontSize);
                refreshLayout();
                break;

            case R.id.bChangeNotification:
                v.startAnimation(clickAnimation);

                DialogInterface.OnClickListener enable = (dialog, which) -> {
                    dialog.cancel();
                    // Passing false turns push delivery back on; the other button passes true to
                    // stop it.
                    OneSignal.disablePush(false);
                    Toast.makeText(context, "חידוש תזכורות התקבל", Toast.LENGTH_SHORT).show();
                };

                DialogInterface.OnClickListener disable = (dialog, which) -> {
                    dialog.cancel();
                    OneSignal.disablePush(true);
                    Toast.makeText(context, "בוטלה קבלת התראות", Toast.LENGTH_SHORT).show();
                };

                MyAlerts.showAlertPosAndNeg(
                        context,
                        new AlertDialog.Builder(context).setCancelable(true)
                                .setPositiveButton("חידוש קבלת תזכורת שבועית", enable)
                                .setNegativeButton("ביטול כל ההתראות", disable));
                break;

            case R.id.bDeleteAccount:
                v.startAnimation(clickAnimation);

                DialogInterface.OnClickListener ok = (dialog, which) -> {
                    // The current user is read when the deletion is confirmed, so the
                    // re-authentication callbacks work on the session as it is at that moment.
                    user = auth.getCurrentUser();
                    if (user != null) {
                        dialog.dismiss();
                        progressBar.setVisibility(View.VISIBLE);

                        // The first provider in the list whose id is google.com, facebook.com or
                        // password picks the re-authentication path, and the handler returns as
                        // soon as that path is started.
                        List<? extends UserInfo> providers = FirebaseAuth.getInstance().getCurrentUser().getProviderData();

                        if (!providers.isEmpty()) {

                            for (int i = 0; i < providers.size(); i++) {

                                if (Objects.equals(providers.get(i).getProviderId(), "google.com")) {

                                    // Request code 6 sends the Google result through
                                    // onActivityResult to reauthenticateWithGoogle.
                                    startActivityForResult(new GoogleSignInHelper(this).getClient().getSignInIntent(), 6);
                                    return;

                                } else if (Objects.equals(providers.get(i).getProviderId(), "facebook.com")) {

                                    if (AccessToken.getCurrentAccessToken() != null) {

                                        // An existing Facebook token is turned into a credential
                                        // directly, with no new login.
                                        reauthenticateWithFacebook(AccessToken.getCurrentAccessToken());

                                    } else {

                                        // Without a token, clicking the hidden login button starts
                                        // a Facebook login; its result reaches the callback
                                        // registered in initViews via callbackManager, which then
                                        // calls reauthenticateWithFacebook.
                                        facebookLoginButton.performClick();
                                    }
                                    return;
                                } else if (Objects.equals(providers.get(i).getProviderId(), "password")) {

                                    showPasswordDialog();
                                    return;
                                }
                            }
                        } else {
                            // An empty provider list falls back to email/password
                            // re-authentication.
                            showPasswordDialog();
                        }
                    } else {
                        // With no current user there is nothing to re-authenticate, so the dialog
                        // closes and a toast asks the user to sign in again.
                        dialog.dismiss();
                        Toast.makeText(context, "לא ניתן למחוק משתמש כרגע, אנא התחבר/י מחדש ונסה/י שוב", Toast.LENGTH_LONG).show();
                    }
                };

                DialogInterface.OnClickListener cancel = (dialog, which) -> dialog.dismiss();

                MyAlerts.showAlertPosAndNeg(
                        context,
                        new AlertDialog.Builder(context).setCancelable(true)
                                .setMessage("האם את/ה בטוח/ה שברצונך למחוק את המשתמש הנוכחי?\n" +
                                        "כל פרטי ההתקדמות במשחקים יימחקו, ולא ניתן יהיה לבצע שחזור בהמשך.")
                                .setPositiveButton("למחוק", ok)
                                .setNegativeButton("ביטול", cancel));
                break;

            case R.id.bChangePassword:

                // The progress bar is shown while the provider data is scanned and hidden again
                // before either outcome.
                progressBar.setVisibility(View.VISIBLE);
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();

                if (currentUser != null) {

                    // checks if there's a password to change
                    boolean changePass = false;
                    // Only accounts with an email/password provider can receive a reset mail;
                    // Google and Facebook accounts get a toast instead.
                    for (UserInfo profile : currentUser.getProviderData()) {
                        if (profile.getProviderId().equals("password")) {
                            changePass = true;
                            break;
                        }
                    }

                    progressBar.setVisibility(View.GONE);

                    if (!changePass) {
                        Toast.makeText(context, "אפשרות לא זמינה לנרשמים עם פייסבוק/גוגל", Toast.LENGTH_SHORT).show();
                    } else {

                        // creates view
                        View view = LayoutInflater.from(this).inflate(R.layout.dialog_email_reset, null);
                        TextView cancelBtn = view.findViewById(R.id.button_cancel);
                        TextView resetBtn = view.findViewById(R.id.button_confirm);
                        EditText resetText = view.findViewById(R.id.edit_text_email);

                        // creates dialog
                        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(true).create();

                        // sets email input text to current user
                        if (MyApplication.thisUser.getEmail() != null)
                            resetText.setText(MyApplication.thisUser.getEmail());

                        // sets on click listeners
                        View.OnClickListener listener = clicked -> {

                            if (clicked == cancelBtn) {

                                dialog.dismiss();
                            } else if (clicked == resetBtn) {

                                // An empty field only shows a toast, and no request is sent.
                                if (TextUtils.isEmpty(resetText.getText())) {

                                    Toast.makeText(ControlPanelActivity.this, "נא להקליד כתובת מייל", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The address is trimmed before sending, the dialog closes
                                    // without waiting for the result, and onPasswordResetComplete
                                    // reports the outcome in a toast.
                                    auth.sendPasswordResetEmail(resetText.getText().toString().trim()).addOnCompleteListener(this::onPasswordResetComplete);

                                    dialog.dismiss();
                                }
                            }
                        };

                        cancelBtn.setOnClickListener(listener);
                        resetBtn.setOnClickListener(listener);

                        // shows dialog
                        dialog.show();
                    }
                }

                break;
        }
    }

    /**
     * Builds the email/password dialog for the deletion path. OK checks the inputs and passes them
     * to reauthenticateWithEmail; cancel clears the stored credentials and hides the progress bar
     * that the delete confirmation showed.
     */
    private void showPasswordDialog() {

        // loads font
        Typeface tf = RegularFont.getInstance(ControlPanelActivity.this).getTypeface();

        // dialog
        AlertDialog.Builder builder = createNewDialog(context, "אנא הקלידו את פרטי המשתמש מחדש:");

        // password edittext
        EditText passwordET = new EditText(ControlPanelActivity.this);
        // Masks the typed password characters.
        passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordET.setHint("סיסמה");
        passwordET.setTypeface(tf);
        passwordET.setMaxLines(1);
        passwordET.setGravity(Gravity.RIGHT);

        // user-name edittext
        EditText userNameET = new EditText(ControlPanelActivity.this);
        userNameET.setInputType(InputType.TYPE_CLASS_TEXT);
        userNameET.setHint("כתובת אימייל");
        userNameET.setTypeface(tf);
        userNameET.setMaxLines(1);
        userNameET.setGravity(Gravity.RIGHT);

        // setting layout with user-name and password fields
        LinearLayout layout = new LinearLayout(ControlPanelActivity.this);
        // Stacks the email field above the password field with side padding so they fit the
        // dialog's custom view.
        layout.setPadding(50, 0, 50, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(userNameET);
        layout.addView(passwordET);

        // The length checks use the untrimmed text: the email needs at least 2 characters and the
        // password at least 7. For example, a 6-character password is rejected with a toast and no
        // re-authentication is attempted.
        DialogInterface.OnClickListener ok = (dialog, which) -> {

            // checks the entered credentials
            if (userNameET.getText() != null
                    && passwordET.getText() != null
                    && userNameET.getText().toString().length() > 1
                    && passwordET.getText().toString().length() > 6) {

                email = userNameET.getText().toString().trim();
                password = passwordET.getText().toString().trim();

                // The dialog closes before the asynchronous re-authentication starts; that chain
                // reports its own result through toasts.
                dialog.dismiss();

                // reauthenticates, then deletes the account
                reauthenticateWithEmail(email, password);

            } else {
                Toast.makeText(ControlPanelActivity.this, "אחד או יותר מהנתונים שגוי, נסו שנית", Toast.LENGTH_SHORT).show();
            }
        };

        DialogInterface.OnClickListener cancel = (dialog, which) -> {
            email = null;
            password = null;
            dialog.dismiss();
            // Hiding the progress bar here ends the deletion attempt, since no re-authentication
            // is started.
            progressBar.setVisibility(View.GONE);
        };

        MyAlerts.showAlertPosAndNeg(context, builder.setView(layout).setPositiveButton("אישור", ok).setNegativeButton("ביטול", cancel));
    }

    /**
     * Re-authenticates the captured user with a Facebook token, either an existing one or one from
     * the login callback in initViews. On success it finishes the activity and deletes the user,
     * then calls deleteAccount when the delete succeeds. A failed re-authentication or delete
     * hides the progress bar and shows a toast.
     */
    private void reauthenticateWithFacebook(AccessToken token) {

        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());

        user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {

                    finish();
                    user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                deleteAccount();
                            } else {

                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(context, "לא ניתן למחוק משתמש כרגע, אנא התחבר/י מחדש ונסה/י שוב", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {

                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "פרטי משתמש שגויים, נסה שנית", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Follows the same steps as the Facebook path, using the ID token taken from the Google
     * sign-in result in onActivityResult.
     */
    private void reauthenticateWithGoogle(String idToken) {

        // Only the ID token is supplied; the null second argument is the optional access token.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        user.reauthenticate(credential).addOnCompleteListener(new OnCompleteListener<Void>() {

            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if (task.isSuccessful()) {

                    finish();
                    user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {

                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            if (task.isSuccessful()) {

                                deleteAccount();
                            } else {

                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(context, "לא ניתן למחוק משתמש כרגע, אנא התחבר/י מחדש ונסה/י שוב", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } else {

                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "פרטי משתמש שגויים, נסה שנית", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * For the email path, results go to onReauthComplete and then onReloadComplete rather than to
     * inline listeners, ending in the same deleteAccount call.
     */
    private void reauthenticateWithEmail(String email, String password) {

        AuthCredential userCredential = EmailAuthProvider.getCredential(email, password);

        user.reauthenticate(userCredential).addOnCompleteListener(this::onReauthComplete);
    }

    /**
     * Logs the event, calls auth.signOut(), logs out of Facebook when a token exists, then opens
     * LoginActivity and finishes this screen so Back does not return here.
     */
    private void deleteAccount() {

        analytics.logEvent("user_self_delete", null);
        // At every call site this runs only after user.delete() has already succeeded, so signing
        // out just clears the local session.
        auth.signOut();

        // signs out from facebook
        if (AccessToken.getCurrentAccessToken() != null)
            LoginManager.getInstance().logOut();

        Toast.makeText(context, "משתמש נמחק בהצלחה!", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * Fills the name, email and picture from MyApplication.thisUser; it runs from onStart and
     * again from refreshLayout, whose freshly inflated views start blank.
     */
    private void loadUserProfile() {

        // loads user name and email
        ((TextView) findViewById(R.id.namePlaceholder)).setText(MyApplication.thisUser.getFullName());
        ((TextView) findViewById(R.id.emailPlaceholder)).setText(MyApplication.thisUser.getEmail());

        // loads user picture
        if (!isDestroyed()) {
            // The isDestroyed guard matters because Glide rejects loads started for a destroyed
            // activity. Memory and disk caching are off so a picture replaced at the same URL is
            // fetched fresh rather than served from cache.
            Glide.with(this)
                    .load(MyApplication.thisUser.getProfilePic())
                    .apply(new RequestOptions().placeholder(R.drawable.blankprofile).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop())
                    .load(MyApplication.thisUser.getProfilePic())
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Both outcomes hide the progress bar, so it never stays up after the
                            // picture request ends.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(
                                    context,
                                    "לא ניתן להציג תמונת משתמש כרגע",
                                    Toast.LENGTH_SHORT
                            ).show();
                            // Returning false leaves Glide to update the target itself rather than
                            // treating the event as handled here.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(profilePicView);
        }
    }

    /**
     * Binds views and listeners and registers the Facebook callback. It runs from onCreate and
     * again from refreshLayout after setContentView replaces every view, so no references to the
     * old layout survive.
     */
    private void initViews() {

        progressBar         = findViewById(R.id.progress_bar);
        profileLoadBar      = findViewById(R.id.profileloadbar);
        facebookLoginButton = findViewById(R.id.FB_Hidden);
        userPanel           = findViewById(R.id.userPanel);
        profilePicView      = findViewById(R.id.profilePic);
        fontSizeText        = findViewById(R.id.txt_fontSize);
        clickAnimation      = AnimationUtils.loadAnimation(context, R.anim.buttonclick);

        findViewById(R.id.bChangeNotification).setOnClickListener(this);
        findViewById(R.id.bChangePassword).setOnClickListener(this);
        findViewById(R.id.bDeleteAccount).setOnClickListener(this);
        profilePicView.setOnClickListener(this);
        findViewById(R.id.enlargeFont).setOnClickListener(this);
        findViewById(R.id.shrinkFont).setOnClickListener(this);

        // facebook stuff
        facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
        // A new CallbackManager is created on each call, and onActivityResult forwards to
        // whichever one is current.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {

                // A Facebook login started from the delete flow continues straight to
                // re-authentication; user was already set when the deletion was confirmed.
                reauthenticateWithFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(FacebookException error) {
                progressBar.setVisibility(View.GONE);
                // Shows the SDK's own error message.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        updateGreeting();
        updateFontSizeLabel();
        // The progress bar starts hidden and is shown only by the delete and password actions.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called once an upload succeeds. The resulting URL goes to onProfilePicUrlReady; a failure
     * goes to onProfilePicUrlFailed.
     */
    private void fetchProfilePicUrl() {

        storageRef.getDownloadUrl().addOnSuccessListener(this::onProfilePicUrlReady)
                .addOnFailureListener(this::onProfilePicUrlFailed);
    }

    /**
     * Receives the result of user.delete() from onReauthComplete; only a successful delete moves
     * on to sign-out and the login screen.
     */
    private void onReloadComplete(Task task) {
        if (task.isSuccessful()) {
            deleteAccount();
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(
                    context,
                    "לא ניתן למחוק משתמש כרגע, אנא התחבר/י מחדש ונסה/י שוב",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Handles the email-path re-authentication. Success deletes the user; failure hides the
     * progress bar and reports wrong credentials.
     */
    private void onReauthComplete(Task task) {
        if (task.isSuccessful()) {
            user.delete().addOnCompleteListener(this::onReloadComplete);
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, "פרטי משתמש שגויים, נסה שנית", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the download URL as the profile picture, swaps the loader back for the image, and
     * reloads it without caching. It then writes the same URL to users/<uid>/profilePic in the
     * database.
     */
    private void onProfilePicUrlReady(Uri uri) {
        MyApplication.thisUser.setProfilePic(String.valueOf(uri));
        profileLoadBar.setVisibility(View.GONE);
        profilePicView.setVisibility(View.VISIBLE);
        // Clearing first drops any pending request and the old image before the new URL is loaded.
        Glide.with(this).clear(profilePicView);
        Glide.with(this)
                .load(MyApplication.thisUser.getProfilePic())
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop())
                .into(profilePicView);
        database.child("users").child(MyApplication.thisUser.getUid()).child("profilePic").setValue(MyApplication.thisUser.getProfilePic());
    }

    /**
     * Restores the image view without changing the stored picture.
     */
    private void onProfilePicUrlFailed(Exception e) {
        profileLoadBar.setVisibility(View.GONE);
        profilePicView.setVisibility(View.VISIBLE);
        Toast.makeText(context, "לא ניתן להציג תמונה כרגע", Toast.LENGTH_SHORT).show();
    }

    /**
     * Receives the result of deleting the previous file but does not inspect it, so the upload
     * runs whether that delete succeeded or failed, for example when no earlier picture exists.
     */
    private void uploadCustomPicture(Task task) {

        // The PNG content type matches the .png name given to the storage path.
        StorageMetadata data = new StorageMetadata.Builder().setContentType("image/png").build();

        // Passing the activity scopes both listeners to it, so they are removed if the activity
        // stops before the upload ends.
        storageRef.putFile(pictureUri, data)
                .addOnSuccessListener(this, new OnSuccessListener<UploadTask.TaskSnapshot>() {

                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                        fetchProfilePicUrl();
                        // The success toast is shown right after the URL fetch starts, not after
                        // the new picture appears.
                        Toast.makeText(getApplicationContext(), "תמונת הפרופיל הוחלפה בהצלחה", Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {

                    @Override
                    public void onFailure(@NonNull Exception e) {
                        profileLoadBar.setVisibility(View.GONE);
                        profilePicView.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "העלאת התמונה לשרת נכשלה, בחרו תמונה חדשה מלוח הבקרה", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reports the outcome of the reset-email request sent from the password dialog.
     */
    private void onPasswordResetComplete(Task task) {
        if (task.isSuccessful()) {
            Toast.makeText(ControlPanelActivity.this, "מייל שחזור יישלח בדקות הקרובות", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ControlPanelActivity.this, "תקלה", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-inflating the layout is how a font change reaches views that were already built.
     * initViews re-binds every field and reloads the Facebook callback, and loadUserProfile
     * refills the new views; the card animation is not replayed.
     */
    private void refreshLayout() {

        setContentView(R.layout.activity_control_panel);
        initViews();
        loadUserProfile();
    }

    /**
     * The sign follows the number: fontSize 2 shows 2 followed by a plus, -3 shows 3 followed by a
     * minus, and 0 shows plain 0.
     */
    private void updateFontSizeLabel() {

        String fontSizeStr;
        if (fontSize > 0) {
            fontSizeStr = "גודל גופן: " + fontSize + "+";
        } else if (fontSize < 0) {
            fontSizeStr = "גודל גופן: " + Math.abs(fontSize) + "-";
        } else {
            fontSizeStr = "גודל גופן: 0";
        }
        fontSizeText.setText(fontSizeStr);
    }

    /**
     * Chooses one of three greetings by the local hour: 4 to 11, 12 to 16, and all other hours (17
     * to 23 and 0 to 3). For example, 3 a.m. falls in the third branch, and every hour from 0 to
     * 23 matches exactly one branch.
     */
    private void updateGreeting() {

        TextView greetLabel = findViewById(R.id.goodTimeMessage);
        Calendar calendar = Calendar.getInstance();
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        if(currentHour >= 4 && currentHour < 12)
            greetLabel.setText("\u05e1\u05b7\u05d1\u05b7\u05bc\u05d0\u05d7 \u05d0\u05dc\u05b0\u05d7'\u05d9\u05e8!");
        else if(currentHour >= 12 && currentHour < 17)
            greetLabel.setText("מרחבא!");
        else if((currentHour >= 17 && currentHour < 24) || (currentHour >= 0 && currentHour < 4)) {
            greetLabel.setText("\u05de\u05b8\u05e1\u05b7\u05d0 \u05d0\u05dc\u05b0\u05d7'\u05d9\u05e8!");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every result goes to the Facebook callback manager first, which is how the login started
        // by the hidden button reaches the callback registered in initViews.
        callbackManager.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 6) {

            // Parses the Google sign-in result started with request code 6 in the delete flow.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result.isSuccess()) {

                GoogleSignInAccount account = result.getSignInAccount();
                // The account's ID token becomes the Firebase credential for re-authentication.
                String idToken = account.getIdToken();
                reauthenticateWithGoogle(idToken);

            } else {

                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "לא ניתן למחוק משתמש כרגע, התחבר/י מחדש ונסה/י שוב", Toast.LENGTH_LONG).show();
            }

            // Returning keeps the Google result from falling through to the picture handling
            // below.
            return;
        }

        // A cancelled gallery pick leaves the picture unchanged.
        if (resultCode == RESULT_CANCELED)
            return;

        // only the gallery result carries a picture
        if (resultCode == RESULT_OK && requestCode == 2) {

            // The loader replaces the picture until an update path below restores the image view.
            profilePicView.setVisibility(View.GONE);
            profileLoadBar.setVisibility(View.VISIBLE);

            // The gallery returns the picture as a string under PICTURE and marks a user-supplied
            // file with CUSTOM, which defaults to false.
            String filepath = intent.getStringExtra("PICTURE");
            Boolean customUserPic = intent.getBooleanExtra("CUSTOM", false);

            if (customUserPic) {

                // converts string path to URI
                pictureUri = Uri.parse(filepath);

                // uploads image to Firebase storage
                // creates storage reference
                StorageReference profilePics = FirebaseStorage.getInstance().getReference().child("custom_profiles");
                // userRef and storageRef point to the same path; the old file is deleted first,
                // and storageRef is kept for the upload and URL fetch that follow.
                StorageReference userRef = profilePics.child("/" + MyApplication.thisUser.getUid() + ".png");
                storageRef = profilePics.child("/" + MyApplication.thisUser.getUid() + ".png");

                // The upload starts only after the delete completes, so it does not race with the
                // removal of the old file.
                userRef.delete().addOnCompleteListener(this::uploadCustomPicture);

            } else {

                // A non-custom pick is stored exactly as returned, with no upload, and shown at
                // once.
                MyApplication.thisUser.setProfilePic(filepath);
                database.child("users").child(MyApplication.thisUser.getUid()).child("profilePic").setValue(filepath);
                profileLoadBar.setVisibility(View.GONE);
                profilePicView.setVisibility(View.VISIBLE);
                Glide.with(this).clear(profilePicView);
                // Cleared first and loaded without caching, matching the custom-upload path.
                Glide.with(this).load(MyApplication.thisUser.getProfilePic()).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop()).into(profilePicView);
            }
        }
    }
}
