/*
 * Caches the verb and word lists as Gson JSON files in the app's cache directory, with each list's
 * last sync date kept in SharedPrefsHandler. A list counts as outdated once its sync date is more
 * than five days old. Callers check shouldReload… first, then either read the cached list or write
 * a fresh one. A sync date moves forward only after its file is written successfully.
 */
package com.melveRio.anaAref.Helpers;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.WordA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DictionaryCachingManager {

    private static final String VERB_LIST_FILE_NAME = "verblist.json";
    private static final String WORD_LIST_FILE_NAME = "wordlist.json";

    private static final Gson GSON = new Gson();

    private Context context;
    private SharedPrefsHandler prefs;

    public DictionaryCachingManager(Context context) {
        this.context = context;
        this.prefs = SharedPrefsHandler.getPrefs(context, Context.MODE_PRIVATE);
    }

    /**
     * Returns the file's lines joined with no line breaks, which is harmless for the single-line
     * JSON written by writeToStorage. Any IOException, including a missing file, returns null.
     */
    private String getFromStorage(String fileName) {
        File directory = this.context.getCacheDir();
        File file = new File(directory, fileName);
        try (FileInputStream fis = new FileInputStream(file);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder sb = new StringBuilder();
            String line;

            while((line = bufferedReader.readLine()) != null ) {
                sb.append(line);
            }

            return sb.toString();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Example: if today is the 10th, the cutoff is the 5th, so a sync on the 4th is outdated and
     * one on the 6th is not. lastSyncDate must not be null.
     */
    private boolean isCacheOutdated(Date lastSyncDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DAY_OF_MONTH, -5);

        return lastSyncDate.before(cal.getTime());
    }

    private boolean writeToStorage(List list, String fileName) {
        File directory = this.context.getCacheDir();
        File file = new File(directory, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // String.getBytes() uses the platform default charset, which is UTF-8 on Android.
            fos.write(GSON.toJson(list).getBytes());
            fos.flush();
            return true;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    public List<Verb> getCachedVerbList() {
        Type listType = new TypeToken<List<Verb>>() {}.getType();
        // If the file cannot be read, fromJson receives null and Gson returns null, so callers
        // must handle a null list.
        return GSON.fromJson(getFromStorage(VERB_LIST_FILE_NAME), listType);
    }

    public List<WordA> getCachedWordList() {
        Type listType = new TypeToken<List<WordA>>() {}.getType();
        return GSON.fromJson(getFromStorage(WORD_LIST_FILE_NAME), listType);
    }

    public boolean shouldReloadVerbsList() {
        return isCacheOutdated(this.prefs.getLastVerbListSyncDate());
    }

    public boolean shouldReloadWordsList() {
        return isCacheOutdated(this.prefs.getLastWordListSyncDate());
    }

    public void writeVerbsListToStorage(List<Verb> list) {
        boolean didWriteToStorage = writeToStorage(list, VERB_LIST_FILE_NAME);
        // A failed write leaves the old date, so the list still counts as outdated and will be
        // reloaded.
        if (didWriteToStorage) {
            this.prefs.setLastVerbListSyncDate();
        }
    }

    public void writeWordListToStorage(List<WordA> list) {
        boolean didWriteToStorage = writeToStorage(list, WORD_LIST_FILE_NAME);
        if (didWriteToStorage) {
            this.prefs.setLastWordListSyncDate();
        }
    }
}
