/*
 * Drives a profile-setup and registration screen. It takes view events and activity results,
 * checks the entered names, email and password, and then either registers a new account by email
 * through the model or reuses the user already signed in with Facebook or Google. After
 * registration, checkIfShouldUploadProfile decides whether the chosen picture must be uploaded. A
 * successful upload leads to ImageUploaded and then PassDownloadUrl, and every path ends in
 * createUserAndUploadToServer, which builds the user, story-board and leaderboard records for the
 * model to save. The public methods that take task results carry the flow between asynchronous
 * steps, so form values, picture string, upload flag, login source and carried-over progress live
 * in fields across those calls.
 */
package com.melveRio.anaAref.Presenters;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import app.auth.AuthProvider;
import app.auth.GoogleSignInHelper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseAuthWeakPasswordException;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.SignInMethodQueryResult;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.StoryBoard;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Pojos.UserProgress;
import com.melveRio.anaAref.R;

import app.data.ProfileRepository;
import app.data.SetupProfileModel;

import app.ui.UserProfileView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static app.auth.AuthProvider.EMAIL;
import static app.auth.AuthProvider.FACEBOOK;
import static app.auth.AuthProvider.GOOGLE;
import static app.auth.AuthProvider.UNKNOWN;

public class SetupProfilePresenter implements Presenter<UserProfileView> {

    /**
     * Built in the constructor as a ProfileRepository that is handed this presenter together with
     * the database, auth and storage references.
     */
    private final SetupProfileModel model;
     private UserProfileView view;
    /**
     * userProfile holds the picture as a URI or URL string; password is kept after validation so
     * later credential linking can reuse it.
     */
    private String name, lastName, email, userProfile, password;
    /**
     * Non-null only when progress was restored in setExtras; while set, navigateBack warns instead
     * of signing out.
     */
    private List<Integer> userProgress;
    /**
     * Set only by the picker result's CUSTOM flag; the Facebook picture load and the refresh
     * button reset it to false because their pictures are remote.
     */
    private boolean shouldUpload;
    /**
     * Stays null until setExtras or CantFindSourceToken sets it; registerUser and validateFields
     * treat null the same as EMAIL and UNKNOWN.
     */
    private AuthProvider loginSource;


    public SetupProfilePresenter(DatabaseReference databaseReference, FirebaseAuth mAuth, StorageReference firebaseStorage) {
        this.model = new ProfileRepository(this,databaseReference,mAuth,firebaseStorage);
    }
    public void AssertUserIsSignedOut(){ model.signOut(); }
    public void CantFindSourceToken(){ loginSource = AuthProvider.UNKNOWN; }
    /**
     * On success moves on to model.downloadProfilePic for the same uid; on failure it reports
     * ERROR_UPLOADING_IMAGE through authOrMergeFailed, which also hides the progress bar.
     */
    public void ImageUploaded(Task<UploadTask.TaskSnapshot> task, String uid){
        if (task.isSuccessful()) {
            model.downloadProfilePic(uid);
        } else {
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.ERROR_UPLOADING_IMAGE,task.getException()));
        }
    }
    /**
     * The email is loaded in both cases; a non-null URL becomes the picture and is marked not to
     * upload. The view is asked to show the URL even when it is null.
     */
    public void LoadFacebookParams(String url){
        if (url==null) model.loadUserEmail();
        else{  this.userProfile = url; shouldUpload=false; model.loadUserEmail();
        }
        if (view!=null) view.showProfilePicture(url);

    }
    public void LogError(ApplicationError error){
        if (view!=null) view.showError(error);
    }
    /**
     * The given activity becomes the view only if none is attached. Request 103 is the picture
     * chooser: on OK its PICTURE extra and CUSTOM flag are stored, a cancel is ignored, and any
     * other result shows ERROR_CHOOSE_PROFILE. Google's request code is forwarded as GOOGLE, and
     * every other code is forwarded as FACEBOOK.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data,UserProfileView activity){
        if (view==null) this.view=activity;
        if (requestCode == 103) {
            if (resultCode == RESULT_OK) {
                userProfile = data.getStringExtra("PICTURE");
                if (data.getExtras()!=null) shouldUpload = data.getExtras().getBoolean("CUSTOM");
                if (activity!=null) activity.showProfilePicture(userProfile);
            } else if (resultCode != RESULT_CANCELED) {
                if (activity != null)
                    activity.showError(new ApplicationError(ApplicationErrorType.ERROR_CHOOSE_PROFILE, null));
            }
        }
        else if (requestCode == GoogleSignInHelper.getRequestCode()) {
            if (activity!=null) activity.onActivityResultFor(GOOGLE,requestCode,resultCode,data);
        }
        else if (activity!=null) activity.onActivityResultFor(FACEBOOK,requestCode,resultCode,data);
    }
    /**
     * Clicks are ignored while no view is attached; both picture ids open the chooser.
     */
    public void OnClick(View view){
        if (this.view!=null) {
            switch (view.getId()) {
                case R.id.choseprofile:
                case R.id.userProfile:
                    this.view.chooseProfilePicture();
                    break;
                case R.id.bRegister:
                    this.view.submitRegistration();
                    break;
                case R.id.refreshImage:
                    // With a Facebook source and a current Facebook profile, the 200x200 profile
                    // picture URI is used; every other case falls back to the default
                    // blank-profile URL.
                    if (loginSource==FACEBOOK){
                        Profile profile = Profile.getCurrentProfile();

                        if (profile == null)
                            userProfile = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/users_profile%2Fblankprofile.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                        else
                            userProfile = String.valueOf(profile.getProfilePictureUri(200, 200));
                    }
                    else userProfile = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/users_profile%2Fblankprofile.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                    // Neither picture is a local file, so nothing is uploaded.
                    shouldUpload = false;
                    this.view.showProfilePicture(userProfile);
                    break;
            }
        }
    }
    public void OnResume(){  if (view!=null) view.onResumeView();  }
    /**
     * The download URL replaces the local URI in userProfile, so the saved records point at the
     * uploaded copy.
     */
    public void PassDownloadUrl(Task<Uri> task,String uid){
        if (task.isSuccessful()) {
            userProfile = String.valueOf(task.getResult());
            createUserAndUploadToServer(uid);
        } else {
           authOrMergeFailed(new ApplicationError(ApplicationErrorType.ERROR_UPLOADING_IMAGE,task.getException()));
        }
    }
    /**
     * Clears both the stored email and the email field.
     */
    public void RemoveEmail(){ SetEmail(""); }
    public void SetEmail(String email){
        this.email=email;
        if (view!=null) view.setFieldText(R.id.rEmail,email);
    }
    /**
     * Links a Google credential from the account's ID token with an email credential built from
     * the email and password stored by validation. A successful result without an account does
     * nothing.
     */
    public void SignInWithGoogle(GoogleSignInResult result){
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
                AuthCredential emailCredential = EmailAuthProvider.getCredential(this.email, password);
                model.linkAccount(credential,emailCredential);
            }
        } else {
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.GOOGLE_LOGIN_ERROR, null));
            if (view!=null) view.onGoogleSignInFailed();
        }
    }
    public void UserDeleted(boolean result){  if (view!=null) view.onUserDeleted(result); }
    public void UserWasWrittenToDB(UserA user){ if (view!=null) view.onUserSaved(user); }
    /**
     * Shared failure handler: with a view attached it hides the progress bar before showing the
     * error.
     */
    public void authOrMergeFailed(ApplicationError error){
        if (this.view!=null) {
            this.view.hideProgressBar();
            this.view.showError(error);
        }
    }
    /**
     * Uploads only when the picture differs from the default URL and shouldUpload is true. A
     * chosen custom image returned with CUSTOM set to true is uploaded, while a Facebook picture
     * (shouldUpload false) goes straight to user creation with its URL unchanged.
     */
    public void checkIfShouldUploadProfile(String uid){
        //Check if image was changed, upload new to server or just load original profile image
        if (!Objects.equals(userProfile, "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/users_profile%2Fblankprofile.png?alt=media&token=YOUR_DOWNLOAD_TOKEN")
                && shouldUpload) {
            Uri resultUri = Uri.parse(userProfile);
            model.uploadProfilePic(resultUri,uid);
        } else createUserAndUploadToServer(uid);

    }
    /**
     * Only the first sign-in method counts: ["google.com","password"] gives GOOGLE. An
     * unrecognised first entry is still reported as UNKNOWN, while a null or empty list reports
     * nothing.
     */
    public void doubleSourceResult(SignInMethodQueryResult providerResult){
        AuthProvider saveSource = UNKNOWN;
        List<String> result;
        if ((result = providerResult.getSignInMethods())!=null && !result.isEmpty())  {
            if (Objects.equals(result.get(0), "facebook.com"))
                saveSource = AuthProvider.FACEBOOK;
            else if (Objects.equals(result.get(0), "google.com"))
                saveSource = AuthProvider.GOOGLE;
            else if (Objects.equals(result.get(0), "password"))
                saveSource = AuthProvider.EMAIL;
            if (view!=null) view.onSignInMethodDetected(saveSource);
        }
    }
    /**
     * A null graph object counts as a failed Facebook login. Otherwise the Facebook access token
     * is linked with the stored email and password credential.
     */
    public void handleGraphCallback(AccessToken token,JSONObject object){
        if (object != null) {
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            AuthCredential emailCredential = EmailAuthProvider.getCredential(this.email, password);
            model.linkAccount(credential,emailCredential);
        } else {
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.FACEBOOK_LOGIN_ERROR, null));
        }
    }
    /**
     * True only for a non-null picture that is not the default URL.
     */
    public boolean isProfileLoaded(){ return userProfile!=null && !userProfile.equals("https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/users_profile%2Fblankprofile.png?alt=media&token=YOUR_DOWNLOAD_TOKEN"); }
    /**
     * With carried-over progress the user is warned instead of leaving; otherwise the session is
     * signed out and the view is closed with true.
     */
    public void navigateBack(){
        if (view!=null){
            if (userProgress!=null) view.showLeaveWarning();
            else{
                model.signOut();
                view.closeView(true);
            }
        }
    }
    @Override public void onViewAttached(UserProfileView view) { this.view=view; }
    @Override public void onViewDetached() { this.view=null; }
    /**
     * Validation runs first and stores the fields. Email, unknown or missing sources create an
     * account by password. Facebook and Google reuse the current user's uid, and SIGN_UP_ERROR is
     * reported when there is none. A failed validation returns before the progress bar is shown.
     */
    public void registerUser(String email,String password,String name,String last){
        if (view!=null){
            if (!validateFields(email,password,name,last)) return;
            view.showProgressBar();
            if (loginSource==UNKNOWN || loginSource==EMAIL || loginSource==null) {  model.registerUser(email,password);  }
            else if (loginSource==FACEBOOK || loginSource==GOOGLE){
                if (model.getCurrentUserId()!=null) checkIfShouldUploadProfile(model.getCurrentUserId());
                else authOrMergeFailed(new ApplicationError(ApplicationErrorType.SIGN_UP_ERROR,null));
            }
        }
    }
    /**
     * A null task is reported as EMPTY_ARG_ERROR. On a collision the sign-in methods already
     * registered for the email are queried instead of showing an error; weak passwords get their
     * own error type, and any other failure is SIGN_UP_ERROR.
     */
    public void registerUserResult(Task<AuthResult> task,String email){
        if (task==null){
            authOrMergeFailed(new ApplicationError(ApplicationErrorType.EMPTY_ARG_ERROR,null));
            return;
        }
        if (task.isSuccessful())
            checkIfShouldUploadProfile(task.getResult().getUser().getUid());
        else {
            if (task.getException() instanceof FirebaseAuthUserCollisionException) { model.fetchSignInMethods(email); }
            else if (task.getException() instanceof FirebaseAuthWeakPasswordException)
                authOrMergeFailed(new ApplicationError(ApplicationErrorType.WEAK_PASSWORD,task.getException()));
            else
                authOrMergeFailed(new ApplicationError(ApplicationErrorType.SIGN_UP_ERROR,task.getException()));
        }
    }
    /**
     * Does nothing without a view. PICTURE is applied only while no picture is held, so one chosen
     * earlier survives repeated extras; a missing PICTURE sets the default URL.
     */
    public void setExtras(Bundle extras){
        if (view!=null){
            if (extras!=null){
                String image = extras.getString("PICTURE");
                if (userProfile==null) {
                    if (image!=null) { view.showProfilePicture(image); userProfile=image; }
                    else userProfile ="https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/users_profile%2Fblankprofile.png?alt=media&token=YOUR_DOWNLOAD_TOKEN";
                }
                //Restore progress passed in with the extras
                if (extras.getBoolean("save_progress",false) && userProgress==null) {
                    ArrayList<Integer> score = extras.getIntegerArrayList("score_list");
                    // Copied into a new list, so the presenter keeps its own list.
                    if (score !=null) userProgress =new ArrayList<>(score);
                }
                //Setup UI to display on correct authentication type
                if (extras.get("SOURCE")!=null){
                    // AuthProvider.valueOf throws IllegalArgumentException for a name matching no
                    // constant. EMAIL prefills the email field, FACEBOOK lets the view load the
                    // profile, and GOOGLE loads the email through the model and hides the password
                    // field.
                    switch (AuthProvider.valueOf(extras.getString("SOURCE"))){
                        case EMAIL:
                            loginSource=EMAIL;
                            if (extras.getString("EMAIL")!=null) SetEmail(extras.getString("EMAIL"));
                            view.hideProgressBar();
                            break;
                        case FACEBOOK:
                            loginSource=FACEBOOK;
                            view.loadFacebookProfile();
                            break;
                        case GOOGLE:
                            loginSource=GOOGLE;
                            model.loadUserEmail();
                            view.hidePasswordField();
                            view.hideProgressBar();
                            break;
                        default:
                            loginSource=UNKNOWN;
                            view.hideProgressBar();
                            break;
                    }
                }
            }
            // Runs in every case with a view attached, including null extras and the Facebook
            // branch, which does not hide the bar itself.
            view.hideProgressBar();
        }
    }
    /**
     * A null user is still passed to view.onUserExists; only a non-null user gets its uid and
     * token and becomes the application's user.
     */
    public void userExists(UserA user,String uid,String token){
        if (user!=null){
            // The uid is set on the user before the user is stored as the application's current
            // user.
            user.setUid(uid);
            user.setToken(token);
            MyApplication.setThisUser(user);
        }
        if (this.view!=null) this.view.onUserExists(user);
    }


    /**
     * If any stored name or email is missing, they are re-read from the view's input. If they are
     * still incomplete, the model deletes the user and REGISTRATION_ERROR is shown. Progress comes
     * from the restored list or from a fresh UserProgress, and the story-board and leaderboard
     * entries use the full name, with the leaderboard also getting today's date.
     */
    private void createUserAndUploadToServer(String uid){
        if (name==null || lastName==null || email==null){
            UserA user = view.createUserFromInput();
            if (user.getName()!=null && user.getLastName()!=null && user.getEmail()!=null) {
                name = user.getName();
                lastName = user.getLastName();
                email = user.getEmail();
            }else{
                model.deleteUser();
                if (view!=null)
                    view.showError(new ApplicationError(ApplicationErrorType.REGISTRATION_ERROR,null));
                return;
            }
        }
        UserA userA = new UserA(name, lastName,uid,1,userProfile,0,email);
        userA.setAdmin(false);
        userA.setActivityDays(0);
        userA.setTotalScore(0);
        userA.setTotalProgress(0);
        if (userProgress==null){
            UserProgress progress = new UserProgress();
            userA.setProgress(progress.getUserProgress());
        }else userA.setProgress(userProgress);
        StoryBoard storyBoard = new StoryBoard(userA.getFullName(),userProfile,true);
        Leaderboard leaderboardObj = new Leaderboard(userA.getFullName(), getDate());
        model.saveNewUser(userA,storyBoard,leaderboardObj);
    }
    /**
     * Formats with the default locale and time zone as two-digit day, month and year separated by
     * slashes.
     */
    private String getDate(){ return new SimpleDateFormat("dd/MM/yy").format( new Date()); }
    /**
     * Splits on single spaces, and multi-word input passes only if every word does; each word must
     * consist entirely of Hebrew-block characters. Empty input gives [""], which fails. A leading
     * or doubled space produces an empty word, so input such as " אב" fails.
     */
    private boolean isHebrew(String word){
        if (word.split(" ").length > 1)
        {
            final String[] hebrewWords = word.split(" ");
            for (String w : hebrewWords)
                if (!isHebrew(w))
                    return false;
            return true;
        }
        Matcher m = Pattern.compile("([\\p{InHebrew}]+)", Pattern.UNICODE_CASE).matcher(word);
        return m.matches();
    }
    /**
     * Null fails; otherwise the whole string must match Android's email pattern.
     */
    private static boolean isValidEmail(CharSequence target) { return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());   }
    /**
     * Checks run in a fixed order and only the first failure is shown on its field. Empty or
     * single-space values count as empty, names must be Hebrew with at most 13 characters, and
     * passwords need at least 7 characters.
     */
    private boolean validateFields(String email,String pass,String name,String last){
        if (TextUtils.isEmpty(name) || " ".equals(name)) { view.showFieldError("שדה ריק!",R.id.rName); return false; }
        else if (TextUtils.isEmpty(last) || " ".equals(last)) { view.showFieldError("שדה ריק!",R.id.rLastName); return false; }
        else if (TextUtils.isEmpty(email) || " ".equals(email)) { view.showFieldError("שדה ריק!",R.id.rEmail); return false; }
        else if (!isHebrew(name)){ view.showFieldError("עברית בלבד בבקשה!",R.id.rName); return false; }
        else if (name.length()>13) { view.showFieldError("שם ארוך מדי!",R.id.rName); return false; }
        else if (!isHebrew(last)){ view.showFieldError("עברית בלבד בבקשה!",R.id.rLastName); return false; }
        else if (last.length()>13) { view.showFieldError("שם ארוך מדי!",R.id.rLastName); return false; }
        else if (!isValidEmail(email)){ view.showFieldError("כתובת מייל לא תקינה!",R.id.rEmail); return false; }
        // Password rules apply only to email, unknown or missing sources, which all register by
        // password; provider sign-ins have no password to check.
        if (loginSource==EMAIL || loginSource==UNKNOWN || loginSource==null) {
            if (TextUtils.isEmpty(pass)) { view.showFieldError("שדה ריק!",R.id.rPassword); return false; }
            else if (pass.length() < 7) { view.showFieldError("סיסמה קצרה מדי!",R.id.rPassword); return false; }
        }
        // Reached only when every check passes, so a failed attempt keeps the previously stored
        // values.
        this.name=name;
        this.lastName=last;
        this.email=email;
        this.password=pass;
        return true;
    }
}
