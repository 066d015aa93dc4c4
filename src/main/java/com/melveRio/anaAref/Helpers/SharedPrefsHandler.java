/*
 * Wraps the single "user_prefs" SharedPreferences file. It stores daily-play flags, timestamps as
 * epoch milliseconds, per-version flags, and the user and score map as Gson JSON. getPrefs builds
 * a fresh handler each call, and every setter commits at once, so a value written through one
 * handler is visible to the next.
 */
package com.melveRio.anaAref.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melveRio.anaAref.Pojos.UserA;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@Keep
public class SharedPrefsHandler {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private static final String KEY = "userKey";
    private static final String REFERRAL_KEY = "refKey";
    private static final String FONT_PREFRENCE = "font_pref";

    public static final String DAILY_VERBS = "daily_verbs";
    private static final String DAILY_BONUS_GIVE = "daily_bonus";
    public static final String DAILY_NEW_WORDS = "daily_new_words";
    public static final String DAILY_PRACTICE = "daily_practice";

    private static final String WORDS_LIST_SYNC_DATE = "wordlist_sync";
    private static final String VERBS_LIST_SYNC_DATE = "verblist_sync";
    private static final String TEST_LOCK = "test_lock";
    public static final String DB_CHECK = "db_check_";
    public static final String VERSION_MSG = "version_msg_";

    private static final String USER_PREFS = "user_prefs";
    private static Gson GSON = new Gson();
    private static final String PRACTICE_SCORE_LIST = "PRACTICE_SCORE_LIST";

    @SuppressLint("CommitPrefEdits")
    private SharedPrefsHandler(Context context, int flag) {
        // The flag is passed straight through as the Context file mode, and the file name is
        // always USER_PREFS.
        preferences = context.getSharedPreferences(USER_PREFS, flag);
        // One editor is taken here and reused by every setter, which is why lint's commit warning
        // is suppressed. Each setter calls commit, which writes synchronously and whose success
        // result is ignored.
        editor = preferences.edit();
    }

    /**
     * A missing key reads as 0 millis, the epoch. Never-set dates therefore lie in the past, for
     * example the test lock.
     */
    private Date getDateInternal(String key) {
        long millis = preferences.getLong(key, 0);
        return new Date(millis);
    }

    public static SharedPrefsHandler getPrefs(Context c, int flag) {
        return new SharedPrefsHandler(c, flag);
    }

    /**
     * Stamps the key with the current time.
     */
    private void setDateInternal(String key) {
        editor.putLong(key, new Date().getTime());
        editor.commit();
    }

    /**
     * Reads false until setPlayedToday writes the flag, and again after resetGamesLastPlayed.
     */
    boolean didNewWordsToday() {
        return preferences.getBoolean(DAILY_NEW_WORDS, false);
    }

    boolean didPracticeToday() {
        return preferences.getBoolean(DAILY_PRACTICE, false);
    }

    public boolean didResolveDbForVersion(String version) {
        // Each version has its own key, e.g. version "2" is stored under "db_check_2".
        return preferences.getBoolean(DB_CHECK + version, false);
    }

    public boolean didSeeVersionMsg(String version) {
        return preferences.getBoolean(VERSION_MSG + version, false);
    }

    boolean didVerbsToday() {
        return preferences.getBoolean(DAILY_VERBS, false);
    }

    public int getFontPrefrences() {
        return preferences.getInt(FONT_PREFRENCE, 0);
    }

    public Date getLastReferralCheckDate() {
        long millis = preferences.getLong(REFERRAL_KEY, 0L);
        return new Date(millis);
    }

    Date getLastVerbListSyncDate() {
        return getDateInternal(VERBS_LIST_SYNC_DATE);
    }

    Date getLastWordListSyncDate() {
        return getDateInternal(WORDS_LIST_SYNC_DATE);
    }

    Date getTestAvailableDate() {
        return getDateInternal(TEST_LOCK);
    }

    /**
     * Returns null both when no user was saved and when the stored JSON fails to parse. A parse
     * failure is also reported to Crashlytics.
     */
    public UserA getUser() {
        String userJsonString = preferences.getString(KEY, null);
        if (userJsonString == null) {
            return null;
        }
        try {
            return GSON.fromJson(userJsonString, UserA.class);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * True when the lock time is strictly before now, including when no lock was ever set.
     */
    boolean isTestAvailable() {
        return getDateInternal(TEST_LOCK).before(new Date());
    }

    /**
     * Clears the three daily-play flags in one commit and leaves the daily bonus date as it is.
     */
    void resetGamesLastPlayed() {
        editor.putBoolean(DAILY_VERBS, false);
        editor.putBoolean(DAILY_NEW_WORDS, false);
        editor.putBoolean(DAILY_PRACTICE, false);
        editor.commit();
    }

    /**
     * Gson needs the TypeToken to rebuild Integer keys and values from the JSON object. Returns
     * null when nothing is stored or parsing fails.
     */
    public Map<Integer, Integer> restoreScoreList() {
        String json = preferences.getString(PRACTICE_SCORE_LIST, null);
        if (json == null) {
            return null;
        }
        try {
            Type type = new TypeToken<Map<Integer, Integer>>() {
            }.getType();
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /**
     * Replaces the whole stored map rather than merging into it.
     */
    public void saveScoreList(Map<Integer, Integer> progress) {
        String scoreListJsonString = GSON.toJson(progress);
        editor.putString(PRACTICE_SCORE_LIST, scoreListJsonString);
        editor.commit();
    }

    public void setDailyBonusAsGiven() {
        setDateInternal(DAILY_BONUS_GIVE);
    }

    public void setDidResolveDbForVersion(String version) {
        editor.putBoolean(DB_CHECK + version, true);
        editor.commit();
    }

    public void setDidSeeVersionMsg(String version) {
        editor.putBoolean(VERSION_MSG + version, true);
        editor.commit();
    }

    public void setFontPrefrences(int font_pref) {
        editor.putInt(FONT_PREFRENCE, font_pref);
        editor.commit();
    }

    public void setLastVerbListSyncDate() {
        setDateInternal(VERBS_LIST_SYNC_DATE);
    }

    public void setLastWordListSyncDate() {
        setDateInternal(WORDS_LIST_SYNC_DATE);
    }

    void setPlayedToday(String key) {
        // the key is one of the daily keys declared at the top of the class
        editor.putBoolean(key, true);
        editor.commit();
    }

    /**
     * Adds whole days to the current date-time, so the time of day is kept: a lock set at 14:30
     * for 3 days opens at 14:30 three days later. Zero or negative days make the test available at
     * once.
     */
    public void setTestLock(int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // Now use today date.
        c.add(Calendar.DATE, days);
        long time = c.getTime().getTime();
        editor.putLong(TEST_LOCK, time);
        editor.commit();
    }

    /**
     * Rejects null so the stored user JSON is never the literal "null".
     */
    public void setUser(UserA user) {
        if (user == null) {
            throw new IllegalArgumentException("object is null");
        }
        String userJsonString = GSON.toJson(user);
        editor.putString(KEY, userJsonString);
        editor.commit();
    }

    public void updateLastReferralCheckDate() {
        setDateInternal(REFERRAL_KEY);
    }

    /**
     * Compares calendar day and year in the default time zone, not a 24-hour window. A bonus given
     * at 23:59 no longer counts at 00:01.
     */
    public boolean wasDailyBonusGiven() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // Now use today date.

        // get last given bonus date
        Calendar lastBonus = Calendar.getInstance();
        lastBonus.setTime(getDateInternal(DAILY_BONUS_GIVE));

        return (lastBonus.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR) && lastBonus.get(Calendar.YEAR) == c.get(Calendar.YEAR));
    }
}
