/*
 * Drives the home screen: five navigation cards, a level-badge button, a bottom toolbar and a
 * right-side drawer whose header shows the signed-in user's name, email and picture. Each start
 * fills these from MyApplication.thisUser, may run a database update, then shows a one-time
 * message for the version code and initializes GetSocial, whose init listener credits 100
 * leaderboard points per new referral. A picture chosen in GalleryActivity returns through request
 * code 202 and is either uploaded to Firebase Storage or stored as given, then written under
 * users/<uid>/profilePic. onCreate sets databaseRef and drawerToggle, which later callbacks rely
 * on.
 */
package com.melveRio.anaAref.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.melveRio.anaAref.R;
import app.auth.GoogleSignInHelper;
import com.melveRio.anaAref.Helpers.AppInvitesManager;
import com.melveRio.anaAref.Helpers.DBUpdateManager;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.VersionMessage;

import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.Invites;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;

import java.util.Date;
import java.util.Objects;

public class MainActivity extends MyActivity implements View.OnClickListener {

    /**
     * Facebook SDK callback registry; onActivityResult forwards every result to it before handling
     * its own request code.
     */
    CallbackManager callbackManager;
    /**
     * Set by the first back press and cleared 3000 ms later by resetExitPending; a back press
     * while it is true leaves the app.
     */
    private Boolean exitPending = false;
    private AlertDialog alertDialog;

    /**
     * Root of the Firebase Realtime Database, assigned in onCreate; the version-message check,
     * referral rewards and profile-picture writes resolve their paths from it.
     */
    private DatabaseReference databaseRef;
    private CardView newWordsCard,dictionaryCard,verbsCard,practiceCard,friendsCard;
    private FloatingActionButton fab;
    /**
     * One click animation instance shared by the five animate*Click helpers.
     */
    private Animation buttonClickAnim;
    private ImageView profilePicView;
    private DrawerLayout drawerLayout;
    private LinearLayout headerLayout;
    private ProgressBar progressBar;
    /**
     * Created in setupDrawerToggle during onCreate; onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected call it without a null check, so they depend on that order.
     */
    private ActionBarDrawerToggle drawerToggle;

    private void fetchReferredUsers() {
        // The last check date is read up front and passed to rewardReferrals, which credits only
        // referrals whose event date is after it.
        final Date lastDate = SharedPrefsHandler.getPrefs(this, MODE_PRIVATE).getLastReferralCheckDate();
        // Requests all referred users through GetSocial; success goes to rewardReferrals, and
        // failure is only recorded to Crashlytics, leaving points and the stored check date
        // unchanged.
        Invites.getReferredUsers(
                new PagingQuery<>(ReferralUsersQuery.allUsers()),
                referredUsersResult -> MainActivity.this.rewardReferrals(lastDate, referredUsersResult),
                new FailureCallback() {
                    @Override
                    public void onFailure(GetSocialError error) {
                        FirebaseCrashlytics.getInstance().recordException(error.getCause());
                    }
                }
        );
    }

    private void initGetSocial() {
        // Runs on every onStart, directly or through the database update callback, so the
        // version-message check and the referral fetch repeat on each start.
        checkVersionMessage();
        // The listener is registered before init so the referral fetch runs once GetSocial reports
        // it is initialized.
        GetSocial.addOnInitializeListener(() -> fetchReferredUsers());
        GetSocial.init();
    }

    /**
     * Blocks the five cards and the profile picture while a referral reward is pending; every
     * outcome of rewardReferrals that called this also calls enableCardClicks.
     */
    private void disableCardClicks() {
        newWordsCard.setClickable(false);
        dictionaryCard.setClickable(false);
        verbsCard.setClickable(false);
        friendsCard.setClickable(false);
        practiceCard.setClickable(false);
        profilePicView.setClickable(false);
    }

    private void enableCardClicks() {
        newWordsCard.setClickable(true);
        dictionaryCard.setClickable(true);
        verbsCard.setClickable(true);
        friendsCard.setClickable(true);
        practiceCard.setClickable(true);
        profilePicView.setClickable(true);
    }

    private void restartToHome() {
        // Sends the user to the launcher in a new task, then finishes this activity and ends the
        // whole process with System.exit(0).
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
        System.exit(0);
    }

    private void fetchProfilePicUrl(StorageReference storageRef) {
        // Asks Storage for the uploaded file's download URL and hands it to loadProfilePic; on
        // failure the spinner is hidden and the picture shown again so the header leaves its
        // loading state, with a toast and a log entry.
        storageRef.getDownloadUrl().addOnSuccessListener(MainActivity.this::loadProfilePic)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressBar.setVisibility(View.GONE);
                        profilePicView.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "לא ניתן להציג תמונה כרגע", Toast.LENGTH_SHORT).show();
                        Log.e("RegisterActivity Error", exception.getLocalizedMessage());
                    }
                });
    }

    /**
     * Binds views and routes card, profile-picture and fab clicks to onClick and bottom toolbar
     * items to handleToolbarItem; every lookup reads the activity_main layout, so onCreate calls
     * this right after setContentView.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.mainActivity);
        NavigationView navigationView = findViewById(R.id.left_drawer);
        // The header is the drawer's first header view; the profile picture and its progress bar
        // are looked up inside it, not in the main layout.
        headerLayout = (LinearLayout) navigationView.getHeaderView(0);
        // One fade-in instance is started on all five cards here; animateCards later starts
        // staggered copies instead.
        final Animation fadeAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        newWordsCard = findViewById(R.id.bNewWords);
        newWordsCard.startAnimation(fadeAnim);
        dictionaryCard = findViewById(R.id.bFullDictionary);
        dictionaryCard.startAnimation(fadeAnim);
        practiceCard = findViewById(R.id.bPractice);
        practiceCard.startAnimation(fadeAnim);
        verbsCard = findViewById(R.id.bVerbsGame);
        verbsCard.startAnimation(fadeAnim);
        friendsCard = findViewById(R.id.bAddFriends);
        friendsCard.startAnimation(fadeAnim);
        profilePicView = headerLayout.findViewById(R.id.userProfilePic);
        progressBar = headerLayout.findViewById(R.id.progress_bar);
        fab = findViewById(R.id.fab_main_activity);
        Toolbar bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.inflateMenu(R.menu.menu_main_bottom);
        bottomAppBar.setOnMenuItemClickListener(MainActivity.this::handleToolbarItem);
        newWordsCard.setOnClickListener(this);
        dictionaryCard.setOnClickListener(this);
        verbsCard.setOnClickListener(this);
        friendsCard.setOnClickListener(this);
        practiceCard.setOnClickListener(this);
        profilePicView.setOnClickListener(this);
        fab.setOnClickListener(this);
        buttonClickAnim = AnimationUtils.loadAnimation(this, R.anim.buttonclick);
    }

    private static void dismissDialog(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    // Every referred user who joined since the last check earns 100 bonus points
    private void rewardReferrals(Date since, PagingResult<ReferralUser> refResult) {
        // toAdd grows by 100 per entry whose event time, given in seconds and scaled by 1000 to
        // milliseconds, is after since and whose id differs from the current GetSocial user's;
        // three such entries give 300.
        int toAdd = 0;
        if (refResult.getEntries().size() > 0) {
            for (ReferralUser refUser : refResult.getEntries()) {
                if (new Date(refUser.getEventDate() * 1000L).after(since) && !Objects.equals(refUser.getId(), GetSocial.getCurrentUser().getId())) {
                    toAdd += 100;
                    // Each qualifying referral logs one analytics event and blocks card clicks
                    // until the leaderboard update below settles.
                    FirebaseAnalytics.getInstance(this).logEvent("referral_rewarded", new Bundle());
                    disableCardClicks();
                }
            }
            // With entries present but none qualifying, nothing is written and the stored check
            // date stays as it was.
            if (toAdd != 0) {
                // Without a signed-in user id there is no leaderboard node to update, so the cards
                // are re-enabled and the points are not stored.
                if (MyApplication.thisUser != null && MyApplication.thisUser.getUid() != null) {
                    MyAlerts.showAlertPositive(this,
                            new AlertDialog.Builder(this)
                                    .setMessage("\u05e9\u05bb\u05db\u05bc\u05b0\u05e8\u05b7\u05df! \u05ea\u05d5\u05d3\u05d4 \u05e9\u05e6\u05d9\u05e8\u05e4\u05ea \u05e2\u05d5\u05d3 \u05d7\u05d1\u05e8 \u05dc\u05e7\u05d4\u05d9\u05dc\u05ea \u05dc\u05d5\u05de\u05d3\u05d9 \u05d4\u05e2\u05e8\u05d1\u05d9\u05ea \u05e9\u05dc\u05e0\u05d5. \u05db\u05de\u05d5 \u05e9\u05d4\u05d1\u05d8\u05d7\u05e0\u05d5 - \u05d4\u05d5\u05e1\u05e4\u05e0\u05d5 \u05dc\u05da 100 \u05e0\u05e7\u05d5\u05d3\u05d5\u05ea \u05d1\u05d5\u05e0\u05d5\u05e1 \u05e2\u05dc \u05d0\u05d9\u05e9\u05d5\u05e8 \u05d4\u05d4\u05d6\u05de\u05e0\u05d4.\n \u05db\u05bb\u05bc\u05dc\u0651\u05b4 \u05d0\u05dc\u05b4\u05d0\u05d7\u05b0\u05ea\u05b4\u05e8\u05b7\u05d0\u05dd!")
                                    .setPositiveButton("אישור", (dialog, which) -> MainActivity.dismissDialog(dialog, which)));
                    // Copied into a final local because the anonymous listener below can only
                    // capture effectively final values.
                    final int finalToAdd = toAdd;
                    // Reads leaderboard/<uid>/fromInvites once and writes back the sum; a missing
                    // value counts as zero, so a stored 250 plus 300 becomes 550 and an absent
                    // node becomes 300.
                    databaseRef.child("leaderboard").child(MyApplication.thisUser.getUid()).child("fromInvites").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Integer sc = dataSnapshot.getValue(Integer.class);
                            Integer newScore = sc != null ? sc + finalToAdd : finalToAdd;
                            dataSnapshot.getRef().setValue(newScore);
                            // The check date advances only on this success path; a cancelled read
                            // leaves it in place, so the same referrals qualify again on the next
                            // check.
                            SharedPrefsHandler.getPrefs(MainActivity.this, Context.MODE_PRIVATE).updateLastReferralCheckDate();
                            enableCardClicks();
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            enableCardClicks();
                        }
                    });
                } else {
                    enableCardClicks();
                }
            }
        } else {
            // An empty result still advances the check date.
            SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE).updateLastReferralCheckDate();
        }
    }

    private void loadProfilePic(Uri uri) {
        // The URL is stored on thisUser first because the Glide load and the database write below
        // both read it back from there.
        MyApplication.thisUser.setProfilePic(String.valueOf(uri));
        // Clearing the view and loading with memory and disk caching off makes Glide fetch the new
        // image instead of reusing a cached copy of an earlier picture.
        Glide.with(getApplicationContext()).clear(profilePicView);
        Glide.with(getApplicationContext())
                .load(MyApplication.thisUser.getProfilePic())
                .apply(new RequestOptions().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().placeholder(R.drawable.blankprofile))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        profilePicView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        profilePicView.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(profilePicView);
        // Persists the URL under users/<uid>/profilePic once the load is queued, whether or not
        // the image itself loads.
        databaseRef.child("users").child(MyApplication.thisUser.getUid()).child("profilePic").setValue(MyApplication.thisUser.getProfilePic());
    }

    /**
     * Returns true for every item, including unmatched ids, so the toolbar treats each click as
     * handled.
     */
    private boolean handleToolbarItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_leaderboard:
                startActivity(new Intent(this, LeaderboardActivity.class));
                break;
            case R.id.nav_share:
                AppInvitesManager appInvitesManager = new AppInvitesManager(alertDialog);
                appInvitesManager.showInviteDialog(this,getLayoutInflater());
                break;
            case R.id.nav_settings:
                startActivity(new Intent(this, ControlPanelActivity.class));
                break;
        }
        return true;
    }

    /**
     * Uploads the picked file as image/png; the task from the preceding delete is not inspected,
     * so the upload runs whether or not an old file existed. Listeners are scoped to this
     * activity, so the Tasks API drops them when it stops.
     */
    private void uploadProfilePic(final StorageReference storageRef, Uri uri, Task task) {
        storageRef.putFile(uri, new StorageMetadata.Builder().setContentType("image/png").build())
                .addOnSuccessListener(this, snapshot -> onUploadSuccess(storageRef, snapshot))
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        progressBar.setVisibility(View.GONE);
                        profilePicView.setVisibility(View.VISIBLE);
                        Toast.makeText(MainActivity.this, "העלאת התמונה לשרת נכשלה, בחרו תמונה חדשה מלוח הבקרה", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void onUploadSuccess(StorageReference storageRef, UploadTask.TaskSnapshot snapshot) {
        // The success toast shows as soon as the upload finishes, before the download URL is
        // fetched and loaded.
        fetchProfilePicUrl(storageRef);
        Toast.makeText(getApplicationContext(), "תמונת הפרופיל הוחלפה בהצלחה", Toast.LENGTH_SHORT).show();
    }

    private void resetExitPending() {
        exitPending = false;
    }

    private void animateNewWordsClick() {
        newWordsCard.startAnimation(buttonClickAnim);
    }

    private void animateDictionaryClick() {
        dictionaryCard.startAnimation(buttonClickAnim);
    }

    private void animateVerbsClick() {
        verbsCard.startAnimation(buttonClickAnim);
    }

    private void animatePracticeClick() {
        practiceCard.startAnimation(buttonClickAnim);
    }

    private void animateFriendsClick() {
        friendsCard.startAnimation(buttonClickAnim);
    }

    /**
     * Runs after the Google client's sign-out completes, whatever its outcome, and then signs out
     * of Firebase.
     */
    private static void onSignOutComplete(Task task) {
        FirebaseAuth.getInstance().signOut();
    }

    /**
     * Always returns true, so the drawer treats the item as selected.
     */
    private boolean onNavItemSelected(MenuItem menuItem) {
        handleNavDrawerItem(menuItem);
        return true;
    }

    private static void dismissAlert(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    private void setupDrawerToggle() {
        // This toggle opens and closes the drawer on the right edge itself rather than relying on
        // the default home handling.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                MainActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MainActivity.this.invalidateOptionsMenu();
            }

            @Override
            public boolean onOptionsItemSelected(@Nullable MenuItem item) {
                // Toggles the right-side drawer on the home button but returns false in every
                // case, so MainActivity.onOptionsItemSelected still falls through to super for
                // that item.
                if (item != null && item.getItemId() == android.R.id.home) {
                    if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                        drawerLayout.closeDrawer(Gravity.RIGHT);
                    } else {
                        drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }
                return false;
            }
        };
        // The indicator is tinted white, and the toggle is registered as a drawer listener so its
        // icon tracks slides and the open and close callbacks above fire.
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.MaterialWhite));
        drawerLayout.addDrawerListener(drawerToggle);
    }

    private void setupNavigationListener(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(MainActivity.this::onNavItemSelected);
    }

    /**
     * Builds a non-cancellable dialog from the message_w_image layout, so only the confirm text
     * view can close it.
     */
    private void showVersionMessage(VersionMessage vm) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent because the dialog supplies its own container; the lint
        // warning about that is suppressed.
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.message_w_image, null);
        TextView dismiss = view.findViewById(R.id.dismiss);
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        ImageView imageHead = view.findViewById(R.id.img_message_head);
        imageHead.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.animalsvector));
        title.setText(vm.getTitle());
        title.setVisibility(View.VISIBLE);
        message.setText(vm.getBody());
        dismiss.setText(getString(R.string.action_confirm));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view).create();
        dismiss.setOnClickListener(v -> MainActivity.dismissAlert(dialog, v));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Fetches versionMessages/<version_code> once, unless prefs already record a message as seen
     * for this version code.
     */
    private void checkVersionMessage() {

        final SharedPrefsHandler prefs = SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE);
        if (!prefs.didSeeVersionMsg(MainActivity.this.getString(R.string.version_code))) {
            databaseRef.child("versionMessages").child(this.getString(R.string.version_code)).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        VersionMessage vm = dataSnapshot.getValue(VersionMessage.class);
                        if (vm != null) {
                            // The seen flag is set only when a message exists and parses, just
                            // before it is shown; an absent node leaves it unset, so the lookup
                            // repeats on later starts.
                            prefs.setDidSeeVersionMsg(MainActivity.this.getString(R.string.version_code));
                            MainActivity.this.showVersionMessage(vm);
                        }
                    }
                }

                // A cancelled read is ignored; the flag stays unset and a later start tries again.
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        }
    }

    /**
     * Each card gets its own fade-in with a start offset of 80 ms times its position, so in the
     * order new words, verbs, practice, dictionary, friends the delays are 80, 160, 240, 320 and
     * 400 ms.
     */
    public void animateCards() {
        int[] cardsArray = {newWordsCard.getId(), verbsCard.getId(), practiceCard.getId(), dictionaryCard.getId(), friendsCard.getId()};
        int i = 1;
        for (int cardId : cardsArray) {
            CardView card = findViewById(cardId);
            // A fresh Animation per card is needed because each one carries a different start
            // offset.
            Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
            fadeInAnimation.setStartOffset(i * 80);
            card.startAnimation(fadeInAnimation);
            i++;
        }
    }

    /**
     * Opens the chosen info screen or signs out, then closes the drawers; an unmatched id only
     * closes the drawers.
     */
    public void handleNavDrawerItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_first:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.nav_second:
                startActivity(new Intent(this, FAQActivity.class));
                break;
            case R.id.nav_third:
                startActivity(new Intent(this, OnBoardingActivity.class));
                break;
            case R.id.nav_fourth:
                // Sign-out clears a Facebook session if one exists and, when a Firebase user
                // exists, signs out the Google client and then Firebase.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                if(FirebaseAuth.getInstance().getCurrentUser() != null) {
                    (new GoogleSignInHelper(this)).getClient().signOut().addOnCompleteListener(MainActivity::onSignOutComplete);
                }
                // LoginActivity opens and this activity finishes at once, without waiting for the
                // sign-out tasks to complete.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
        drawerLayout.closeDrawers();
        drawerLayout.setSelected(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the Facebook callback manager first, whatever its request code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // 202 is the request code onClick uses for GalleryActivity; any other code, or a result
        // other than RESULT_OK, gets no further handling here.
        if (requestCode == 202) {
            if (resultCode == RESULT_OK) {
                // The spinner replaces the picture until the load or upload finishes.
                progressBar.setVisibility(View.VISIBLE);
                profilePicView.setVisibility(View.INVISIBLE);
                // GalleryActivity returns the pick in the PICTURE string extra; the CUSTOM flag,
                // false when absent, decides whether it is parsed as a file URI and uploaded.
                final String fromGallery = data.getStringExtra("PICTURE");
                boolean custom = data.getBooleanExtra("CUSTOM", false);
                if (custom) {
                    Uri uri = Uri.parse(fromGallery);
                    StorageReference rootRef = FirebaseStorage.getInstance().getReference().child("custom_profiles");
                    final StorageReference storageRef = rootRef.child("/" + MyApplication.thisUser.getUid() + ".png");
                    final StorageReference uploadRef = rootRef.child("/" + MyApplication.thisUser.getUid() + ".png");
                    // The old file at custom_profiles/<uid>.png is deleted first, and when that
                    // delete completes, with success or failure, the new file is uploaded to the
                    // same path.
                    storageRef.delete().addOnCompleteListener(task -> uploadProfilePic(uploadRef, uri, task));
                } else {
                    // A non-custom pick is used as the picture value directly, saved to the
                    // database and loaded with caching off, and the spinner is hidden at once
                    // instead of waiting for Glide.
                    MyApplication.thisUser.setProfilePic(fromGallery);
                    databaseRef.child("users").child(MyApplication.thisUser.getUid()).child("profilePic").setValue(MyApplication.thisUser.getProfilePic());
                    Glide.with(this).clear(profilePicView);
                    Glide.with(this)
                            .load(MyApplication.thisUser.getProfilePic())
                            .apply(new RequestOptions().skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE).circleCrop().placeholder(R.drawable.blankprofile))
                            .into(profilePicView);
                    progressBar.setVisibility(View.GONE);
                    profilePicView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // A second back press within 3 seconds leaves the app
    @Override
    public void onBackPressed() {
        // On the second press the whole drawer layout shrinks and fades over 300 ms before
        // restartToHome; without a layout the app leaves at once.
        if (exitPending) {
            if (drawerLayout != null) {
                drawerLayout.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Left invisible so onResume can detect this state and reverse the
                                // animation if the screen comes back.
                                drawerLayout.setVisibility(View.INVISIBLE);
                                restartToHome();
                            }
                        });
            } else {
                restartToHome();
            }
        } else {
            Toast.makeText(this, "לחץ פעם נוספת ליציאה", Toast.LENGTH_SHORT).show();
            exitPending = true;
            // Clears the flag after 3000 ms, so a second press at 2.5 s leaves the app while one
            // at 3.5 s shows the toast again.
            new Handler().postDelayed(this::resetExitPending, 3000);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch picks a destination and plays that card's click animation; clicks arrive on
        // the main thread, so runOnUiThread runs the animation immediately.
        Intent intent = null;
        if (view == this.newWordsCard) {
            intent = new Intent(this, LearnStartActivity.class);
            runOnUiThread(this::animateNewWordsClick);
        } else if (view == profilePicView) {
            // The profile picture opens GalleryActivity for result with code 202 and returns
            // early, since its outcome is handled in onActivityResult.
            startActivityForResult(new Intent(this, GalleryActivity.class), 202);
            return;
        } else if (view == dictionaryCard) {
            intent = new Intent(this, CategoriesActivity.class);
            intent.putExtra("Fragment", "17");
            runOnUiThread(this::animateDictionaryClick);
        } else if (view == verbsCard) {
            runOnUiThread(this::animateVerbsClick);
            intent = new Intent(this, VerbsActivity.class);
        } else if (view == practiceCard) {
            // Practice needs level 2 or more: a level-1 user gets a toast and nothing opens.
            if (MyApplication.thisUser.getLvl() < 2) {
                Toast.makeText(this, "איזור למשתמשים ברמה 2 ומעלה בלבד", Toast.LENGTH_SHORT).show();
                return;
            } else {
                runOnUiThread(this::animatePracticeClick);
                intent = new Intent(this, PracticeStartActivity.class);
            }
        } else if (view == friendsCard) {
            intent = new Intent(this, FriendsMenuActivity.class);
            intent.putExtra("Fragment", 2);
            runOnUiThread(this::animateFriendsClick);
        } else if (view == fab) {
            // The fab opens ProgressActivity without a click animation.
            intent = new Intent(this, ProgressActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toggle can refresh its indicator.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views; analytics, the Facebook
        // callback manager and the database root are then prepared before onStart uses them.
        setContentView(R.layout.activity_main);
        initViews();
        FirebaseAnalytics.getInstance(this);
        callbackManager = CallbackManager.Factory.create();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        NavigationView navigationView = findViewById(R.id.left_drawer);
        setupNavigationListener(navigationView);
        setupDrawerToggle();
        // Starts the staggered card fade-ins on top of the single fade started in initViews.
        runOnUiThread(this::animateCards);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item; because its override returns false,
        // the call still reaches super.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer state once the activity's own state has
        // been restored.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the picture on every resume, skipped while no user is loaded.
        if (MyApplication.thisUser != null) {
            Glide.with(getApplicationContext()).load(MyApplication.thisUser.getProfilePic()).into(profilePicView);
        }
        // In this class only the back-press exit animation makes the layout invisible; this scales
        // and fades it back in over 200 ms and then replays the card fade-ins.
        if (drawerLayout.getVisibility() == View.INVISIBLE) {
            drawerLayout.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .alpha(1f)
                    .setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            drawerLayout.setVisibility(View.VISIBLE);

                            animateCards();
                        }
                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (MyApplication.thisUser == null) return; // the user check above leaves this screen or relaunches it
        ((TextView)getActionbar().findViewById(R.id.txt_welcome)).setText(String.format("מרחבא יא %s!", MyApplication.thisUser.getName()));
        ((TextView)headerLayout.findViewById(R.id.userFullName)).setText(MyApplication.thisUser.getFullName());
        ((TextView)headerLayout.findViewById(R.id.userEmail)).setText(MyApplication.thisUser.getEmail());
        // Header texts, the picture and the level badge are refreshed from thisUser on every
        // start.
        Glide.with(getApplicationContext()).load(MyApplication.thisUser.getProfilePic()).into(profilePicView);
        // Level.getLevelDrawable turns the user's level into the fab's badge image.
        fab.setImageDrawable(Level.getLevelDrawable(MyApplication.thisUser.getLvl(), this));
        // When prefs do not record the database as resolved for this version code, DBUpdateManager
        // receives initGetSocial as a callback instead of this method calling it; otherwise
        // GetSocial setup starts directly.
        if(!SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE).didResolveDbForVersion(MainActivity.this.getString(R.string.version_code))) {
            DBUpdateManager.updateDb(MainActivity.this::initGetSocial, this, MainActivity.this.getString(R.string.version_code));
        } else {
            initGetSocial();
        }
    }
}
