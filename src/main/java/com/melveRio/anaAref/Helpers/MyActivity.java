package com.melveRio.anaAref.Helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.GalleryActivity;
import com.melveRio.anaAref.Activities.LearnActivity;
import com.melveRio.anaAref.Activities.LoginActivity;
import com.melveRio.anaAref.Activities.SetupProfileActivity;
import com.melveRio.anaAref.Activities.WelcomeScreen;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.R;
import com.onesignal.OneSignal;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base activity. Applies RTL layout and the custom action bar, and on every start makes sure
 * MyApplication.thisUser is loaded from prefs or the server before the screen is used.
 */
public class MyActivity extends AppCompatActivity {

    /**
     * Entries are names relative to the app package, such as "Activities.LoginActivity", which is
     * the form getLocalClassName() returns.
     */
    private final static List<String> excludedActivities=new ArrayList<>(); //on these activities UserA will not be read from shared prefs or server
    //because on these activities UserA may not exist

    private Context context;
    private ErrorHandler errorHandler;
    private SharedPrefsHandler prefs;
    private View actionBar;

    static{
        // Stripping the package prefix makes these names comparable with getLocalClassName().
        excludedActivities.add(WelcomeScreen.class.getName().replace("com.melveRio.anaAref.",""));
        excludedActivities.add(LoginActivity.class.getName().replace("com.melveRio.anaAref.",""));
        excludedActivities.add(LearnActivity.class.getName().replace("com.melveRio.anaAref.",""));
        excludedActivities.add(GalleryActivity.class.getName().replace("com.melveRio.anaAref.",""));
        excludedActivities.add(SetupProfileActivity.class.getName().replace("com.melveRio.anaAref.",""));
    }

    /**
     * Reads users/<uid> once. On success the user is loaded; if the record is missing or cannot be
     * mapped, the user is sent to profile setup. onRead runs on every path, including cancel,
     * once the read calls back on the main thread. After a cancel, thisUser stays null.
     */
    private void getUserFromServer(final FirebaseUser fbUser, @NonNull final Runnable onRead){
        FirebaseDatabase.getInstance().getReference().child("users")
                .child(fbUser.getUid()).addListenerForSingleValueEvent(new ValueEventListener(){
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            UserA user = dataSnapshot.getValue(UserA.class);
                            if(user!=null){
                                // The uid comes from the auth user, not from the snapshot.
                                user.setUid(fbUser.getUid());
                                MyApplication.setThisUser(user);
                            }
                            else{
                                goToProfileSetupScreen(fbUser.getEmail());
                            }
                        }
                        else{
                            goToProfileSetupScreen(fbUser.getEmail());
                        }
                        onRead.run();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        onRead.run();
                    }
                });
    }

    private void relaunchUnlessFinishing(){
        if(!isFinishing()){
            startActivity(getIntent());
            finish();
        }
    }

    //UserA does not exist and he should do the profile setup process
    private void goToProfileSetupScreen(String email){
        Intent intent=new Intent(context, SetupProfileActivity.class);
        intent.putExtra("SOURCE","EMAIL");
        intent.putExtra("EMAIL",email);
        startActivity(intent);
        finish();
    }

    /**
     * Signing out first means the login screen starts without a Firebase session.
     */
    private void goToLoginScreen(){
        FirebaseAuth.getInstance().signOut();
        Intent intent=new Intent(context,LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //sets the level and records an analytic
    public static void lvlUp(Context context, int level, String uid){
        Bundle bundle=new Bundle();
        FirebaseAnalytics analytics= FirebaseAnalytics.getInstance(context);
        DatabaseReference reference= FirebaseDatabase.getInstance().getReference();
        analytics.setUserId(uid);
        bundle.putInt("lvl",level);
        analytics.logEvent("lvl_up",bundle);
        reference.child("users").child(uid).child("lvl").setValue(level);
        reference.child("leaderboard").child(uid).child("lvl").setValue(level);
        Story story=new Story(StoryType.lvlUp);
        story.setLvl(level);
        reference.child("storyboards").child(uid).child("stories").push().setValue(story);

        MyApplication.thisUser.lvl=level;
        // The prefs copy is a separate object, so it is updated and saved explicitly.
        UserA user= SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE).getUser();
        user.setLvl(level);
        if (MyApplication.thisUser.testLevel != null && MyApplication.thisUser.testLevel < level){
            reference.child("users").child(uid).child("testLevel").setValue(level);
            MyApplication.thisUser.testLevel =level;
            user.testLevel =level;
        }
        SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE).setUser(user);
        OneSignal.sendTag("lvl",String.valueOf(level));
    }

    public boolean dailyBonusGiven(){
        return prefs.wasDailyBonusGiven();
    }

    /**
     * Adds 10 to leaderboard/<key>/fromBonus, e.g. 40 becomes 50. If that field is missing, no
     * bonus is written, but lastActive and the local "given" mark are still set.
     */
    public void giveDayBonus(final String receiverKey){
        final DatabaseReference ref=FirebaseDatabase.getInstance().getReference();
        ref.child("leaderboard").child(receiverKey).child("fromBonus").addListenerForSingleValueEvent(
        new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Integer fromBonus=dataSnapshot.getValue(Integer.class);
                if(fromBonus!=null){
                    fromBonus+= 10;
                    dataSnapshot.getRef().setValue(fromBonus);
                }
                // Uses the device's default time zone and locale.
                DateFormat df = new SimpleDateFormat("dd/MM/yy");
                String date = df.format(new Date());
                ref.child("leaderboard").child(receiverKey).child("lastActive").getRef().setValue(date);
                prefs.setDailyBonusAsGiven();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    /**
     * Runs from onStart. Excluded screens return at once. Otherwise the user is loaded from prefs,
     * then from the server, and the login screen is the last resort.
     */
    public void activityStartupNullUserCheck(){
        //------Start of profile loading/creating procedure------
        if(MyApplication.thisUser==null) { //each activity except profile setup activity must start with this
            if(excludedActivities.contains(getLocalClassName())){
                return;
            }
            UserA user= prefs.getUser();
            if(user!=null){
                MyApplication.setThisUser(user);
                // Relaunches with the same intent so the screen is rebuilt with a user present.
                startActivity(getIntent());
                finish();
            }
            else{
                if(FirebaseAuth.getInstance().getCurrentUser()!=null){
                    // The screen is relaunched once the read calls back, unless it already left for
                    // profile setup.
                    getUserFromServer(FirebaseAuth.getInstance().getCurrentUser(), this::relaunchUnlessFinishing);
                }
                else{
                    goToLoginScreen();
                }
            }
        }
        //------End of profile loading/creating procedure------
    }

    /**
     * Returns true if a user is in memory, was read from prefs, or a server read was started. A
     * true after the server read does not promise that thisUser is set (record missing or read
     * cancelled, or not back yet). Returns false when no one is signed in. No screens are excluded
     * here.
     */
    public boolean checkUserNonNull(){
        //------Start of profile loading/creating procedure------
        if(MyApplication.thisUser==null) { //each activity except profile setup activity must start with this
            //------Step 1: Load user from shared preferences
            UserA user=SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE).getUser();
            if(user!=null){
                MyApplication.setThisUser(user);
                return true;
            }
            else{
                //------Step 2: Load user from server
                if(FirebaseAuth.getInstance().getCurrentUser()!=null){
                    // The read completes later on the main thread and sets thisUser then.
                    getUserFromServer(FirebaseAuth.getInstance().getCurrentUser(), () -> { });
                    return true;
                }
                return false;
            }
        }
        else {
            return true;
        }
        //------End of profile loading/creating procedure------
    }

    @Override
    protected void onStart() {
        super.onStart();
        activityStartupNullUserCheck();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context=this;
        errorHandler=new ErrorHandler(this);
        prefs= SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE);
        // Lays out the whole window right-to-left for every subclass.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // CategoriesActivity keeps the default bar. For it, or when there is no action bar,
            // getActionbar() returns null.
            if(!getClass().getSimpleName().equals("CategoriesActivity")){
                getSupportActionBar().setDisplayShowCustomEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                actionBar = LayoutInflater.from(this).inflate(R.layout.mainview_actionbar,null);
                getSupportActionBar().setCustomView(actionBar);
            }
        }
    }

    public boolean didPracticeToday(){
        return prefs.didPracticeToday();
    }
    public boolean didNewWordsToday(){
        return prefs.didNewWordsToday();
    }
    public boolean didVerbsToday(){
        return prefs.didVerbsToday();
    }
    public void setPlayedToday(String game){prefs.setPlayedToday(game);}
    public void resetBonusDays(){prefs.resetGamesLastPlayed();}

    /**
     * Adds one to activityDays on the server and in memory. Does nothing without a user or uid.
     */
    public void updateActivityDays(){
        if(MyApplication.thisUser!=null && MyApplication.thisUser.getUid()!=null){
            String uid=MyApplication.thisUser.getUid();
            int activityDays=MyApplication.thisUser.getActivityDays();
            FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                    .child("activityDays").setValue(++activityDays);
            MyApplication.thisUser.setActivityDays(activityDays);
        }
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public AlertDialog.Builder createNewDialog(Context context, String message){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(message);
        return dialogBuilder;
    }

    public View getMainView(){
        return findViewById(R.id.mainView);
    }

    public View getActionbar(){return actionBar;}
}
