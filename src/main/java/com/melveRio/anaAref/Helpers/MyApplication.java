/*
 * Holds process-wide state in static fields: the current user, a singleton handle to the
 * Application, and a font size offset. onCreate stores the singleton, sets up OneSignal and mobile
 * ads, and loads the saved offset, so getInstance and fontDeviation are only meaningful after it
 * runs. setThisUser and silentLevelUp both dereference thisUser, so they need a non-null user.
 */
package com.melveRio.anaAref.Helpers;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.StoryType;
import com.melveRio.anaAref.Pojos.UserA;
import com.onesignal.OneSignal;

@Keep
public class MyApplication extends MultiDexApplication {

    public static UserA thisUser;
    private static MyApplication singleton;
    public static int fontDeviation;

    /**
     * Changes only the in-memory offset; onCreate reloads the saved value from preferences on the
     * next start.
     */
    public static void updateFonts(int deviation){fontDeviation=deviation;}

    /**
     * The view's text size in sp with the deviation added. The pixel size is turned back into sp
     * under the system font scale (non-linear from Android 14), e.g. 42 px at density 3.0 and font
     * scale 1.0 with deviation 2 gives 16.
     */
    public static float fontSizeInSp(TextView view) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                ? TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, view.getTextSize(), metrics)
                : view.getTextSize() / metrics.scaledDensity) + fontDeviation;
    }

    public static MyApplication getInstance(){
        return singleton;
    }

    public UserA getThisUser() {
        return thisUser;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that static helpers such as silentLevelUp can reach an application
        // context through getInstance.
        singleton = this;
        //---------------------------------
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        MobileAds.initialize(this);
        fontDeviation=SharedPrefsHandler.getPrefs(this, Context.MODE_PRIVATE).getFontPrefrences();
    }

    /**
     * Writes the new level and total score to both the user record and the leaderboard. It then
     * updates the in-memory user, saves it to preferences and adds a level-up story, without
     * logging an analytics event.
     */
    public static void silentLevelUp(Integer level, String uid, int totalScore){
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference();
        reference.child("users").child(uid).child("lvl").setValue(level);
        reference.child("users").child(uid).child("totalProgress").setValue(totalScore);
        reference.child("leaderboard").child(uid).child("lvl").setValue(level);
        reference.child("leaderboard").child(uid).child("progressSum").setValue(totalScore);

        MyApplication.thisUser.totalProgress=totalScore;
        MyApplication.thisUser.lvl=level;
        // testLevel is raised only when it is set and lower than the new level. For example,
        // testLevel 3 with level 5 becomes 5, while null or 7 stays as it is.
        if (MyApplication.thisUser.testLevel != null && MyApplication.thisUser.testLevel < level){
            reference.child("users").child(uid).child("testLevel").setValue(level);
            MyApplication.thisUser.testLevel =level;
        }
        // Saves the in-memory user after the fields above have changed, so the preferences match
        // thisUser.
        SharedPrefsHandler.getPrefs(getInstance().getApplicationContext(), Context.MODE_PRIVATE).setUser(MyApplication.thisUser);
        Story story=new Story(StoryType.lvlUp);
        story.setLvl(level);
        reference.child("storyboards").child(uid).child("stories").push().setValue(story);
        OneSignal.sendTag("lvl",String.valueOf(level));
    }

    public static void setThisUser(UserA thisUser) {
        MyApplication.thisUser = thisUser;
        // The user must be non-null here. The uid may be null, in which case only the log line is
        // skipped.
        if(MyApplication.thisUser.getUid()!=null){
            Log.i("MyApplication.class","Logged in user: "+MyApplication.thisUser.getUid());
        }
        OneSignal.setEmail(MyApplication.thisUser.getEmail());
    }
}
