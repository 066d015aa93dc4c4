/*
 * Tests that the app's login model, level-up helper and level-test presenter read and write the
 * Realtime Database as expected. Each test starts from the seed data, drives the app code, then
 * drains the main looper so that the asynchronous listeners have run before it asserts. Stored
 * values are read back through a single-value listener. The static MyApplication.thisUser carries
 * the user between the app code and the assertions.
 */
package com.melveRio.anaAref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.LoginActivityPresenter;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.data.LoginModel;
import app.ui.TestView;

/** The app's own data classes reading and writing the Realtime Database (seeded stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    @Before
    public void seed() {
        // Runs before every test, so writes made by one test never reach the next one.
        FirebaseDatabase.resetToSeed();
    }

    private static void idle() {
        // Runs every task queued on the main looper; the tests rely on this so that database
        // callbacks have fired before they assert.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object read(String path) {
        // A one-slot array lets the anonymous listener hand back its result; the slot stays null
        // if the listener never fires or is cancelled.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void knownUserIsLoadedAndTheFreshTokenStored() {
        LoginActivityPresenter presenter = new LoginActivityPresenter(null, FirebaseDatabase.getInstance().getReference());
        // After idling, the loaded user must be in MyApplication.thisUser, which the assertions
        // below read.
        new LoginModel(presenter, null, FirebaseDatabase.getInstance().getReference()).checkUserExists("u01");
        idle();

        UserA user = MyApplication.thisUser;
        assertEquals("u01", user.getUid());
        assertEquals("דנה", user.getName());
        // The seeded progress list holds 731 entries, one per word id, and entry 0 is 100.
        assertEquals(731, user.getProgress().size());
        assertEquals(Integer.valueOf(100), user.getProgress().get(0));
        assertNotNull(user.getToken());
        // The seeded token must be replaced by a fresh one, and that same fresh value must also be
        // written back to users/u01/token.
        assertNotEquals("token-u01", user.getToken());
        assertEquals(user.getToken(), read("users/u01/token"));
    }

    @Test
    public void silentLevelUpWritesUserLeaderboardAndStory() {
        UserA user = new UserA("נועה", "ביטון", "u05");
        user.testLevel = 1;
        MyApplication.thisUser = user;
        // Raises u05 from test level 1 to level 2 with a progress total of 640; after idling, the
        // user record, the leaderboard and the story feed must all reflect it.
        MyApplication.silentLevelUp(2, "u05", 640);
        idle();

        // Whole numbers come back from the snapshot as Long, hence the 2L and 640L literals.
        assertEquals(2L, read("users/u05/lvl"));
        assertEquals(640L, read("users/u05/totalProgress"));
        assertEquals(2L, read("users/u05/testLevel"));
        assertEquals(2L, read("leaderboard/u05/lvl"));
        assertEquals(640L, read("leaderboard/u05/progressSum"));
        // Stories sit under generated keys, so they read back as a map; exactly one entry, of type
        // lvlUp, must appear.
        Map<?, ?> stories = (Map<?, ?>) read("storyboards/u05/stories");
        assertEquals(1, stories.size());
        Map<?, ?> story = (Map<?, ?>) stories.values().iterator().next();
        assertEquals("lvlUp", story.get("type"));
        assertEquals(2L, story.get("lvl"));
    }

    /** Level 1 words come back as a list and other levels as a map; both give words of the user's game level only. */
    @Test
    public void levelTestTakesWordsOfTheGameLevel() {
        for (int level = 1; level <= 2; level++) {
            List<WordA> asked = new ArrayList<>();
            // A dynamic proxy implements TestView and records only the words passed to
            // updateNewWordsQuestionUi; every other view call does nothing and returns null.
            TestView view = (TestView) Proxy.newProxyInstance(TestView.class.getClassLoader(), new Class[]{TestView.class}, (p, m, args) -> {
                if (m.getName().equals("updateNewWordsQuestionUi"))
                    asked.add(((TestActivityPresenter.TestQuestionVars) args[0]).getQuestion());
                return null;
            });
            UserA user = new UserA("דנה", "כהן", "u01");
            user.lvl = level;
            MyApplication.thisUser = user;
            // After idling, exactly one question must have reached the view.
            new TestActivityPresenter(view, FirebaseDatabase.getInstance().getReference()).checkShouldReload(null, 10);
            idle();

            assertEquals(1, asked.size());
            assertEquals(level, asked.get(0).getLvl());
            // The asked word's copy spelling must be among its accepted typos.
            assertTrue(asked.get(0).getTypos().contains(asked.get(0).getCopy()));
        }
    }
}
