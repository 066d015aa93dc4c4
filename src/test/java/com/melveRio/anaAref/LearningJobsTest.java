/*
 * Drives the learning screens the way a user would (menus, learning, practice, verbs, the level
 * test and the dictionary), then checks what reached the database. Before each test, the database
 * and auth are reset, users/u01 is loaded into MyApplication, and the seeded word list is kept so
 * that right answers can be found from what the screen shows. Helpers read paths through
 * single-value listeners and advance the main looper by fixed times, so that delayed UI steps and
 * database callbacks happen. start and next launch activities and follow the intents they send.
 * Points are checked in three places: the per-word progress list, today's scoreboard entry and the
 * leaderboard sum.
 */
package com.melveRio.anaAref;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Activities.CategoriesActivity;
import com.melveRio.anaAref.Activities.LearnActivity;
import com.melveRio.anaAref.Activities.LearnConfigActivity;
import com.melveRio.anaAref.Activities.LearnStartActivity;
import com.melveRio.anaAref.Activities.LoginActivity;
import com.melveRio.anaAref.Activities.MainActivity;
import com.melveRio.anaAref.Activities.PracticeActivity;
import com.melveRio.anaAref.Activities.PracticeStartActivity;
import com.melveRio.anaAref.Activities.ProgressActivity;
import com.melveRio.anaAref.Activities.SetupProfileActivity;
import com.melveRio.anaAref.Activities.TestMasterActivity;
import com.melveRio.anaAref.Activities.VerbsActivity;
import com.melveRio.anaAref.Helpers.DictionaryCachingManager;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Pojos.WordA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Learning jobs L1-L7 with the database stand-in's seed (words 0..90, verbs 46, 47, 89) and user u01
 * (level 2) signed in, as MyActivity leaves it after reading users/u01.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    private static final String UID = "u01";
    /**
     * Computed once when the class loads, as two-digit day, month and four-digit year with English
     * digits, to match the scoreboard's per-day key.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    /**
     * The seeded words, indexed by id, reloaded before every test; used to look up the right
     * answer for a word on screen.
     */
    private List<WordA> words;

    @Before
    public void signIn() {
        FirebaseDatabase.resetToSeed();
        FirebaseAuth.resetForTests();
        UserA user = read("users/" + UID, snapshot -> snapshot.getValue(UserA.class));
        // The stored object does not supply the uid (the id is the path key), so it is set by hand
        // before the user becomes current.
        user.setUid(UID);
        MyApplication.setThisUser(user);
        // GenericTypeIndicator keeps the List<WordA> element type at runtime, which erased
        // generics would otherwise lose.
        words = read("words", snapshot -> snapshot.getValue(new GenericTypeIndicator<List<WordA>>() {}));
    }

    private interface Reader<T> { T read(DataSnapshot snapshot); }

    private static <T> T read(String path, Reader<T> reader) {
        // Collects the callback's result; if the listener has not fired within the 10 ms of looper
        // time, out.get(0) throws and the test fails rather than going on with null.
        List<T> out = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { out.add(reader.read(snapshot)); }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idle(10);
        return out.get(0);
    }

    /**
     * Counts direct children only, so a missing node counts as 0.
     */
    private static int count(DataSnapshot snapshot) {
        int n = 0;
        for (DataSnapshot ignored : snapshot.getChildren()) n++;
        return n;
    }

    private static long number(String path) {
        Long value = read(path, snapshot -> snapshot.getValue(Long.class));
        // A missing node reads as 0, so a first scoreboard entry of the day is compared against 0.
        return value == null ? 0 : value;
    }

    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        idle(10);
    }

    private static List<Integer> progress() {
        // Index i holds the score of word id i; an entry can be null where a word has no score.
        return read("users/" + UID + "/progress", s -> s.getValue(new GenericTypeIndicator<List<Integer>>() {}));
    }

    private static int sum(List<Integer> list) {
        // Unboxes every entry, so the list must hold no nulls; the gap test below sums by hand for
        // that reason.
        return list.stream().mapToInt(Integer::intValue).sum();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, so steps posted
        // with a delay inside that window also fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static <A extends Activity> ActivityController<A> start(Class<A> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible; the
        // 100 ms idle lets its first database reads arrive.
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(100);
        return controller;
    }

    private static <A extends Activity> ActivityController<A> next(Activity from, Class<A> cls) {
        // Checks that from actually started cls, then launches it with the very intent sent, so
        // that its extras carry over.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Button button(Activity a, int[] ids, Predicate<String> which) {
        for (int id : ids) {
            Button b = a.findViewById(id);
            if (which.test(b.getText().toString())) return b;
        }
        throw new AssertionError("no such answer");
    }

    private WordA word(Predicate<WordA> which) {
        // The first matching word in id order; the test fails if none matches.
        return words.stream().filter(which).findFirst().orElseThrow(AssertionError::new);
    }

    private static void confirmLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    private static final int[] ANSWERS = {R.id.answerA, R.id.answerB, R.id.answerC, R.id.answerD};

    /** The right (or a wrong) answer to the multiple-choice question on screen (copy + Arabic shown, Hebrew asked). */
    private Button answer(Activity a, boolean right) {
        // Copy and Arabic are matched together to pick out one word; its Hebrew is then the right
        // answer. With right false, the first button whose text differs from it is chosen.
        String copy = text(a, R.id.wordInCopy), arabic = text(a, R.id.wordInArabic);
        String hebrew = word(w -> w.getCopy().equals(copy) && w.getArabic().equals(arabic)).getHebrew();
        return button(a, ANSWERS, t -> t.equals(hebrew) == right);
    }

    private void answerChoice(Activity a, boolean right) {
        answer(a, right).performClick();
    }

    /** A finger's tap on the window where the view shows: a squeezed or covered view misses it. */
    private static void tap(View v) {
        // The event goes to the root view at the view's centre, so hit testing decides who gets
        // it; a clipped view or one under another view gets no click.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // obtain takes down time, event time, action, x, y and meta state; both times are 0
            // because only the position matters.
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes, on the host's default screen
    public void learnSessionOf40AnswersSavesPointsAndDailyBonus() {
        MainActivity main = start(MainActivity.class, null).get();
        main.findViewById(R.id.bNewWords).performClick();
        LearnStartActivity menu = next(main, LearnStartActivity.class).get();
        menu.findViewById(R.id.allWords).performClick();
        ActivityController<LearnActivity> learn = next(menu, LearnActivity.class);
        for (int id : ANSWERS) { // each answer shows its word whole, the fourth too
            Button answer = learn.get().findViewById(id);
            // Each button must be at least as tall as its laid-out text, so no answer is clipped.
            assertTrue(answer.getHeight() >= answer.getLayout().getHeight());
        }
        // Baselines are read before the session: summed progress, today's scoreboard points and
        // the story count.
        List<Integer> before = progress();
        long board = number("scoreboard/" + TODAY + "/" + UID);
        int stories = read("storyboards/" + UID + "/stories", LearningJobsTest::count);

        for (int i = 0; i < 40; i++) {
            tap(answer(learn.get(), true));
            // One second per answer lets the delayed move to the next question run before the next
            // tap.
            idle(1000);
        }
        assertEquals("רצף: 40", text(learn.get(), R.id.roundCounter));
        // Back asks for confirmation; confirming finishes the screen, and the remaining lifecycle
        // steps run the save.
        learn.get().onBackPressed();
        confirmLatestDialog();
        assertTrue(learn.get().isFinishing());
        learn.pause().stop().destroy();
        idle(100);

        List<Integer> after = progress();
        // Each right answer adds one point, so 40 answers add 40 both to the word scores and to
        // today's scoreboard.
        assertEquals(sum(before) + 40, sum(after));
        assertEquals(board + 40, number("scoreboard/" + TODAY + "/" + UID));
        assertEquals(sum(after), number("leaderboard/" + UID + "/progressSum"));
        // The daily bonus is recorded in the leaderboard as 10, and the session adds one story.
        assertEquals(10, number("leaderboard/" + UID + "/fromBonus"));
        assertEquals(stories + 1, (int) read("storyboards/" + UID + "/stories", LearningJobsTest::count));
    }

    @Test
    public void aGapInTheProgressIsSkippedInTheLeaderboardSum() {
        // Removing entry 500 leaves a null gap inside the progress list.
        FirebaseDatabase.getInstance().getReference().child("users/" + UID + "/progress/500").removeValue();
        // Resetting the sum to 0 first means a stale value cannot match by chance.
        FirebaseDatabase.getInstance().getReference().child("leaderboard/" + UID + "/progressSum").setValue(0); // until the sync writes it
        start(LearnActivity.class, new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class).putExtra("config", "basic"))
                .pause().stop().destroy(); // leaving the game syncs the sum
        idle(100);
        int sum = 0;
        // Null entries are skipped here because sum() would throw on them.
        for (Integer score : progress()) if (score != null) sum += score;
        assertEquals(sum, number("leaderboard/" + UID + "/progressSum"));
    }

    @Test
    public void customLearningRefusesFewerThan10Words() {
        // Nine ids, comma-terminated; the confirm must show the count in a toast and start
        // nothing, while ten ids go through with config "custom".
        SharedPrefsIds("8,9,10,11,12,13,14,15,16,");
        LearnConfigActivity config = start(LearnConfigActivity.class, null).get();
        config.findViewById(R.id.textconfirm).performClick();
        assertEquals("נא לבחור לפחות 10 מילים! (בחרת 9)", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).getNextStartedActivity());

        SharedPrefsIds("8,9,10,11,12,13,14,15,16,17,");
        config = start(LearnConfigActivity.class, null).get();
        config.findViewById(R.id.textconfirm).performClick();
        Intent learn = shadowOf(config).getNextStartedActivity();
        assertEquals("custom", learn.getStringExtra("config"));
        assertEquals(10, learn.getIntegerArrayListExtra("IDS").size());
    }

    private static void SharedPrefsIds(String ids) {
        // commit writes synchronously, so the activity created next already sees the ids.
        RuntimeEnvironment.getApplication().getSharedPreferences("Activities.LearnConfigActivity", Context.MODE_PRIVATE)
                .edit().putString("IDS", ids).commit();
    }

    @Test
    public void practiceAcceptsAListedSpellingAndRefusesAnother() {
        PracticeStartActivity menu = start(PracticeStartActivity.class, null).get();
        menu.findViewById(R.id.allWords).performClick();
        PracticeActivity practice = next(menu, PracticeActivity.class).get();
        // Practice shows the Hebrew word and expects an Arabic spelling typed in the answer box.
        String hebrew = text(practice, R.id.wordInCopy);
        List<Integer> before = progress();
        // Several words can share a Hebrew text, so the choice is narrowed to one that practice
        // can ask, with a score of at least 5.
        WordA w = word(x -> x.getHebrew().equals(hebrew) && before.get(x.getId()) >= 5);
        long board = number("scoreboard/" + TODAY + "/" + UID);
        EditText box = practice.findViewById(R.id.answerBox);

        // Appending a letter to a listed spelling gives one not on the list; the answer is
        // refused, and no score changes.
        box.setText(w.getTypos().get(0) + "ז");
        practice.findViewById(R.id.sendAnswerBtn).performClick();
        idle(100);
        assertEquals(practice.getString(R.string.wrong_answer_message), ShadowToast.getTextOfLatestToast());
        assertEquals(before, progress());

        // The last listed spelling is accepted and adds 2 to the word's score and to today's
        // scoreboard.
        box.setText(w.getTypos().get(w.getTypos().size() - 1));
        practice.findViewById(R.id.sendAnswerBtn).performClick();
        idle(100);
        assertEquals(before.get(w.getId()) + 2, (int) progress().get(w.getId()));
        assertEquals(board + 2, number("scoreboard/" + TODAY + "/" + UID));
    }

    @Test
    public void practiceWithOneScoredWordAndVerbsWithOneVerbAskItAgain() {
        // A word whose first spelling is letters only, so typing it needs no marks or spaces.
        WordA only = word(w -> w.getTypos().get(0).matches("\\p{L}+"));
        List<Integer> scores = progress();
        // Every score becomes 0 except this word's, which becomes 5.
        for (int i = 0; i < scores.size(); i++) scores.set(i, i == only.getId() ? 5 : 0);
        write("users/" + UID + "/progress", scores); // one word has the score practice asks for
        PracticeStartActivity menu = start(PracticeStartActivity.class, null).get();
        menu.findViewById(R.id.allWords).performClick();
        PracticeActivity practice = next(menu, PracticeActivity.class).get();
        // Practice must keep asking the same word; two right rounds of 2 points each take its
        // score from 5 to 9.
        for (int round = 0; round < 2; round++) {
            assertEquals(only.getHebrew(), text(practice, R.id.wordInCopy));
            ((EditText) practice.findViewById(R.id.answerBox)).setText(only.getTypos().get(0));
            practice.findViewById(R.id.sendAnswerBtn).performClick();
            idle(100);
        }
        assertEquals(9, (int) progress().get(only.getId()));

        write("verbs/1/lvl", 3); // only verb 46 is of level 2 or below
        write("verbs/2/lvl", 3);
        VerbsActivity verbs = start(VerbsActivity.class, null).get();
        // The same touch mode as in the verb test, so that answerVerb's single touch counts.
        verbs.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel_touch));
        answerVerb(verbs, true);
        answerVerb(verbs, true);
        // Two right verb answers at 2 points each give 4 across the three verb ids.
        assertEquals(4, verbProgress());
    }

    @Test
    public void screensWithoutTheirDataOrUserDoNotCrash() {
        // Percent waits for the scores and words it shows.
        ActivityController<PracticeStartActivity> menu = Robolectric.buildActivity(PracticeStartActivity.class).create();
        // The click is queued on the main looper and runs while the screen starts, before its
        // scores and words have loaded; no dialog may open then, but a click after loading opens
        // one.
        new Handler(Looper.getMainLooper()).post(() -> menu.get().findViewById(R.id.byPercent).performClick());
        menu.start().resume();
        assertNull(ShadowDialog.getLatestDialog());
        idle(100);
        menu.get().findViewById(R.id.byPercent).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());

        // The verbs screen is left before the scores fail to load.
        write("users/" + UID + "/progress", null);
        ActivityController<VerbsActivity> verbs = Robolectric.buildActivity(VerbsActivity.class).create();
        // stop is queued to run during start, before the null scores come back.
        new Handler(Looper.getMainLooper()).post(verbs::stop);
        verbs.start();
        idle(100);

        // Opened with no user, each screen goes to Login.
        MyApplication.thisUser = null;
        // With no current user, each game screen must send the user to Login once it is paused and
        // stopped.
        for (Class<? extends Activity> game : Arrays.asList(PracticeActivity.class, VerbsActivity.class, TestMasterActivity.class, ProgressActivity.class)) {
            ActivityController<? extends Activity> screen = start(game, null);
            screen.pause().stop();
            assertEquals(LoginActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void levelTestWithNoCachedWordsOfTheLevelLoadsThem() {
        // Only level-1 words are cached, so the level-2 test finds none of its words locally and
        // has to load them.
        new DictionaryCachingManager(RuntimeEnvironment.getApplication())
                .writeWordListToStorage(words.stream().filter(w -> w.getLvl() == 1).collect(Collectors.toList()));
        TestMasterActivity test = openLevelTest().get();
        // The counter reads 0 of 11, and a question can be answered, so the loaded words reached
        // the screen.
        assertEquals("0/11", text(test, R.id.roundCounter));
        answerChoice(test, true);
    }

    private ActivityController<TestMasterActivity> openLevelTest() {
        // Tapping the test tile opens a confirm dialog; confirming starts TestMasterActivity.
        LearnStartActivity menu = start(LearnStartActivity.class, null).get();
        menu.findViewById(R.id.layout_test).performClick();
        confirmLatestDialog();
        return next(menu, TestMasterActivity.class);
    }

    @Test
    public void levelTestPassedRaisesTestLevel() {
        TestMasterActivity test = openLevelTest().get();
        for (int i = 0; i < 11; i++) { // 8 + 3 * (level 2 - 1) words
            answerChoice(test, true);
            idle(500);
        }
        // Dismissing the first part's result dialog starts the typed part, whose answers are the
        // first listed spelling of each shown word.
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss).performClick();
        idle(100);
        for (int i = 0; i < 11; i++) {
            String hebrew = text(test, R.id.wordInCopy);
            ((EditText) test.findViewById(R.id.answerBox)).setText(word(w -> w.getHebrew().equals(hebrew)).getTypos().get(0));
            test.findViewById(R.id.sendAnswerBtn).performClick();
            // 2.5 seconds per typed answer lets the delayed move to the next word run.
            idle(2500);
        }
        // Passing both parts raises the stored test level from its start to 3, and the game level
        // follows.
        assertEquals(3, number("users/" + UID + "/testLevel"));
        assertEquals(3, MyApplication.thisUser.calcGameLevel());
    }

    @Test
    public void levelTestFailedLocksTheTest() {
        TestMasterActivity test = openLevelTest().get();
        for (int i = 0; i < 11; i++) {
            // All 11 wrong gives a four-day lock, while 5 of 11 right gives two days; the stored
            // test level stays 0.
            answerChoice(test, false);
            idle(500);
        }
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString().contains("ארבעה ימים"));
        assertEquals(0, number("users/" + UID + "/testLevel"));

        LearnStartActivity menu = start(LearnStartActivity.class, null).get();
        menu.findViewById(R.id.layout_test).performClick();
        // The lock shows in a plain alert, whose text sits in the platform's message view;
        // confirming it starts nothing.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("המבחן נעול"));
        confirmLatestDialog();
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    private static final int[] BOXES = {R.id.box_pronoun, R.id.box_stem, R.id.box_time, R.id.box_full_form};
    private static final int[] VERB_ANSWERS = {R.id.btn_answerA, R.id.btn_answerB, R.id.btn_answerC, R.id.btn_answerD};

    /** Taps the answer that fits the empty box (right) or one that does not (wrong). */
    private static void answerVerb(Activity a, boolean right) {
        String expected = null;
        for (int id : BOXES) {
            TextView box = a.findViewById(id);
            // The box awaiting an answer is the one with an opaque white background; its text is
            // the expected answer, and the last white box wins. If none is white, expected stays
            // null and no button matches, so the test fails.
            if (((GradientDrawable) box.getBackground()).getColor().getDefaultColor() == 0xFFFFFFFF) expected = box.getText().toString();
        }
        String answer = expected;
        // Buttons showing "-" are never chosen, whether the right or a wrong answer is wanted.
        Button b = button(a, VERB_ANSWERS, t -> t.equals(answer) == right && !t.equals("-"));
        // A single down event is sent straight to the button, not through the window; 1.6 seconds
        // then lets the round advance.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(1600);
    }

    private static int verbProgress() {
        List<Integer> p = progress();
        // 46, 47 and 89 are the seeded verb word ids.
        return p.get(46) + p.get(47) + p.get(89);
    }

    @Test
    public void verbGameMarksRightAndWrongAnswers() {
        VerbsActivity verbs = start(VerbsActivity.class, null).get();
        verbs.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel_touch)); // tap instead of drag
        long board = number("scoreboard/" + TODAY + "/" + UID);

        answerVerb(verbs, true);
        // A right answer adds 2 to the verb scores and to today's scoreboard; a wrong one changes
        // neither.
        assertEquals(2, verbProgress());
        assertEquals(board + 2, number("scoreboard/" + TODAY + "/" + UID));

        answerVerb(verbs, false);
        assertEquals(2, verbProgress());
        assertEquals(board + 2, number("scoreboard/" + TODAY + "/" + UID));
    }

    @Test
    public void dictionaryShowsALevelsWordsByCategory() {
        CategoriesActivity dictionary = start(CategoriesActivity.class, null).get();
        dictionary.findViewById(R.id.lvl_2).performClick();
        idle(100);
        Map<String, List<Integer>> expected = new LinkedHashMap<>();
        // Groups by category in first-seen order, keeping id order within each group;
        // LinkedHashMap equality ignores key order, so only the ids within each group are compared
        // in order.
        for (WordA w : words)
            if (w.getLvl() == 2) expected.computeIfAbsent(w.getCat(), c -> new ArrayList<>()).add(w.getId());

        ExpandableListAdapter adapter = ((ExpandableListView) dictionary.findViewById(R.id.categoriesList)).getExpandableListAdapter();
        Map<String, List<Integer>> shown = new LinkedHashMap<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            List<Integer> ids = new ArrayList<>();
            for (int c = 0; c < adapter.getChildrenCount(g); c++) ids.add(((WordA) adapter.getChild(g, c)).getId());
            shown.put(((app.fragments.LevelFragment.CategoryItem) adapter.getGroup(g)).getCategory(), ids);
        }
        assertEquals(expected, shown);
        assertEquals("רמה 2", text(dictionary, R.id.levelIndicator));
    }

    private static <V extends View> V find(View root, Class<V> cls) {
        // Depth-first search that checks the root itself; it returns the first view of that class,
        // or null.
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        return null;
    }

    @Test
    public void dictionarySearchFindsWordsByPrefix() {
        // A word without its copy text is still found by its Hebrew (word 0: אנא, אני).
        FirebaseDatabase.getInstance().getReference().child("words/0/copy").removeValue();
        CategoriesActivity dictionary = start(CategoriesActivity.class, null).get();
        // Setting the query without submitting filters the list as typing would.
        find(dictionary.getWindow().getDecorView(), SearchView.class).setQuery("אנ", false);
        idle(100);
        List<Integer> expected = new ArrayList<>();
        for (WordA w : words)
            if (w.getCopy().replaceAll("\\p{M}", "").startsWith("אנ") || w.getHebrew().replaceAll("\\p{M}", "").startsWith("אנ"))
                expected.add(w.getId());

        ListAdapter adapter = ((ListView) dictionary.findViewById(R.id.list_view)).getAdapter();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) shown.add(((WordA) adapter.getItem(i)).getId());
        // Guards against passing on two empty lists.
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown);
    }

    @Test
    public void dictionaryRecordingsPlayToTheEndAndReleaseTheirPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every recording reports a 1000 ms length and no preparation delay, so two seconds of
        // idling plays it to the end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the shadow of every player created, to count them and check their final state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        CategoriesActivity dictionary = start(CategoriesActivity.class, null).get();
        dictionary.findViewById(R.id.lvl_2).performClick();
        idle(100);
        ExpandableListView categories = dictionary.findViewById(R.id.categoriesList);
        ExpandableListAdapter levelAdapter = categories.getExpandableListAdapter();
        categories.expandGroup(0);
        // performItemClick needs the child's flat position in the expanded list, not its group and
        // child indexes.
        int firstWord = categories.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        assertNotNull(((WordA) levelAdapter.getChild(0, 0)).getRecording());
        categories.performItemClick(levelAdapter.getChildView(0, 0, false, null, categories), firstWord, 0);
        idle(2000);

        dictionary.onBackPressed();
        idle(100);
        find(dictionary.getWindow().getDecorView(), SearchView.class).setQuery("אנא", false);
        idle(100);
        ListView found = dictionary.findViewById(R.id.list_view);
        assertNotNull(((WordA) found.getAdapter().getItem(0)).getRecording());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        idle(2000);
        // One player for each of the two plays, and each must reach END, the released state.
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void levelLeftBeforeItOpensStillLoadsItsWords() {
        CategoriesActivity dictionary = start(CategoriesActivity.class, null).get();
        dictionary.findViewById(R.id.lvl_2).performClick();
        // Back is pressed before any idling, yet after idling the level's categories must still be
        // filled.
        dictionary.onBackPressed();
        idle(100);
        assertTrue(dictionary.isFinishing());
        assertTrue(((ExpandableListView) dictionary.findViewById(R.id.categoriesList)).getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void guestGameSavesNothingAndCarriesItsProgressIntoSignUp() {
        // No app user, only an anonymous auth session, as a guest has.
        MyApplication.thisUser = null;
        FirebaseAuth.getInstance().signInAnonymously();
        idle(100);
        List<Integer> before = progress();
        // The no_sign_in extra starts learning as a guest.
        Intent guest = new Intent(RuntimeEnvironment.getApplication(), LearnActivity.class).putExtra("no_sign_in", true);
        LearnActivity learn = start(LearnActivity.class, guest).get();
        String copy = text(learn, R.id.wordInCopy), arabic = text(learn, R.id.wordInArabic);
        int id = word(w -> w.getCopy().equals(copy) && w.getArabic().equals(arabic)).getId();
        answerChoice(learn, true);
        idle(1000);
        // A guest's right answer must leave the stored progress untouched.
        assertEquals(before, progress());

        learn.onBackPressed();
        confirmLatestDialog();
        // Leaving the guest game leads to sign-up, carrying the local scores with 1 for the
        // answered word, and the anonymous session is signed out.
        Intent signUp = shadowOf(learn).getNextStartedActivity();
        assertEquals(SetupProfileActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("save_progress", false));
        assertEquals(1, (int) signUp.getIntegerArrayListExtra("score_list").get(id));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void levelTestFirstPartBelow85PercentLocksForTwoDays() {
        TestMasterActivity test = openLevelTest().get();
        for (int i = 0; i < 11; i++) {
            // The first five answers are right and the other six wrong, 5 of 11, which is under 85
            // percent.
            answerChoice(test, i < 5);
            idle(500);
        }
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        assertTrue(message.startsWith("צברת 5 תשובות נכונות מתוך 11"));
        assertTrue(message.contains("יומיים"));
    }

    @Test
    public void percentLearningDefaultsToTheWholeScoreRange() {
        LearnStartActivity menu = start(LearnStartActivity.class, null).get();
        menu.findViewById(R.id.byPercent).performClick();
        idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Intent learn = shadowOf(menu).getNextStartedActivity();
        assertEquals("percent", learn.getStringExtra("config"));
        // -1 as the default tells a missing extra apart from the expected 0 and 100.
        assertEquals(0, learn.getIntExtra("Min", -1));
        assertEquals(100, learn.getIntExtra("Max", -1));
    }
}
