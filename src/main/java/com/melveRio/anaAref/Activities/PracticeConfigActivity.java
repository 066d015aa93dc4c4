/*
 * Builds a per-level word picker for a custom practice and passes the chosen word ids to
 * PracticeActivity. onCreate reads the practice scores from SharedPrefsHandler and any saved
 * selection of ids from this activity's own preferences. It then takes the word list from the
 * local cache, or from the "words" node of the Firebase database, which also refreshes the cache.
 * populateList puts the words into one group per level and connects the adapter and the click
 * handlers. On confirm, startCustomPractice needs at least 7 selected words. It may store the
 * selection, then either returns the ids to its caller (change mode) or starts the practice
 * itself.
 */
package com.melveRio.anaAref.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.MyActivity;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Helpers.MyExpandableAdapter;
import com.melveRio.anaAref.Helpers.SharedPrefsHandler;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.ConfigChild;
import com.melveRio.anaAref.Pojos.ConfigGroup;
import com.melveRio.anaAref.Pojos.Level;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeConfigActivity extends MyActivity {

    private ExpandableListView expandableListView;
    private TextView confirmTextView;
    private ProgressBar progressBar;
    private CheckBox saveChoiceCheckBox;
    private MyExpandableAdapter groupAdapter;
    private Context context;
    private boolean isChangeMode = false;
    private boolean hasSavedSelection = false;
    private List<Integer> selectedIds;
    private DictionaryCachingManager cachingManager;
    private DatabaseReference databaseReference;

    /**
     * Reached only when a cached list exists and the caching manager reports no reload is due. The
     * server flag still has the final say, and a failed flag read is not reported: it falls back
     * to a full download, so the error handler only runs if that download also fails.
     */
    private void loadWordsWithForceCheck(Map<Integer, Integer> scoreList, List<WordA> wordList) {
        databaseReference.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadWordsFromServer(scoreList);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The cached list is used only when the server explicitly says no reload is needed
                Boolean forceLoad = dataSnapshot.getValue(Boolean.class);
                if (forceLoad != null && !forceLoad) {
                    populateList(scoreList, wordList);
                } else {
                    loadWordsFromServer(scoreList);
                }
            }
        });
    }

    /**
     * The list is shown before it is written to the cache, so the screen does not wait on storage.
     * On failure the spinner is hidden and the error goes to the handler inherited from
     * MyActivity; the list stays empty and confirm has no listener.
     */
    private void loadWordsFromServer(Map<Integer, Integer> scoreList) {
        databaseReference.child("words").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final List<WordA> wordList = dataSnapshot.getValue(new GenericTypeIndicator<List<WordA>>() {});
                populateList(scoreList, wordList);
                cachingManager.writeWordListToStorage(wordList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                getErrorHandler().handleError(new ApplicationError(ApplicationErrorType.DATABASE_ERROR, databaseError.toException()));
            }
        });
    }

    /**
     * Counts only children that are both valid for practice and selected. Each id is written with
     * a trailing comma, so words 3, 8 and 12 give "3,8,12,". onCreate's split drops the trailing
     * empty piece when the string is read back.
     */
    private void startCustomPractice(HashMap<String, List<ConfigChild>> children) {
        ArrayList<Integer> selectedPracticeIds = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, List<ConfigChild>> entry : children.entrySet()) {
            List<ConfigChild> list = new ArrayList<>(entry.getValue());
            for (int i = 0; i < list.size(); i++) {
                if ((list.get(i)).getValidForPractice()) {
                    if ((list.get(i)).isSelected()) {
                        selectedPracticeIds.add((list.get(i)).getWord().getId());
                        if (saveChoiceCheckBox.isChecked())
                            stringBuilder.append((list.get(i)).getWord().getId()).append(",");
                    }
                }
            }
        }
        // With 5 words chosen, this shows a toast with the count 5 and nothing is stored or
        // started, so the user stays on the screen.
        if (selectedPracticeIds.size() < 7) {
            Toast.makeText(this, "נא לבחור לפחות 7 מילים! (בחרת " + selectedPracticeIds.size() + ")",
                    Toast.LENGTH_SHORT).show();
        }
        else {
            SharedPreferences defaultPrefs = getPreferences(MODE_PRIVATE);
            // Leaving the box unchecked stores an empty string. The next visit then restores no
            // selection and hasSavedSelection stays false.
            if (!stringBuilder.toString().isEmpty() && saveChoiceCheckBox.isChecked()) {
                defaultPrefs.edit().putString("PRACTICE_IDS", stringBuilder.toString()).apply();
            }
            else {
                defaultPrefs.edit().putString("PRACTICE_IDS", "").apply();
            }
            progressBar.setVisibility(View.VISIBLE);
            Intent si = new Intent(this, PracticeActivity.class);
            si.putExtra("config", "CUSTOM");
            si.putExtra("PRACTICE_IDS", selectedPracticeIds);
            // In change mode the ids go back as this activity's result. PracticeStartActivity
            // receives them under request code 555 and forwards them to its own caller.
            if (isChangeMode) {
                ((Activity)context).setResult(RESULT_OK, si);
                ((Activity)context).finish();
            } else {
                startActivity(si);
                finish();
            }
        }
    }

    private void saveGroupState() {
        groupAdapter.setSaveState();
    }

    private void onConfirmClicked(View v) {
        startCustomPractice(groupAdapter.GetChildren());
    }

    // Only levels the user has reached can be expanded
    private static boolean onGroupClick(int userLvl, ExpandableListView parent, View v, int groupPosition, long id) {
        // groupPosition is zero-based and levels start at 1, so group 2 (level 3) opens only when
        // userLvl is at least 3. Returning true for every click consumes it, so the list's
        // built-in toggle never runs and locked groups stay closed.
        if (groupPosition + 1 <= userLvl) {
            if (parent.isGroupExpanded(groupPosition))
                parent.collapseGroup(groupPosition);
            else parent.expandGroup(groupPosition);
        }
        return true;
    }

    private void populateList(Map<Integer, Integer> scoreList, List<WordA> wordList) {

        final List<ConfigGroup> groups = new ArrayList<>();
        HashMap<String, List<ConfigChild>> children = new HashMap<>();

        // Read once and captured by the group click lambda below, so a level change while the
        // screen is open is not reflected.
        final int userLvl = MyApplication.thisUser.getLvl();
        for (int i = 1; i <= Level.MAX_LEVEL; i++) {
            groups.add(new ConfigGroup("רמה " + i, true, userLvl >= i));
        }

        Map<Integer, List<ConfigChild>> wordLevelsList = new HashMap<>();
        for (int i = 1; i <= Level.MAX_LEVEL; i++) {
            wordLevelsList.put(i, new ArrayList<>());
        }

        // The score map is keyed by position in wordList. With scores {0:40, 3:75}, the words at
        // positions 0 and 3 get progress 40 and 75 and are marked valid; every other word is
        // marked not valid.
        for (int i = 0; i < wordList.size(); i++) {
            ConfigChild configChild;
            if (scoreList.containsKey(i)) {
                WordA word = wordList.get(i);
                word.setProgress(scoreList.get(i));
                configChild = new ConfigChild(true, word);
            }
            else {
                configChild = new ConfigChild(false, wordList.get(i));
            }
            // With a saved selection, every child's flag is set from the saved ids, including
            // words not valid for practice. Without one, each flag keeps whatever ConfigChild
            // starts with.
            if (hasSavedSelection) {
                if (selectedIds.contains(configChild.getWord().getId())) {
                    configChild.SetIsSelected(true);
                } else {
                    configChild.SetIsSelected(false);
                }
            }
            // A word whose level is outside 1..MAX_LEVEL has no bucket and is left out of the
            // list.
            if (wordLevelsList.get(wordList.get(i).getLvl()) != null)
                wordLevelsList.get(wordList.get(i).getLvl()).add(configChild);
        }

        // Group i holds level i+1. Titles differ because each one contains its level number, so no
        // bucket overwrites another in the map.
        for (int i = 0; i < groups.size(); i++) {
            children.put(groups.get(i).getTitle(), wordLevelsList.get(i + 1));
        }

        groupAdapter = new MyExpandableAdapter(this, groups, children);
        expandableListView.setAdapter(groupAdapter);
        if (hasSavedSelection) {
            runOnUiThread(this::saveGroupState);
        }
        // The confirm listener is set only after the adapter exists, so a tap before loading
        // finishes cannot reach a null groupAdapter.
        confirmTextView.setOnClickListener(this::onConfirmClicked);
        expandableListView.setOnGroupClickListener((parent, v, groupPosition, id)
                -> onGroupClick(userLvl, parent, v, groupPosition, id));
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The "change" extra is read by PracticeStartActivity.onActivityResult, which uses it to
        // stay in change mode after this screen is cancelled.
        if (isChangeMode) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("change", true);
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }
        else {
            Intent si = new Intent(this, PracticeStartActivity.class);
            startActivity(si);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        TextView title = getActionbar().findViewById(R.id.txt_welcome);
        title.setText("תרגול מותאם אישית");

        databaseReference = FirebaseDatabase.getInstance().getReference();
        context = this;
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        expandableListView = findViewById(R.id.expandableList);
        confirmTextView = findViewById(R.id.textconfirm);
        saveChoiceCheckBox = findViewById(R.id.saveMyChoice);
        // PracticeStartActivity.openCustomConfig saves these scores just before launching this
        // activity, so they are not passed through the Intent.
        SharedPrefsHandler prefs = SharedPrefsHandler.getPrefs(this, MODE_PRIVATE);
        Map<Integer, Integer> scoreList = prefs.restoreScoreList();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            isChangeMode = extras.getBoolean("change", false);
        }

        // getPreferences is private to this activity, so "PRACTICE_IDS" is shared only between
        // onCreate and startCustomPractice.
        SharedPreferences defaultPrefs = getPreferences(MODE_PRIVATE);
        String practiceIdsPref = defaultPrefs.getString("PRACTICE_IDS", "");
        selectedIds = new ArrayList<>();
        if (!practiceIdsPref.isEmpty()) {
            String[] retrievedIds = practiceIdsPref.split(",");
            for (String id : retrievedIds) {
                selectedIds.add(Integer.valueOf(id));
            }
        }

        if (selectedIds != null && selectedIds.size() > 0) {
            hasSavedSelection = true;
        }

        // Uses the same cache test as PracticeStartActivity.checkCachedData: a cached list is used
        // only if it exists and no reload is due.
        cachingManager = new DictionaryCachingManager(this);
        List<WordA> wordList = cachingManager.getCachedWordList();
        if (wordList != null && !cachingManager.shouldReloadWordsList()) {
            loadWordsWithForceCheck(scoreList, wordList);
        } else {
            loadWordsFromServer(scoreList);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow follows the same path as the back key, including the
        // change-mode result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
