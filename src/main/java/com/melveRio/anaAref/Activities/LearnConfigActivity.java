/*
 * Lets the user hand-pick the words for a custom learning session, grouped by level. onCreate
 * loads the word list for the user's level from a local cache or the database. loadProgress then
 * overlays the user's per-word progress, and buildGroupedList builds the expandable level groups;
 * the list is built only after the progress request returns or fails, and the progress bar stays
 * up until then. Word ids chosen last time are read from private preferences and preselected. On
 * confirm, launchCustomLearning gathers the selected ids, needs at least ten, optionally saves
 * them, and either starts LearnActivity or, in change mode, returns the ids to the caller as a
 * result.
 */
package com.melveRio.anaAref.Activities;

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

import com.google.firebase.crashlytics.FirebaseCrashlytics;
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

public class LearnConfigActivity extends MyActivity
{
    /**
     * Created in buildGroupedList and read back on confirm for the selection state, so it is null
     * until the data has loaded.
     */
    private MyExpandableAdapter adapter;
    private ProgressBar progressBar;
    private CheckBox saveChoiceBox;
    /**
     * loadProgress indexes this list by word id, so position i must hold the word whose id is i.
     */
    private List<WordA> words = new ArrayList<>();
    /**
     * Ids parsed from the saved preference string; empty when nothing was saved.
     */
    private List<Integer> savedIds;
    /**
     * True when launched with the "change" extra: choices are then returned to the caller as
     * results instead of starting LearnActivity.
     */
    private boolean changeMode = false;
    /**
     * When true, every child's selection is set from savedIds instead of being left at its
     * default.
     */
    private boolean hasSavedIds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        activityStartupNullUserCheck();
        TextView titleTxt = getActionbar().findViewById(R.id.txt_welcome);
        titleTxt.setText("לימוד מותאם אישית");

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        saveChoiceBox = findViewById(R.id.saveMyChoice);

        // Change mode comes only from the launching intent; without extras it stays false.
        if(getIntent().getExtras()!=null) changeMode = getIntent().getExtras().getBoolean("change", false);

        //Determine whether there are saved ids from prev time.
        String savedIdsStr = getPreferences(MODE_PRIVATE).
                getString("IDS", "");
        savedIds = new ArrayList<>();
        // The stored string ends with a comma, e.g. "3,7,12,"; split drops the trailing empty
        // piece, giving [3, 7, 12]. An empty string is skipped so no empty number is parsed.
        if(!savedIdsStr.isEmpty()){
            for(String sid : savedIdsStr.split(",")) savedIds.add(Integer.valueOf(sid));
        }
        if(savedIds!=null && savedIds.size() > 0) hasSavedIds = true;

        // Level.valueOf gives null for a level number it has no entry for; the screen then reports
        // a game-model error and closes, since the word count depends on the level.
        Level lvl = Level.valueOf(MyApplication.thisUser.calcGameLevel());
        if(lvl==null){
            getErrorHandler().handleError(new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, null));
            onBackPressed();
            return;
        }

        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        //set the number of words based on user lvl
        final int numOfWords = lvl.getRange();

        //Retrieve all words and progress from DB, then update the UI.
        DictionaryCachingManager dbCache = new DictionaryCachingManager(this);
        List<WordA> cachedWords = dbCache.getCachedWordList();
        // The cache is used only when present and not due for reload, and only its first
        // numOfWords entries are kept, e.g. a range of 300 keeps positions 0..299.
        if(cachedWords!=null && !dbCache.shouldReloadWordsList()){
            words = cachedWords.subList(0, numOfWords);    // only top words;
            loadProgress(db,numOfWords);
        }else{
            // Otherwise the words with keys from "0" up to numOfWords are fetched once and read as
            // a list. If the request is cancelled, only the exception is recorded, so the progress
            // bar stays visible and no list is built.
            db.child("words").orderByKey().startAt("0").
                    endAt(String.valueOf(numOfWords)).
                    addListenerForSingleValueEvent(new ValueEventListener()
                    {
                        @Override
                        public void onCancelled(DatabaseError error)
                        {
                            FirebaseCrashlytics.getInstance().recordException(error.toException());
                        }
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot)
                        {
                            GenericTypeIndicator<List<WordA>> t = new GenericTypeIndicator<List<WordA>>() {};
                            words = dataSnapshot.getValue(t);
                            // Progress is loaded only after words is filled, since loadProgress
                            // writes into it.
                            loadProgress(db,numOfWords);
                        }
                    });
        }
    }

    /**
     * Reads the user's progress node, whose child keys are word ids and whose values are progress
     * numbers, and copies each onto the matching word. Ids at or above numOfWords are skipped so
     * the index stays inside the loaded list. Both outcomes end in buildGroupedList, so a failed
     * progress read still shows the words, just without progress.
     */
    private void loadProgress(DatabaseReference db, int numOfWords)
    {
        db.child("users").child(MyApplication.thisUser.getUid()).child("progress").
                addListenerForSingleValueEvent(new ValueEventListener()
                {
                    @Override
                    public void onCancelled(DatabaseError error)
                    {
                        FirebaseCrashlytics.getInstance().recordException(error.toException());
                        buildGroupedList();
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot)
                    {
                        for(DataSnapshot id : dataSnapshot.getChildren())
                        {
                            Integer fetchedProgress = id.getValue(Integer.class);
                            int wordId = Integer.parseInt(id.getKey());
                            if (fetchedProgress != null && wordId < numOfWords)
                                words.get(wordId).setProgress(fetchedProgress);
                        }
                        buildGroupedList();
                    }
                });
    }

    @Override
    public void onBackPressed(){
        // In change mode, the cancel result carries "change" = true so the caller can keep its own
        // change mode; otherwise this is normal back navigation.
        if(changeMode){
            Intent intent = new Intent();
            intent.putExtra("change", true);
            setResult(RESULT_CANCELED, intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The home button acts as back only in change mode; otherwise it falls through to
                // the default handling.
                if(changeMode){
                    onBackPressed();
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one group per level 1..MAX_LEVEL, marked selected when at or below the user's level,
     * and files each word under the group of its own level. Group titles double as the keys of the
     * children map, so group index i maps to level i+1.
     */
    private void buildGroupedList(){
        final List<ConfigGroup> configGroups = new ArrayList<>();
        HashMap<String, List<ConfigChild>> configChildrenLevels = new HashMap<>();
        final int userLvl = MyApplication.thisUser.calcGameLevel();
        for (int i=1; i<=Level.MAX_LEVEL; i++){
            boolean isSelected = (userLvl >= i);
            configGroups.add(new ConfigGroup("רמה "+ i, true,isSelected));
        }
        Map<Integer,List<ConfigChild>> levels = new HashMap<>();
        for (int i=1; i<=Level.MAX_LEVEL; i++) levels.put(i, new ArrayList<ConfigChild>());
        for (int i = 0; i < words.size(); i++)
        {
            ConfigChild ch = new ConfigChild(words.get(i));
            // With saved ids, every word is explicitly selected or deselected by membership;
            // without them, ConfigChild keeps its own default.
            if(hasSavedIds){
                if(savedIds.contains(ch.getWord().getId())) ch.SetIsSelected(true);
                else ch.SetIsSelected(false);
            }
            // Words whose level has no group, i.e. outside 1..MAX_LEVEL, are dropped.
            if (levels.get(words.get(i).getLvl()) != null)
                levels.get(words.get(i).getLvl()).add(ch);
        }
        for (int i = 0; i < configGroups.size(); i++)
            configChildrenLevels.put(configGroups.get(i).getTitle(), levels.get(i+1));

        adapter = new MyExpandableAdapter(this, configGroups, configChildrenLevels);
        final ExpandableListView expandableList = findViewById(R.id.expandableList);
        expandableList.setAdapter(adapter);
        // Saved selections are applied after the adapter is attached, so setSaveState acts on the
        // adapter the list shows.
        if(hasSavedIds){
            runOnUiThread(()->{  applySaveState();});
        }
        final View.OnClickListener onConfirmClickListener = v -> onConfirmClick(v);
        findViewById(R.id.textconfirm).setOnClickListener(onConfirmClickListener);
        // The click handler always returns true, so the list never runs its own expand on top of
        // the manual toggle.
        expandableList.setOnGroupClickListener((parent, v, groupPosition, id) -> toggleGroupExpansion(userLvl, parent, v, groupPosition, id));
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Groups above the user's level cannot be opened: with userLvl 2, groupPosition 2 is level 3,
     * and since 3 > 2 the click is ignored.
     */
    private static boolean toggleGroupExpansion(int userLvl, ExpandableListView parent, View v, int groupPosition, long id) {
        if(groupPosition+1 > userLvl ) return true;
        else{
            if(parent.isGroupExpanded(groupPosition)){
                parent.collapseGroup(groupPosition);
            }else{
                parent.expandGroup(groupPosition);
            }
            return true;
        }
    }

    private void applySaveState() {
        adapter.setSaveState();
    }

    private void onConfirmClick(View v) {
        launchCustomLearning(adapter.GetChildren());
    }

    /**
     * Walks every group's children in the HashMap's unspecified iteration order, collecting the
     * ids of selected words. When the save box is checked, it also builds the comma list, e.g.
     * "4,9,15,", for the next visit.
     */
    private void launchCustomLearning(final HashMap<String, List<ConfigChild>> children)
    {
        ArrayList<Integer> wordIds = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, List<ConfigChild>> entry : children.entrySet())
        {
            List<ConfigChild> ch = new ArrayList<>(entry.getValue());
            for (int i = 0; i < ch.size(); i++)
            {
                if (ch.get(i).isSelected())
                {
                    wordIds.add(ch.get(i).getWord().getId());
                    if(saveChoiceBox.isChecked()) sb.append(ch.get(i).getWord().getId()).append(",");
                }
            }
        }
        // Fewer than ten picks only shows a toast with the current count and keeps the screen
        // open.
        if(wordIds.size() < 10)
            Toast.makeText(this,"נא לבחור לפחות 10 מילים! (בחרת " + wordIds.size()+")", Toast.LENGTH_SHORT).show();
        else{
            //Save ids to use a new time..
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            // The stored ids are replaced on each successful confirm: kept only when the box is
            // checked, otherwise cleared so the next visit starts from defaults.
            if(!sb.toString().isEmpty() && saveChoiceBox.isChecked())
                prefs.edit().putString("IDS", sb.toString()).apply();
            else prefs.edit().putString("IDS", "").apply();
            //Launch learning activity.
            progressBar.setVisibility(View.VISIBLE);
            Intent learnIntent = new Intent(this, LearnActivity.class);
            learnIntent.putExtra("config", "custom");
            learnIntent.putExtra("IDS", wordIds);
            // In change mode the same intent becomes the OK result; when LearnStartActivity
            // started this screen with request 555, it forwards the IDS extra.
            if(changeMode){
                setResult(RESULT_OK, learnIntent);
                finish();
            }else{
                startActivity(learnIntent);
                finish();
            }
        }
    }
}
