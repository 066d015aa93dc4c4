/*
 * Shows a friend's profile passed in as JSON, fades the details in once the avatar request ends,
 * and lets the user email or unfriend that person. onCreate postpones the shared-element enter
 * transition on Lollipop and later, hides the details wrapper, and parses the "Profile" extra into
 * a FriendsFragment.FriendEntry for bindFriend. The Glide listener in bindFriend resumes that
 * transition and reveals the details, so the screen's entrance waits on the image request. Leaving
 * sets a result intent whose boolean "delete" extra tells the caller what happened. It is false on
 * back, and true after a confirmed unfriend, which also removes both users' following entries in
 * Firebase.
 */
package com.melveRio.anaAref.Activities.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyAlerts;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

public class ProfileDetailsActivity extends MyActivity {

    /**
     * Set to this activity in onCreate and used as the Toast context after a confirmed unfriend.
     */
    private Context context;
    private ImageView avatarImage;
    private TextView levelText;
    private TextView nameText;
    private TextView emailText;
    private TextView lastActiveText;
    private TextView progressText;
    private TextView totalScoreText;
    private TextView activityDaysText;
    private Button emailButton;
    private Button deleteButton;
    private FriendsFragment.FriendEntry friendEntry;
    private CardView mainLayout;
    private LinearLayout contentWrapper;

    /**
     * Loads the avatar and fills every text view from the entry, then wires both buttons to act on
     * the same user. Expects findViews to have run first, since every view field is used here.
     */
    private void bindFriend(FriendsFragment.FriendEntry entry) {


        UserA user = entry.user;

        // Both callbacks return false. The first resumes the postponed transition and shows the
        // details at once; the second waits for the avatar's layout and reveals the details.
        Glide.with(this)
                .load(user.getProfilePic())
                .apply(new RequestOptions()
                        .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load still resumes the postponed transition, otherwise the
                        // entering screen would stay held back waiting for an image that never
                        // arrives.
                        ProfileDetailsActivity.this.supportStartPostponedEnterTransition();
                        showContent();
                        // Returning false lets Glide go on with its own handling of the target, so
                        // the image or error result is still applied to avatarImage.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        {
                            // The transition starts on the avatar's next pre-draw pass, once the
                            // image is laid out, and the details fade in 300 ms later, after the
                            // transition has begun.
                            startTransitionOnPreDraw(avatarImage);
                            new Handler().postDelayed(() -> showContent(),300);
                        }
                        else{
                            // Below Lollipop no transition was postponed, so the details are shown
                            // at once.
                            showContent();
                        }

                        return false;
                    }
                })
                .into(avatarImage);
        nameText.setText(user.getFullName());
        // Each line fills a format string resource with one field; lastActive comes from the entry
        // itself, not from the user object.
        levelText.setText(String.format(getString(R.string.friend_level), user.getLvl()));
        emailText.setText(String.format(getString(R.string.friend_email),user.getEmail()));
        activityDaysText.setText(String.format(getString(R.string.friend_activity_days),user.getActivityDays()));
        progressText.setText(String.format(getString(R.string.friend_progress), user.getTotalProgress()));
        totalScoreText.setText(String.format(getString(R.string.friend_total),user.getTotalScore()));
        lastActiveText.setText(String.format(getString(R.string.friend_last_active),entry.lastActive));

        emailButton.setOnClickListener(view -> sendEmail(user,view));

        deleteButton.setOnClickListener(view -> showDeleteDialog(entry,view));

    }

    private void showContent()
    {
        // Fades the details from transparent to opaque over 250 ms; the wrapper is made visible
        // first because onCreate left it INVISIBLE.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(250);
        contentWrapper.setVisibility(View.VISIBLE);
        contentWrapper.startAnimation(alphaAnimation);
    }

    private void hideContent()
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(250);
        contentWrapper.startAnimation(alphaAnimation);
        // An AlphaAnimation keeps no alpha once it ends, so without setting INVISIBLE after the
        // same 250 ms the details would reappear at full opacity.
        new Handler().postDelayed(() -> hideWrapper(),250);
    }

    private void findViews() {

        avatarImage = findViewById(R.id.img_friend);
        levelText = findViewById(R.id.text_friend_lvl);
        nameText = findViewById(R.id.text_friend_name);
        emailText = findViewById(R.id.text_email);
        activityDaysText = findViewById(R.id.text_activity_days);
        lastActiveText = findViewById(R.id.text_last_active);
        progressText = findViewById(R.id.text_progress);
        totalScoreText = findViewById(R.id.text_total);
        emailButton = findViewById(R.id.btn_send_email);
        mainLayout = findViewById(R.id.main_layout);
        contentWrapper = findViewById(R.id.relative_layout_wrapper);
        deleteButton = findViewById(R.id.btn_delete_friend);
    }

    private void sendEmail(UserA user, View clickedView)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this

        // EXTRA_EMAIL takes an array of recipients; here it holds only the friend's address. When
        // no app resolves the intent, the tap does nothing.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{user.getEmail()});

        // Verify that some activity can handle the intent
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent,"שלח אימייל למשתמש"));
        }
    }

    private void onDeleteConfirmed(FriendsFragment.FriendEntry entry, DialogInterface dialog, int which) {

        dialog.dismiss();

        Toast.makeText(context, "המשתמש נמחק מרשימת החברים שלך", Toast.LENGTH_SHORT).show();

        String friendUid = entry.user.getUid();

        // Both directions are removed: this user's following entry for the friend and the friend's
        // entry for this user. The removals are started without waiting for their outcome, so the
        // toast and finish do not depend on them.
        DatabaseReference database = FirebaseDatabase.getInstance().getReference();
        database.child("users").child(MyApplication.thisUser.getUid()).child("following").child(friendUid).removeValue();
        database.child("users").child(friendUid).child("following").child(MyApplication.thisUser.getUid()).removeValue();

        Intent intent = new Intent();
        intent.putExtra("delete",true);
        // When this activity is embedded as a child, the result is set on the parent activity
        // instead.
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    private static void onDeleteCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showDeleteDialog(FriendsFragment.FriendEntry entry, View clickedView) {
        // Only the positive button reaches onDeleteConfirmed; the message uses getName, not the
        // full name shown on screen.
        MyAlerts.showAlertPosAndNeg(this,
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setMessage("את/ה בטוח/ה שברצונך לבטל את החברות עם " + entry.user.getName() + "?")
                        .setPositiveButton("ביטול חברות", (dialog,which) -> onDeleteConfirmed(entry,dialog,which))
                        .setNegativeButton("לא לבטל",ProfileDetailsActivity::onDeleteCancelled)
        );
    }

    private void hideWrapper() {
        contentWrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * Calls the superclass back handling directly, since calling onBackPressed here would rerun
     * this override and schedule another fade.
     */
    private void finishBack() {
        super.onBackPressed();
    }

    private void startTransitionOnPreDraw(final ImageView imageView) {
        imageView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes it fire only once; returning true lets
                        // this frame draw.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Start the transition once all views have been
                        // measured and laid out
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            supportStartPostponedEnterTransition();
                        return true;
                    }
                });
    }

    @Override
    public void onBackPressed() {

        // Reports delete=false so the caller knows the friend stays, then fades the details out
        // and finishes after the same 250 ms the fade takes.
        Intent intent = new Intent();
        intent.putExtra("delete",false);
        if (getParent() == null) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            getParent().setResult(Activity.RESULT_OK, intent);
        }
        hideContent();
        new Handler().postDelayed(() -> finishBack(),250);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);

        findViews();

        context = this;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Held back until the avatar request ends in bindFriend; the transition name lets the
            // entering layout be matched as a shared element.
            supportPostponeEnterTransition();
            mainLayout.setTransitionName(getString(R.string.main_layout));
        }

        // Kept hidden until showContent fades it in after the avatar request completes.
        contentWrapper.setVisibility(View.INVISIBLE);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            Gson gson = new Gson();
            // The "Profile" extra holds the entry as JSON; a missing extra, or one that parses to
            // null, leaves the screen unbound.
            friendEntry = gson.fromJson(bundle.getString("Profile"),FriendsFragment.FriendEntry.class);

            if (friendEntry != null)
            {
                bindFriend(friendEntry);
            }
        }
        this.setTitle("");
    }
}
