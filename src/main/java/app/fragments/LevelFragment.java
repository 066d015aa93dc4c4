/*
 * Shows the words of one level grouped by category in an expandable list, and plays a word's
 * recording when its row is tapped. onViewCreated reads the level and calls loadWords, which picks
 * a source. It reuses the list already held in allWords if there is one. Otherwise it uses the
 * cached list, but only when the caching manager asks for no reload and the database flag at
 * forceLoads/wordsList is false; failing that, it reads the words node from Firebase. A successful
 * load ends in showCategories, which groups the words and hides the spinner. While a recording
 * plays, the child-click listener is detached and onAudioCompleted puts it back.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.ErrorHandler;
import com.melveRio.anaAref.Helpers.LevelCatAdapter;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import android.util.Pair;

public class LevelFragment extends Fragment {
    /**
     * Root of the Firebase Realtime Database; it is set in onViewCreated before loadWords runs,
     * and both query methods rely on that order.
     */
    private DatabaseReference databaseRef;
    /**
     * Maps each category key to that category's words for the current level; showCategories fills
     * it, and the adapter and the child-click listener read it.
     */
    private HashMap<String, List<WordA>> wordsByCategory;
    private ExpandableListView categoriesList;
    /**
     * Full word list across all levels, set by the first showCategories call; while it is
     * non-null, loadWords skips both the cache and the network.
     */
    private List<WordA> allWords;
    /**
     * Created lazily in loadWords, and only when an activity is attached and not finishing; while
     * null, the cache is skipped and fetched words are not written.
     */
    private DictionaryCachingManager cachingManager;
    /**
     * Page-wide spinner, shown in onViewCreated and hidden at the end of showCategories; the
     * per-row spinners that playAudio looks up in a row view are separate.
     */
    private ProgressBar progressBar;

    /**
     * The framework recreates fragments through a public no-argument constructor, so the level is
     * passed in the arguments Bundle instead.
     */
    public LevelFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View levelLayout = inflater.inflate(R.layout.fragment_level, container, false);
        return levelLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView levelIndicator = view.findViewById(R.id.levelIndicator);
        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        Bundle args = getArguments();
        // Defaults to level 1 when there are no arguments; if arguments exist but lack "lvl",
        // getInt yields 0 and only words whose level is 0 would be listed.
        int level = 1;
        if (args != null) {
            level = args.getInt("lvl");
        }
        // Puts a fixed label in front of the level number for the header.
        levelIndicator.setText("\u05e8\u05de\u05d4 " + level);
        categoriesList = view.findViewById(R.id.categoriesList);
        if (getActivity() != null) {
            // Stops the window from resizing for the keyboard, then hides any keyboard still open
            // for whichever view currently has focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            View currentFocusedView = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && currentFocusedView != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        }
        // The Fade exit transition is set only on API 21 and above, where android.transition.Fade
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setExitTransition(new Fade());
        }
        // A fresh map for each view; allWords is not reset here, so a recreated view for the same
        // fragment reuses the list already loaded.
        wordsByCategory = new HashMap<>();
        databaseRef = FirebaseDatabase.getInstance().getReference();
        loadWords(level);
    }

    /**
     * Tries memory first, then the cache, then the server. Example: on first open with a cached
     * list and shouldReloadWordsList false, control goes to loadWordsIfNotForced; when the view is
     * created again for the same fragment, the first check returns at once.
     */
    private void loadWords(int lvl) {
        if (allWords != null) {
            // Passing null is harmless here because showCategories keeps the existing allWords.
            showCategories(null, lvl);
            return;
        }
        Activity activity = getActivity();
        // The manager needs a live activity; without one it stays null and loading falls through
        // to the server.
        if (activity != null && !activity.isFinishing() && cachingManager == null) {
            cachingManager = new DictionaryCachingManager(activity);
        }
        if (cachingManager != null) {
            List<WordA> cachedWordA = cachingManager.getCachedWordList();
            // A missing cached list or a reload request sends loading straight to the server.
            if (cachedWordA != null && !cachingManager.shouldReloadWordsList()) {
                loadWordsIfNotForced(cachedWordA, lvl);
                return;
            }
        }
        fetchWordsFromServer(lvl);
    }

    /**
     * Asks the database whether a reload is forced before trusting the cache. Only an explicit
     * false uses the cached list; a missing value, true or a cancelled read all fetch from the
     * server.
     */
    private void loadWordsIfNotForced(List<WordA> cachedWordA, int lvl) {
        databaseRef.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Boolean b = dataSnapshot.getValue(Boolean.class);
                if (b == null || b) {
                    fetchWordsFromServer(lvl);
                } else {
                    showCategories(cachedWordA, lvl);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                fetchWordsFromServer(lvl);
            }
        });
    }

    /**
     * Reads the whole words node once. A GenericTypeIndicator is needed because the generic type
     * List<WordA> is erased at runtime. On cancellation the error is only recorded in Crashlytics,
     * and showCategories is not reached.
     */
    private void fetchWordsFromServer(int lvl) {
        databaseRef.child("words").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                List<WordA> res = dataSnapshot.getValue(new GenericTypeIndicator<List<WordA>>() {
                });
                // The words are shown before they are written to storage. The same list is cached
                // for the next launch, when loadWords could create a caching manager.
                showCategories(res, lvl);
                if (cachingManager != null) cachingManager.writeWordListToStorage(res);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
            }
        });
    }

    /**
     * Maps a category key, as stored in the word data, to a translated display name and an icon
     * resource id. Matching is by exact string equality, so a key that matches no case returns an
     * empty name with the animalsvector icon, the same icon one listed category uses.
     */
    private Pair<String, Integer> getCategoryInfo(String category) {
        String hebName = "";
        int drawableId = R.drawable.animalsvector;
        switch (category) {
            case "\u05db\u05d9\u05e0\u05d5\u05d9\u05d9 \u05d2\u05d5\u05e3":
                hebName = "\u05d3\u05bf\u05b7\u05de\u05b7\u05d0\u05d0\u05b5\u05e8";
                drawableId = R.drawable.pronouns;
                break;
            case "\u05de\u05d9\u05dc\u05d5\u05ea \u05e9\u05d0\u05dc\u05d4":
                hebName = "\u05db\u05bc\u05b7\u05dc\u05b4\u05de\u05b7\u05d0\u05ea \u05d0\u05b4\u05e1\u05b0\u05ea\u05b4\u05e4\u05b0\u05d4\u05b7\u05d0\u05dd";
                drawableId = R.drawable.questionmark;
                break;
            case "\u05e4\u05d5\u05dc\u05d9\u05d8\u05d9\u05e7\u05d4":
                hebName = "\u05e1\u05b4\u05d9\u05b7\u0651\u05d0\u05e1\u05b5\u05d4";
                drawableId = R.drawable.politics;
                break;
            case "\u05de\u05e7\u05e6\u05d5\u05e2\u05d5\u05ea":
                hebName = "\u05de\u05b4\u05d4\u05b7\u05df";
                drawableId = R.drawable.jobs;
                break;
            case "\u05d1\u05d9\u05d8\u05d5\u05d9\u05d9\u05dd":
                hebName = "\u05e2\u05b4\u05d1\u05bc\u05b7\u05d0\u05e8\u05b7\u05d0\u05ea";
                drawableId = R.drawable.phrasesvector;
                break;
            case "\u05d2\u05d5\u05e3":
                hebName = "\u05d0\u05b5\u05dc\u05b0\u05d2\u05b4'\u05e1\u05b5\u05dd";
                drawableId = R.drawable.body;
                break;
            case "\u05d6\u05de\u05df":
                hebName = "\u05d5\u05b7\u05e7\u05b5\u05ea";
                drawableId = R.drawable.time;
                break;
            case "\u05db\u05e1\u05e3":
                hebName = "\u05de\u05b7\u05e1\u05bf\u05b7\u05d0\u05e8\u05b4\u05d9";
                drawableId = R.drawable.money;
                break;
            case "\u05d0\u05d5\u05db\u05dc":
                hebName = "\u05d0\u05b7\u05db\u05bc\u05b5\u05dc";
                drawableId = R.drawable.food;
                break;
            case "\u05d7\u05d5\u05e8\u05e3":
                hebName = "\u05d0\u05b5\u05dc\u05e9\u05b4\u0651\u05ea\u05b7\u05d0\u05d0";
                drawableId = R.drawable.winter;
                break;
            case "\u05d7\u05d9\u05d5\u05ea":
                hebName = "\u05d7\u05b7\u05d9\u05b0\u05d5\u05b7\u05d0\u05e0\u05b7\u05d0\u05ea";
                drawableId = R.drawable.animalsvector;
                break;
            case "\u05db\u05dc\u05d9\u05dd":
                hebName = "\u05d0\u05b7\u05d3\u05b8\u05d5\u05b7\u05ea";
                drawableId = R.drawable.tools;
                break;
            case "\u05db\u05d9\u05d5\u05d5\u05e0\u05d9\u05dd":
                hebName = "\u05d0\u05b4\u05ea\u05b4\u0651\u05d2\u05b7'\u05d0\u05d4\u05b7\u05d0\u05ea";
                drawableId = R.drawable.car;
                break;
            case "\u05ea\u05d7\u05d1\u05d9\u05d1\u05d9\u05dd":
                hebName = "\u05d4\u05b4\u05d5\u05b7\u05d0\u05d9\u05b7\u05d0\u05ea";
                drawableId = R.drawable.hobbies;
                break;
            case "\u05de\u05d9\u05dc\u05d9\u05dd \u05db\u05dc\u05dc\u05d9\u05d5\u05ea":
                hebName = "\u05db\u05bc\u05b7\u05dc\u05b4\u05de\u05b7\u05d0\u05ea \u05e2\u05b7\u05d0\u05de\u05b5\u0651\u05d4";
                drawableId = R.drawable.rainbow;
                break;
            case "\u05dc\u05d9\u05de\u05d5\u05d3\u05d9\u05dd":
                hebName = "\u05d3\u05b4\u05e8\u05b7\u05d0\u05e1\u05b5\u05d4";
                drawableId = R.drawable.studies;
                break;
            case "\u05d7\u05d5\u05de\u05e8\u05d9\u05dd":
                hebName = "\u05de\u05b7\u05d5\u05b7\u05d0\u05d3\u0651";
                drawableId = R.drawable.matter;
                break;
            case "\u05db\u05d3\u05d5\u05e8\u05d2\u05dc":
                hebName = "\u05e4\u05d5\u05bc\u05ea\u05b0\u05d1\u05bc\u05d5\u05b9\u05dc";
                drawableId = R.drawable.soccer;
                break;
            case "\u05d0\u05e4\u05d9\u05d9\u05d4":
                hebName = "\u05d7\u05b7\u05f3\u05d1\u05bc\u05b5\u05d6";
                drawableId = R.drawable.baking;
                break;
            case "\u05d1\u05d2\u05d3\u05d9\u05dd":
                hebName = "\u05de\u05b7\u05dc\u05b7\u05d0\u05d1\u05bc\u05b5\u05e1";
                drawableId = R.drawable.clothes;
                break;
            case "\u05d1\u05e8\u05db\u05d5\u05ea":
                hebName = "\u05ea\u05b7\u05d7\u05b4\u0651\u05d9\u05b7\u05d0\u05ea";
                drawableId = R.drawable.brachot;
                break;
            case "\u05d9\u05e8\u05e7\u05d5\u05ea":
                hebName = "\u05d7\u05bb'\u05d3\u05b0\u05e8\u05b7\u05d4";
                drawableId = R.drawable.veggies;
                break;
            case "\u05de\u05e9\u05e4\u05d7\u05d4":
                hebName = "\u05e2\u05b5\u05d9\u05dc\u05b5\u05d4";
                drawableId = R.drawable.family;
                break;
            case "\u05e1\u05e4\u05d5\u05e8\u05d8":
                hebName = "\u05e8\u05b4\u05d9\u05b7\u05d0\u05d3\u05bf\u05b7\u05d4";
                drawableId = R.drawable.sports;
                break;
            case "\u05e4\u05d9\u05e8\u05d5\u05ea":
                hebName = "\u05e4\u05b7\u05d5\u05b7\u05d0\u05db\u05bc\u05b5\u05d4\u05bc";
                drawableId = R.drawable.fruit;
                break;
            case "\u05e4\u05e2\u05dc\u05d9\u05dd":
                hebName = "\u05d0\u05b7\u05e4\u05b0\u05e2\u05b7\u05d0\u05dc";
                drawableId = R.drawable.verbs;
                break;
            case "\u05e6\u05d1\u05e2\u05d9\u05dd":
                hebName = "\u05d0\u05b7\u05dc\u05b0\u05d5\u05b7\u05d0\u05df";
                drawableId = R.drawable.colors;
                break;
            case "\u05e8\u05d2\u05e9\u05d5\u05ea":
                hebName = "\u05de\u05b7\u05e9\u05b7\u05d0\u05e2\u05b5\u05e8";
                drawableId = R.drawable.feelingsvector;
                break;
            case "\u05e8\u05e4\u05d5\u05d0\u05d4":
                hebName = "\u05d8\u05b4\u05d1\u05bc\u0651";
                drawableId = R.drawable.health;
                break;
            case "\u05ea\u05d0\u05e8\u05d9\u05dd":
                hebName = "\u05e1\u05bf\u05b4\u05e4\u05b7\u05d0\u05ea";
                drawableId = R.drawable.adjectives;
                break;
            case "\u05de\u05d3\u05d9\u05e0\u05d5\u05ea":
                hebName = "\u05d3\u05bb\u05d5\u05b7\u05dc";
                drawableId = R.drawable.countries;
                break;
            case "\u05de\u05d5\u05d6\u05d9\u05e7\u05d4":
                hebName = "\u05de\u05d5\u05bc\u05e1\u05b4\u05d9\u05e7\u05b7\u05d0";
                drawableId = R.drawable.music;
                break;
            case "\u05de\u05d7\u05e9\u05d1\u05d9\u05dd":
                hebName = "\u05d7\u05b7\u05d0\u05e1\u05d5\u05bc\u05d1\u05bc";
                drawableId = R.drawable.computer;
                break;
            case "\u05d0\u05dc\u05e7\u05d8\u05e8\u05d5\u05e0\u05d9\u05e7\u05d4":
                hebName = "\u05d0\u05b5\u05dc\u05b5\u05db\u05bc\u05b0\u05ea\u05b0\u05e8\u05d5\u05e0\u05b4\u05d9\u05db\u05bc\u05b7\u05d0";
                drawableId = R.drawable.electric;
                break;
            case "\u05de\u05e1\u05e4\u05e8\u05d9\u05dd":
                hebName = "\u05d0\u05b7\u05e8\u05b0\u05e7\u05b7\u05d0\u05dd";
                drawableId = R.drawable.numbers;
                break;
            case "\u05de\u05e7\u05d5\u05de\u05d5\u05ea":
                hebName = "\u05d0\u05b7\u05de\u05b7\u05d0\u05db\u05bc\u05b5\u05df";
                drawableId = R.drawable.house;
                break;
            case "\u05e8\u05d4\u05d9\u05d8\u05d9\u05dd":
                hebName = "\u05d0\u05b7\u05ea\u05b7'\u05d0\u05ea'";
                drawableId = R.drawable.furniture;
                break;
            case "\u05ea\u05d7\u05d1\u05d5\u05e8\u05d4":
                hebName = "\u05e1\u05b5\u05d9\u05e8";
                drawableId = R.drawable.transportation;
                break;
            case "\u05ea\u05e7\u05e9\u05d5\u05e8\u05ea":
                hebName = "\u05d0\u05b4\u05e2\u05b0\u05dc\u05b7\u05d0\u05dd";
                drawableId = R.drawable.media;
                break;
        }
        // Callers read first as the display name and second as the drawable id.
        return new Pair<>(hebName, drawableId);
    }

    /**
     * Puts a row back in its idle state by hiding its spinner and showing its audio icon; if the
     * row layout lacks either view, nothing changes.
     */
    private void showAudioIndicator(ProgressBar progressBar, ImageView audioIndicator) {
        if (progressBar != null && audioIndicator != null) {
            progressBar.setVisibility(View.INVISIBLE);
            audioIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the player and reports AUDIO_UNAVAILABLE. Returning false marks the error as
     * unhandled, and under MediaPlayer's contract that leads on to the completion listener, where
     * onAudioCompleted releases the player and restores taps.
     */
    private boolean onAudioError(ProgressBar progressBar, ImageView audioIndicator, MediaPlayer mp, int what, int extra) {
        mp.reset();
        new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE, null));
        showAudioIndicator(progressBar, audioIndicator);
        return false;
    }

    /**
     * The completion listener is cleared first, so releasing the player cannot call back into this
     * method. Release is valid after a completion and after an error's reset alike.
     */
    private void onAudioCompleted(ExpandableListView.OnChildClickListener listener, ProgressBar progressBar, ImageView audioIndicator, MediaPlayer mp) {
        mp.setOnCompletionListener(null);
        mp.release();
        // Taps on other words are re-enabled only after the player is released, so at most one
        // recording plays at a time.
        categoriesList.setOnChildClickListener(listener);
        showAudioIndicator(progressBar, audioIndicator);
    }

    /**
     * Plays the recording for the tapped row, whose own spinner replaces its audio icon while the
     * audio loads. prepareAsync keeps the load off the main thread, and start runs from the
     * prepared callback. Any failure before preparation reports AUDIO_UNAVAILABLE and calls
     * onAudioCompleted directly, which releases the player and restores the detached listener.
     */
    private void playAudio(String recordingURL, View currentView, ExpandableListView.OnChildClickListener listener) {
        ProgressBar progressBar = currentView.findViewById(R.id.progress_bar);
        ImageView audioIndicator = currentView.findViewById(R.id.audio_indicator);
        if (progressBar != null && audioIndicator != null) {
            progressBar.setVisibility(View.VISIBLE);
            audioIndicator.setVisibility(View.INVISIBLE);
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        Uri uri = Uri.parse(recordingURL);
        try {
            // The player takes the activity as its context; when there is none or it is finishing,
            // the failure is reported and no preparation starts.
            if (uri != null && getActivity() != null && !getActivity().isFinishing()) {
                mediaPlayer.setDataSource(getActivity(), uri);
                // All listeners are set before prepareAsync so that an early error or completion
                // is not missed.
                mediaPlayer.setOnErrorListener((mp, what, extra) -> onAudioError(progressBar, audioIndicator, mp, what, extra));
                mediaPlayer.setOnCompletionListener(mp -> onAudioCompleted(listener, progressBar, audioIndicator, mp));
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.prepareAsync();
            } else {
                new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE, null));
                // Releases the unused player and hands the click listener back, since it was
                // detached before playAudio was called.
                onAudioCompleted(listener, progressBar, audioIndicator, mediaPlayer);
            }
        } catch (IOException e) {
            new ErrorHandler(getActivity()).handleError(new ApplicationError(ApplicationErrorType.AUDIO_UNAVAILABLE, e));
            // setDataSource throws IOException for a source it cannot open; the same cleanup path
            // runs.
            onAudioCompleted(listener, progressBar, audioIndicator, mediaPlayer);
        }
    }

    /**
     * Filters allWords to the level, collects the distinct categories in order of first
     * appearance, then gathers each category's words. Example: the words (X, lvl 1), (Y, lvl 2),
     * (X, lvl 1), (Z, lvl 1) with lvl 1 give listGroup [X, Z], with X holding two words and Z one.
     */
    private void showCategories(List<WordA> wordList, int lvl) {
        // Only the first call stores the list; later calls pass null, or a list that is ignored in
        // favour of the one already held.
        if (allWords == null) {
            allWords = wordList;
        }
        List<WordA> lvlWordList = new ArrayList<>();
        for (WordA word : allWords) {
            if (word.getLvl() == lvl) {
                lvlWordList.add(word);
            }
        }
        List<String> listGroup = new ArrayList<>();
        int numGroups = 0;
        for (int i = 0; i < lvlWordList.size(); i++) {
            // A linear contains check keeps first-seen order, and the group positions in the list
            // depend on that order.
            if (!listGroup.contains(lvlWordList.get(i).getCat())) {
                listGroup.add(lvlWordList.get(i).getCat());
                // numGroups always equals listGroup.size().
                numGroups++;
            }
        }
        List<CategoryItem> categories = new ArrayList<>();
        for (int i = 0; i < numGroups; i++) {
            List<WordA> children = new ArrayList<>();
            String category = listGroup.get(i);
            Pair<String, Integer> hebNameAndDrawable = getCategoryInfo(category);
            // categories and listGroup are filled in the same order, so group position i names the
            // same category in the adapter and in the click listener.
            categories.add(new CategoryItem(category, hebNameAndDrawable.first, hebNameAndDrawable.second));
            for (int k = 0; k < lvlWordList.size(); k++) {
                if (Objects.equals(lvlWordList.get(k).getCat(), category)) {
                    children.add(lvlWordList.get(k));
                }
            }
            // Replaces any earlier entry for the same category in this view's map.
            wordsByCategory.put(category, children);
        }
        LevelCatAdapter levelCatAdapter = new LevelCatAdapter(getActivity(), categories, wordsByCategory);
        categoriesList.setAdapter(levelCatAdapter);
        // A tap on a word with a recording detaches this listener before playback, so further taps
        // do nothing until onAudioCompleted installs this same instance again.
        categoriesList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<WordA> wordGroup = wordsByCategory.get(listGroup.get(groupPosition));
                // A missing group, an out-of-range child or a word without a recording all consume
                // the tap with no sound and leave the listener attached.
                if (wordGroup != null && childPosition < wordGroup.size() && wordGroup.get(childPosition).getRecording() != null) {
                    categoriesList.setOnChildClickListener(null);
                    playAudio(wordGroup.get(childPosition).getRecording(), v, this);
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });
        // The page spinner is hidden only once the adapter is in place.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * One group header for the adapter: the category key as it appears in the word data, its
     * translated name and an icon drawable id. Being an inner class, each instance holds a
     * reference to the enclosing fragment.
     */
    public class CategoryItem {
        String category;
        String translatedName;
        int iconResId;

        public CategoryItem(String category, String translatedName, int iconResId) {
            this.category = category;
            this.translatedName = translatedName;
            this.iconResId = iconResId;
        }

        public String getTranslatedName() {
            return translatedName;
        }

        public String getCategory() {
            return category;
        }

        public int getIconResId() {
            return iconResId;
        }
    }
}
