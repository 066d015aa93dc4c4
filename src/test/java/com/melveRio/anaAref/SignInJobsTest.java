/*
 * Robolectric tests that follow a user from launch through sign-in, profile setup, onboarding, the
 * home screen and settings, with the auth, database, sign-in providers, messaging and invites
 * libraries driven through the test hooks those classes expose. Each test starts signed out on the
 * seeded database, with no user on MyApplication and empty provider accounts and referral lists.
 * The helpers build screens, pop the intents they recorded and, where a screen expects an activity
 * result, hand the recorded intent back as that result. Every step that triggers asynchronous work
 * is followed by running the main looper for two seconds of virtual time, so listener and task
 * callbacks have run before anything is asserted.
 */
package com.melveRio.anaAref;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;
import com.melveRio.anaAref.Activities.ControlPanelActivity;
import com.melveRio.anaAref.Activities.GalleryActivity;
import com.melveRio.anaAref.Activities.LoginActivity;
import com.melveRio.anaAref.Activities.MainActivity;
import com.melveRio.anaAref.Activities.OnBoardingActivity;
import com.melveRio.anaAref.Activities.SetupProfileActivity;
import com.melveRio.anaAref.Activities.WelcomeScreen;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.OBSlides;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.UserA;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import im.getsocial.sdk.Invites;
import im.getsocial.sdk.invites.ReferralUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, sign-in, home and settings (jobs S1-S14), as a user reaches them from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void setUp() {
        // Static state on the library classes persists across tests in one JVM, so every piece a
        // test can change is reset here: database contents, the auth user, the signed-in app user,
        // the provider test accounts and the referral lists.
        FirebaseDatabase.resetToSeed();
        FirebaseAuth.resetForTests();
        MyApplication.thisUser = null;
        GoogleSignIn.setTestAccount(null);
        LoginManager.setTestAccount(null, null);
        Invites.setReferralUsers(new ArrayList<>(), new ArrayList<>());
    }

    @After
    public void tearDown() {
        // Some tests take messaging offline so that no token is issued; it is switched back here
        // even when such a test fails.
        FirebaseMessaging.setOffline(false);
    }

    // ---------- helpers ----------

    private static void idle() {
        // Advances the main looper clock by two seconds, so tasks posted with a delay up to that
        // long run too, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds of wall time, for work done on other
     * threads; idling on each pass lets their results posted to the main thread run. It returns
     * quietly if the condition never holds, and the assertions that follow then fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent uses Robolectric's default launch intent for the class; the idle lets work
        // started in onCreate settle.
        T activity = (intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent)).setup().get();
        idle();
        return activity;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Removes and returns the class name of the oldest intent the activity started, or null
        // when it started nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static DataSnapshot read(String path) {
        AtomicReference<DataSnapshot> result = new AtomicReference<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            // The snapshot is stored only when the listener fires, so read returns null if the
            // looper never delivered it.
            @Override public void onDataChange(DataSnapshot snapshot) { result.set(snapshot); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle();
        return result.get();
    }

    /** An email account (signed out afterwards), with a users/ record when asked; returns its uid. */
    private static String account(String email, String password, boolean withRecord) {
        // Creating the account also signs in as it, which is why getUid returns its uid after the
        // idle.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        idle();
        String uid = FirebaseAuth.getInstance().getUid();
        if (withRecord) {
            Map<String, Object> user = new HashMap<>();
            user.put("name", "נועה");
            user.put("lastName", "ברק");
            user.put("email", email);
            // A minimal profile record holding names, email and level 1; the home screens treat
            // its presence as a finished profile.
            user.put("lvl", 1);
            FirebaseDatabase.getInstance().getReference().child("users").child(uid).setValue(user);
            idle();
        }
        // Signing out leaves the account in place for the test to sign in with later, through a
        // screen or through signIn.
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    private static void signIn(String email) {
        // Always uses the fixed password, so it succeeds only for accounts created with that
        // password, as every account in these tests is.
        FirebaseAuth.getInstance().signInWithCredential(EmailAuthProvider.getCredential(email, "secret12"));
        idle();
    }

    /** The seeded user u01 (level 2) is the signed-in user of the home screens. */
    private static void signInSeedUser() {
        UserA user = read("users/u01").getValue(UserA.class);
        // The snapshot's value carries no uid of its own, so it is set from the path key before
        // the object becomes the signed-in user.
        user.setUid("u01");
        MyApplication.thisUser = user;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity logIn(String email, String password) {
        // Each call opens a fresh login screen, so fields and dialogs from an earlier attempt are
        // not reused.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edittext_email, email);
        type(login, R.id.edittext_password, password);
        login.findViewById(R.id.button_sign_in).performClick();
        idle();
        return login;
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static SetupProfileActivity fillSetup(Intent intent, String name, String lastName, String password) {
        // Opens the setup screen with the given intent, then fills it through the overload below.
        return fillSetup(open(SetupProfileActivity.class, intent), name, lastName, password);
    }

    /**
     * Works on a screen that is already open, for tests that change the picture before
     * registering.
     */
    private static SetupProfileActivity fillSetup(SetupProfileActivity setup, String name, String lastName, String password) {
        type(setup, R.id.rName, name);
        type(setup, R.id.rLastName, lastName);
        type(setup, R.id.rPassword, password);
        setup.findViewById(R.id.bRegister).performClick();
        idle();
        return setup;
    }

    private static Intent setupIntent(String email) {
        // SOURCE tells the setup screen which kind of registration to run, and EMAIL prefills the
        // address.
        return new Intent(RuntimeEnvironment.getApplication(), SetupProfileActivity.class)
                .putExtra("SOURCE", "EMAIL").putExtra("EMAIL", email);
    }

    /** A new user signs in with the Facebook stand-in's account; returns the intent Login sends to setup. */
    private static Intent facebookLogin() {
        // The account must be set before the login screen opens and the button is pressed.
        LoginManager.setTestAccount("fb@example.com", "Fb User");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.button_facebook).performClick();
        // The button starts a provider activity for result; handing back the same intent with
        // RESULT_OK completes that sign-in, and the login screen then starts setup.
        ShadowActivity.IntentForResult facebook = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(facebook.intent, Activity.RESULT_OK, facebook.intent);
        idle();
        return shadowOf(login).getNextStartedActivity();
    }

    private static View showcase(Activity activity) {
        // The tour's overlay is read as the last child of the decor view, the one drawn on top of
        // the screen.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }

    private static String showcaseText(Activity activity) {
        // The overlay's first child is the TextView that holds the current slide's message.
        return ((TextView) ((ViewGroup) showcase(activity)).getChildAt(0)).getText().toString();
    }

    // ---------- one test per job ----------

    @Test
    public void s1_launchRoutesNobodyToLoginAndAKnownUserToMain() {
        // With nobody signed in, the launch screen routes to login.
        assertEquals(LoginActivity.class.getName(), next(open(WelcomeScreen.class, null)));

        // With a profile record and a signed-in account, the launch screen goes home, loads that
        // user into memory and saves it to preferences.
        String uid = account("known@example.com", "secret12", true);
        signIn("known@example.com");
        WelcomeScreen welcome = open(WelcomeScreen.class, null);
        assertEquals(MainActivity.class.getName(), next(welcome));
        assertEquals(uid, MyApplication.thisUser.getUid());
        assertEquals("known@example.com", SharedPrefsHandler.getPrefs(welcome, 0).getUser().getEmail());
    }

    @Test
    public void s2_logInWithThePasswordReachesMain() {
        String uid = account("user@example.com", "secret12", true);

        LoginActivity login = logIn("user@example.com", "secret12");

        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(uid, MyApplication.thisUser.getUid());
        // Signing in with the password also stores a messaging token under the user's record.
        assertNotNull(read("users/" + uid + "/token").getValue());
    }

    @Test
    public void s3_createAccountGoesThroughSetupProfileToOnBoarding() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edittext_email, "new@example.com");
        // The new-user button carries the typed email into setup.
        login.findViewById(R.id.button_new_user).performClick();
        idle();
        Intent toSetup = shadowOf(login).getNextStartedActivity();
        assertEquals("EMAIL", toSetup.getStringExtra("SOURCE"));

        SetupProfileActivity setup = fillSetup(toSetup, "יעל", "לוי", "secret12");

        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("new@example.com", read("users/" + uid + "/email").getValue());
        assertEquals("יעל", read("users/" + uid + "/name").getValue());
        // The database returns whole numbers as Long, hence 1L rather than 1.
        assertEquals(1L, read("users/" + uid + "/lvl").getValue());
        assertEquals("יעל לוי", read("leaderboard/" + uid + "/fullName").getValue());
        assertTrue(read("storyboards/" + uid + "/stories").exists());
        // The user is indexed twice under friendsIndex, once under the initial of each of the two
        // names, so a search by either initial finds the entry.
        assertEquals("לוי", read("friendsIndex/י/" + uid + "/lastName").getValue());
        assertEquals("יעל", read("friendsIndex/ל/" + uid + "/name").getValue());
        // A new account goes to onboarding rather than straight to the home screen.
        assertEquals(OnBoardingActivity.class.getName(), next(setup));
    }

    @Test
    public void s4_forgotPasswordRequestsAResetMail() {
        account("forgot@example.com", "secret12", true);
        LoginActivity login = open(LoginActivity.class, null);

        login.findViewById(R.id.button_restore_password).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text_email)).setText("forgot@example.com");
        dialog.findViewById(R.id.button_confirm).performClick();
        idle();

        // Password reset requests are recorded in a list on FirebaseAuth, and exactly one is
        // expected for the typed address.
        assertEquals(Collections.singletonList("forgot@example.com"), FirebaseAuth.sentPasswordResetEmails);
    }

    @Test
    public void s5_playWithoutAccountStartsGuestLearningAndCarriesProgressIntoSignUp() {
        LoginActivity login = open(LoginActivity.class, null);
        // Playing without an account signs in anonymously and stores a record under aUsers for
        // that uid.
        login.findViewById(R.id.button_no_sign_in).performClick();
        idle();

        String guest = FirebaseAuth.getInstance().getUid();
        assertNotNull(read("aUsers/" + guest).getValue());
        Intent learn = shadowOf(login).getNextStartedActivity();
        assertEquals("com.melveRio.anaAref.Activities.LearnActivity", learn.getComponent().getClassName());
        // The learn screen receives the no_sign_in flag, which tells it the player is a guest.
        assertTrue(learn.getBooleanExtra("no_sign_in", false));

        // Scores from guest play, here 30 and 12, travel in the intent and are saved as the new
        // user's progress, read back as Longs.
        Intent toSetup = setupIntent("guest@example.com").putExtra("save_progress", true)
                .putIntegerArrayListExtra("score_list", new ArrayList<>(Arrays.asList(30, 12)));
        fillSetup(toSetup, "אורי", "שגיא", "secret12");
        assertEquals(Arrays.asList(30L, 12L), read("users/" + FirebaseAuth.getInstance().getUid() + "/progress").getValue());
    }

    @Test
    public void s6_googleSignInMergesWithTheExistingPasswordAccount() {
        String uid = account("both@example.com", "secret12", true);
        // The Google account has the same email as the existing password account, which leads the
        // login screen to offer a merge.
        GoogleSignIn.setTestAccount("both@example.com");
        LoginActivity login = open(LoginActivity.class, null);

        login.findViewById(R.id.button_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
        // Returns the recorded sign-in intent as a successful result, completing the Google step.
        shadowOf(login).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // merge
        // Entering the existing account's email and password in this dialog links Google to that
        // account.
        AlertDialog credentials = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) credentials.findViewById(R.id.edit_text_email)).setText("both@example.com");
        ((EditText) credentials.findViewById(R.id.edit_text_password)).setText("secret12");
        credentials.findViewById(R.id.button_confirm).performClick();
        idle();

        assertEquals(MainActivity.class.getName(), next(login));
        // After linking, the signed-in uid is still the password account's uid, and that account
        // now has two providers.
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
        assertEquals(2, FirebaseAuth.getInstance().getCurrentUser().getProviderData().size());
    }

    @Test
    public void s6_facebookSignInOfANewUserRegistersWithoutAPassword() {
        Intent toSetup = facebookLogin();
        assertEquals("FACEBOOK", toSetup.getStringExtra("SOURCE"));

        // A Facebook registration accepts an empty password, and the password field is hidden.
        SetupProfileActivity setup = fillSetup(toSetup, "סאמי", "חדד", "");
        assertEquals(View.GONE, setup.findViewById(R.id.hidePassword).getVisibility());
        assertNotNull(((ImageView) setup.findViewById(R.id.userProfile)).getDrawable()); // the account's picture
        String uid = FirebaseAuth.getInstance().getUid();
        assertEquals("fb@example.com", read("users/" + uid + "/email").getValue());
        assertEquals(OnBoardingActivity.class.getName(), next(setup));

        // The saved picture loads later too, here in Main's header.
        MyApplication.thisUser = read("users/" + uid).getValue(UserA.class);
        MyApplication.thisUser.setUid(uid);
        MainActivity main = open(MainActivity.class, null);
        assertNotNull(((ImageView) main.findViewById(R.id.userProfilePic)).getDrawable());
        // A picture that fails to load would show this error toast, so the latest toast must be
        // something else.
        assertNotEquals("תקלה בטעינת תמונת הפרופיל", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s6_signUpWithAGoogleAccountsEmailMergesIntoItEvenWithoutAMessagingToken() {
        // Creates an account that signs in only through Google and gives it a name record.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google.com:g@example.com", null));
        idle();
        String uid = FirebaseAuth.getInstance().getUid();
        FirebaseDatabase.getInstance().getReference().child("users/" + uid + "/name").setValue("גל");
        FirebaseAuth.getInstance().signOut();
        GoogleSignIn.setTestAccount("g@example.com");
        // With messaging offline no token can be fetched, so the merge must finish without one.
        FirebaseMessaging.setOffline(true);

        // Registering by email with the Google account's address triggers two confirmations and
        // then a Google sign-in started for result.
        SetupProfileActivity setup = fillSetup(setupIntent("g@example.com"), "גל", "כהן", "secret12");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // merge with the existing account
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // signed in with that Google account
        ShadowActivity.IntentForResult google = shadowOf(setup).getNextStartedActivityForResult();
        shadowOf(setup).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        idle();

        assertEquals(MainActivity.class.getName(), next(setup));
        // The merged session belongs to the original Google account's uid.
        assertEquals(uid, MyApplication.thisUser.getUid());
    }

    @Test
    public void aPictureRevertedToTheFacebookOneIsSavedWithoutAnUpload() {
        SetupProfileActivity setup = open(SetupProfileActivity.class, facebookLogin());
        // The profile picture URI at 200×200 px is what setup should save when the Facebook
        // picture is kept.
        String facebookPicture = String.valueOf(com.facebook.Profile.getCurrentProfile().getProfilePictureUri(200, 200));

        setup.findViewById(R.id.choseprofile).performClick();
        Intent gallery = shadowOf(setup).getNextStartedActivity();
        // The gallery's result carries a custom picture flagged with CUSTOM.
        shadowOf(setup).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("PICTURE", "file:///own.png").putExtra("CUSTOM", true));
        setup.findViewById(R.id.refreshImage).performClick(); // back to the Facebook picture
        fillSetup(setup, "סאמי", "חדד", "");

        // After reverting, the saved value equals the provider's picture URI, not an uploaded
        // custom file.
        assertEquals(facebookPicture, read("users/" + FirebaseAuth.getInstance().getUid() + "/profilePic").getValue());
        assertEquals(OnBoardingActivity.class.getName(), next(setup));
    }

    @Test
    public void s7_privacyPolicyDialogShowsThePolicy() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.button_privacy_policy).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the full policy text from the string resource.
        assertEquals(login.getString(R.string.privacy_policy_full), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.dismiss).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void s8_onBoardingShowsSlidesOverMockScreensAndExitsToMain() {
        OnBoardingActivity onBoarding = open(OnBoardingActivity.class, null);
        // The positive button of the opening dialog starts the tour; the negative one skips it.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // start the tour

        assertEquals(OBSlides.MAIN_CLICK_TO_START.getMessage(), showcaseText(onBoarding));
        // Tapping the overlay moves to the next slide, and the new-words card then opens the learn
        // mock screen.
        showcase(onBoarding).performClick();
        idle();
        onBoarding.findViewById(R.id.bNewWords).performClick();
        idle();
        assertNotNull(onBoarding.findViewById(R.id.answerC)); // the learn mock screen
        assertEquals(OBSlides.LEARN_INTRO.getMessage(), showcaseText(onBoarding));
        // The frame, drawn 8 px around the question area, stays on the screen above the ad.
        View questions = onBoarding.findViewById(R.id.questionsplaceholder);
        int[] at = new int[2];
        questions.getLocationInWindow(at);
        int[] ad = new int[2];
        onBoarding.findViewById(R.id.adView).getLocationInWindow(ad);
        // The question area's left edge is at least 8 px in and its right edge plus 8 px fits
        // within the overlay's width, so an 8 px frame around it stays on screen.
        assertTrue(questions.getHeight() > 0 && at[0] >= 8 && at[0] + questions.getWidth() + 8 <= showcase(onBoarding).getWidth());
        // The frame's bottom, 8 px below the question area, must not reach the ad's top edge.
        assertTrue(at[1] + questions.getHeight() + 8 <= ad[1]);
        // Round and score read apart: a gap between the two texts.
        TextView round = onBoarding.findViewById(R.id.roundCounter), score = onBoarding.findViewById(R.id.scoreCounter);
        // Whichever text starts further left is treated as the left one; its text ends at its left
        // edge plus its padding plus the first line's right end, and the other's text starts at
        // its left edge plus padding plus the first line's left offset.
        TextView left = round.getLeft() < score.getLeft() ? round : score, right = left == round ? score : round;
        float leftEnd = left.getLeft() + left.getTotalPaddingLeft() + left.getLayout().getLineRight(0);
        float rightStart = right.getLeft() + right.getTotalPaddingLeft() + right.getLayout().getLineLeft(0);
        // The visible texts must be more than 16 px apart.
        assertTrue(rightStart - leftEnd > 16);

        // Back during the tour asks for confirmation, and the positive answer exits to the home
        // screen.
        onBoarding.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), next(onBoarding));

        OnBoardingActivity skipped = open(OnBoardingActivity.class, null);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // skip the tour
        assertEquals(MainActivity.class.getName(), next(skipped));
    }

    @Test
    public void s9_homeGreetsAndItsCardsBarAndDrawerOpenTheirScreens() {
        signInSeedUser();
        MainActivity main = open(MainActivity.class, null);
        // The greeting includes the seed user's first name.
        assertEquals("מרחבא יא דנה!", ((TextView) main.getActionbar().findViewById(R.id.txt_welcome)).getText().toString());
        // Drops anything Main started while opening, so each next() below pops the intent from one
        // click.
        shadowOf(main).clearNextStartedActivities();

        int[] cards = {R.id.bNewWords, R.id.bFullDictionary, R.id.bPractice, R.id.bVerbsGame, R.id.bAddFriends, R.id.fab_main_activity};
        String[] targets = {"LearnStartActivity", "CategoriesActivity", "PracticeStartActivity", "VerbsActivity", "FriendsMenuActivity", "ProgressActivity"};
        // cards and targets are parallel arrays, so index i pairs each card with the screen it
        // should open.
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals("com.melveRio.anaAref.Activities." + targets[i], next(main));
        }
        Toolbar bar = main.findViewById(R.id.bottom_app_bar);
        // The bottom bar and the drawer route through their menus, so menu ids are fired directly.
        bar.getMenu().performIdentifierAction(R.id.nav_leaderboard, 0);
        assertEquals("com.melveRio.anaAref.Activities.LeaderboardActivity", next(main));
        bar.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(ControlPanelActivity.class.getName(), next(main));
        NavigationView drawer = main.findViewById(R.id.left_drawer);
        drawer.getMenu().performIdentifierAction(R.id.nav_first, 0);
        assertEquals("com.melveRio.anaAref.Activities.AboutActivity", next(main));
        drawer.getMenu().performIdentifierAction(R.id.nav_third, 0);
        assertEquals(OnBoardingActivity.class.getName(), next(main));

        // The first back press only shows the press-again toast and leaves the screen open.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("לחץ פעם נוספת ליציאה", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the crop decodes and draws the picture
    public void s10_aPictureOfOnesOwnIsPickedCroppedUploadedAndSaved() throws Exception {
        signInSeedUser();
        MainActivity main = open(MainActivity.class, null);
        File picture = new File(main.getCacheDir(), "me.png");
        // A 40×30 picture is not square, so the square saved image proves the crop ran.
        Bitmap own = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        own.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            own.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FileProvider keeps the roots of the first data folder it saw in this JVM; each test has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();

        main.findViewById(R.id.userProfilePic).performClick();
        ShadowActivity.IntentForResult toGallery = shadowOf(main).getNextStartedActivityForResult();
        // The profile picture opens the gallery with request code 202.
        assertEquals(202, toGallery.requestCode);
        GalleryActivity gallery = open(GalleryActivity.class, toGallery.intent);
        gallery.findViewById(R.id.imageReelChose).performClick();
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // The picker returns the file's URI, and the gallery then starts the crop screen for
        // result.
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toCrop = shadowOf(gallery).getNextStartedActivityForResult().intent;
        CropImageActivity crop = open(CropImageActivity.class, toCrop);
        Dialog framing = ShadowDialog.getLatestDialog(); // the crop frames, then saves, on threads of its own
        waitFor(() -> !framing.isShowing());
        crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        // The crop saves on its own thread and finishes when done, so the test polls for that.
        waitFor(crop::isFinishing);
        // Results are passed back up the chain by hand, crop to gallery to Main, using each
        // screen's recorded result code and intent.
        shadowOf(gallery).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(main).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();

        assertEquals("תמונת הפרופיל הוחלפה בהצלחה", ShadowToast.getTextOfLatestToast());
        String url = (String) read("users/u01/profilePic").getValue();
        // The uploaded picture's URL ends with the user's uid under custom_profiles, and the
        // in-memory user holds the same URL.
        assertTrue(url, url.endsWith("custom_profiles/u01.png"));
        assertEquals(url, MyApplication.thisUser.getProfilePic());
        Bitmap saved = BitmapFactory.decodeFile(Uri.parse(url).getPath());
        assertEquals(saved.getWidth(), saved.getHeight()); // cropped square
    }

    @Test
    public void s11_versionMessageAndDbUpdateRunOncePerVersion() {
        signInSeedUser();
        MainActivity main = open(MainActivity.class, null);
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("מה חדש", ((TextView) message.findViewById(R.id.title)).getText().toString());
        SharedPrefsHandler prefs = SharedPrefsHandler.getPrefs(main, 0);
        // Opening Main both marks the version message as seen and marks the database update for
        // version 23 as done.
        assertTrue(prefs.didSeeVersionMsg("23"));
        assertTrue(prefs.didResolveDbForVersion("23"));
        message.findViewById(R.id.dismiss).performClick();

        open(MainActivity.class, null);
        // A second open shows no new dialog, so the latest dialog is still the first one.
        assertEquals(message, ShadowDialog.getLatestDialog());
    }

    @Test
    public void s12_eachReferredFriendAdds100ToFromInvites() {
        signInSeedUser();
        // Referral timestamps are in seconds since the epoch.
        long now = System.currentTimeMillis() / 1000;
        // The second list holds the users this user referred; there are two of them here.
        Invites.setReferralUsers(new ArrayList<>(), Arrays.asList(
                new ReferralUser("f1", "חבר", now, new HashMap<>()), new ReferralUser("f2", "חברה", now, new HashMap<>())));

        open(MainActivity.class, null);

        // Each referred friend adds 100, so two friends give 200.
        assertEquals(200L, read("leaderboard/u01/fromInvites").getValue());
    }

    @Test
    public void s13_settingsChangeFontSizeAndSendAPasswordReset() {
        // Auth is signed in as a password account while the app user is the seed user, so settings
        // sends the reset to the auth account's email.
        account("user1@example.com", "secret12", false);
        signIn("user1@example.com");
        signInSeedUser();
        ControlPanelActivity settings = open(ControlPanelActivity.class, null);

        // One tap on enlarge stores a deviation of 1 and the label shows +1.
        settings.findViewById(R.id.enlargeFont).performClick();
        assertEquals(1, SharedPrefsHandler.getPrefs(settings, 0).getFontPrefrences());
        assertEquals("גודל גופן: 1+", ((TextView) settings.findViewById(R.id.txt_fontSize)).getText().toString());

        settings.findViewById(R.id.bChangePassword).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_confirm).performClick(); // prefilled with the user's email
        idle();
        assertEquals(Collections.singletonList("user1@example.com"), FirebaseAuth.sentPasswordResetEmails);

        settings.findViewById(R.id.bChangeNotification).performClick();
        // The negative button turns off all push notifications.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE); // stop all notifications
        assertTrue(OneSignal.pushDisabled);
    }

    @Test
    public void s14_logOutSignsOutAndReturnsToLogin() {
        account("out@example.com", "secret12", false);
        signIn("out@example.com");
        signInSeedUser();
        MainActivity main = open(MainActivity.class, null);
        shadowOf(main).clearNextStartedActivities();

        ((NavigationView) main.findViewById(R.id.left_drawer)).getMenu().performIdentifierAction(R.id.nav_fourth, 0);
        // Logging out from the drawer signs out of auth, finishes Main and starts login.
        idle();

        assertEquals(LoginActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    // ---------- rules and error paths ----------

    @Test
    public void wrongPasswordAndEmptyFieldsAreReported() {
        account("user@example.com", "secret12", true);

        // A wrong password starts nothing, shows the error dialog and keeps the sign-in buttons
        // visible.
        LoginActivity login = logIn("user@example.com", "wrong-pass");
        assertNull(next(login));
        assertEquals("שם המשתמש / הסיסמה אינם נכונים או שאינם במערכת. בדקו שוב ונסו שנית",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_sign_in_btns).getVisibility());

        // Empty email and then empty password are each reported with a toast before any sign-in
        // attempt.
        logIn("", "secret12");
        assertEquals("נא להכניס כתובת מייל", ShadowToast.getTextOfLatestToast());
        logIn("user@example.com", "");
        assertEquals("נא להכניס סיסמה", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupProfileRejectsNonHebrewOrLongNamesAndShortPasswords() {
        // Each row holds the name, last name, password, the id name of the field expected to show
        // the error, and that error text.
        String[][] cases = {
                {"Dana", "לוי", "secret12", "rName", "עברית בלבד בבקשה!"},
                {"יעל", "לויאבוטבולשטיין", "secret12", "rLastName", "שם ארוך מדי!"},
                {"יעל", "לוי", "short", "rPassword", "סיסמה קצרה מדי!"},
        };
        for (String[] c : cases) {
            SetupProfileActivity setup = fillSetup(setupIntent("bad@example.com"), c[0], c[1], c[2]);
            // Resolves the field id from its name in the row at run time.
            int id = setup.getResources().getIdentifier(c[3], "id", setup.getPackageName());
            // String.valueOf turns a missing error into the text null, so the comparison fails
            // instead of throwing.
            assertEquals(c[4], String.valueOf(((EditText) setup.findViewById(id)).getError()));
            // A rejected form must not create an auth account.
            assertNull(FirebaseAuth.getInstance().getCurrentUser());
        }
        // Opened without a source the screen registers by password too, so the password rule holds.
        SetupProfileActivity bare = open(SetupProfileActivity.class, null);
        type(bare, R.id.rEmail, "bare@example.com");
        fillSetup(bare, "יעל", "לוי", "secret");
        assertEquals("סיסמה קצרה מדי!", String.valueOf(((EditText) bare.findViewById(R.id.rPassword)).getError()));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Two Hebrew words pass the name rule.
        fillSetup(setupIntent("ok@example.com"), "בן חור", "לוי", "secret12");
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void referrerWelcomeSkipsASelfReferralAndGoesOnWithoutAToken() {
        // Built but not set up, the activity serves only to read the invite key strings.
        Activity probe = Robolectric.buildActivity(Activity.class).get();
        AtomicReference<String> myToken = new AtomicReference<>();
        // Fetches this device's own messaging token so the self-referral can carry it.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(myToken::set);
        idle();
        Map<String, String> self = new HashMap<>();
        self.put(probe.getString(R.string.KEY_INVITE_TOKEN), myToken.get());
        self.put(probe.getString(R.string.KEY_INVITE_NAME), "אני");
        self.put("$first_match", "true");
        // The friend entry copies the self entry, then swaps in another device's token and another
        // name.
        Map<String, String> friend = new HashMap<>(self);
        friend.put(probe.getString(R.string.KEY_INVITE_TOKEN), "other-device");
        friend.put(probe.getString(R.string.KEY_INVITE_NAME), "סאמר");

        // With only the self referral, the launch intent carries no referred extra.
        Invites.setReferralUsers(Collections.singletonList(new ReferralUser("r0", "אני", 1, self)), new ArrayList<>());
        Intent plain = shadowOf(open(WelcomeScreen.class, null)).getNextStartedActivity();
        assertFalse(plain.hasExtra("referred"));

        // The self entry is skipped and the friend's entry supplies the referred flag and the
        // referrer's name.
        Invites.setReferralUsers(Arrays.asList(new ReferralUser("r0", "אני", 1, self), new ReferralUser("r1", "סאמר", 1, friend)), new ArrayList<>());
        Intent referred = shadowOf(open(WelcomeScreen.class, null)).getNextStartedActivity();
        assertTrue(referred.getBooleanExtra("referred", false));
        assertEquals("סאמר", referred.getStringExtra("referrerName"));
        // Login opened with that intent shows a welcome dialog naming the referrer.
        open(LoginActivity.class, referred);
        String welcome = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(welcome, welcome.contains("סאמר"));

        // With no messaging token (no network) the screen still moves on, to the plain login.
        FirebaseMessaging.setOffline(true);
        WelcomeScreen noToken = open(WelcomeScreen.class, null);
        assertEquals(LoginActivity.class.getName(), next(noToken));
    }

    @Test
    public void deletingAnAccountReauthenticatesWithThePasswordFirst() {
        account("user1@example.com", "secret12", false);
        signIn("user1@example.com");
        signInSeedUser();
        ControlPanelActivity settings = open(ControlPanelActivity.class, null);

        settings.findViewById(R.id.bDeleteAccount).performClick();
        // The positive button confirms the deletion; a credentials dialog follows.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // yes, delete
        AlertDialog credentials = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields are found through the first EditText and its parent: child 0 is the
        // email and child 1 the password.
        ViewGroup fields = (ViewGroup) ((EditText) findEditText(credentials.getWindow().getDecorView())).getParent();
        ((EditText) fields.getChildAt(0)).setText("user1@example.com");
        ((EditText) fields.getChildAt(1)).setText("wrong-pass");
        // A wrong password keeps the user signed in and shows an error toast.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("פרטי משתמש שגויים, נסה שנית", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.bDeleteAccount).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        fields = (ViewGroup) findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getParent();
        ((EditText) fields.getChildAt(0)).setText("user1@example.com");
        ((EditText) fields.getChildAt(1)).setText("secret12");
        // With the right password the account is deleted, the user is signed out and login opens.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(LoginActivity.class.getName(), next(settings));
        AtomicReference<Object> methods = new AtomicReference<>();
        // No sign-in methods remain for that email once the account is gone.
        FirebaseAuth.getInstance().fetchSignInMethodsForEmail("user1@example.com").addOnSuccessListener(r -> methods.set(r.getSignInMethods()));
        idle();
        assertEquals(Collections.emptyList(), methods.get());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if the tree has
     * none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void signedInWithoutAProfileGoesToSetupAndAStartWithoutAUserDoesNotHang() {
        // An account signed in without a profile record is sent to setup as an email registration.
        account("half@example.com", "secret12", false);
        signIn("half@example.com");
        Intent toSetup = shadowOf(open(WelcomeScreen.class, null)).getNextStartedActivity();
        assertEquals(SetupProfileActivity.class.getName(), toSetup.getComponent().getClassName());
        assertEquals("EMAIL", toSetup.getStringExtra("SOURCE"));

        // A home screen opened with no user in memory or prefs reads it from the database, then restarts.
        String uid = account("later@example.com", "secret12", true);
        signIn("later@example.com");
        MainActivity main = open(MainActivity.class, null);
        assertEquals(uid, MyApplication.thisUser.getUid());
        // Once the user is loaded, Main starts itself again and finishes the current instance.
        assertEquals(MainActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
    }
}
