/*
 * Records a player's game progress and daily score in the realtime database and reads back today's
 * score for a presenter. loadScore fills the cached scoreDate and score. saveProgress then adds
 * each answer's gain to them, so the day's scoreboard entry is written as a running total without
 * a read before every write. syncProgressSum reads the per-index progress list and writes its sum
 * to the leaderboard and to a OneSignal tag. Subclasses supply word, progress and score loading
 * and temp-user deletion.
 */
package app.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Pojos.Story;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.GamePresenter;
import com.onesignal.OneSignal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class GameProgressStore {

    /**
     * Scoreboard day keys use day-month-year with English digits in the device's default time
     * zone. LeaderboardRepository builds its daily key with the same pattern, so the two agree
     * only while the patterns match.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

    private final GamePresenter presenter;
    private DatabaseReference database;
    /**
     * The day that score belongs to. It stays null until loadScore answers or saveProgress first
     * runs.
     */
    private String scoreDate;
    private int score;

    GameProgressStore(DatabaseReference database, GamePresenter presenter) {
        this.database = database;
        this.presenter = presenter;
    }

    public void loadScore(String userId) {
        String date = DATE_FORMAT.format(new Date());
        database.child("scoreboard").child(date).child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
                presenter.scoreboardError();
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The day is recorded even when no score exists, so a later saveProgress on the
                // same day adds to the 0 set below.
                scoreDate = date;
                if (dataSnapshot.exists()) {
                    Integer scoreValue = dataSnapshot.getValue(Integer.class);
                    if (scoreValue != null) {
                        score = scoreValue;
                        presenter.scoreboardReady();
                        return;
                    }
                }
                // With no stored score for today, the day starts at 0. The presenter is told ready
                // either way.
                score = 0;
                presenter.scoreboardReady();
            }
        });
    }

    public void syncProgressSum(String userId) {
        // Without a user id, nothing is read or written and no callback follows.
        if (userId == null) return;
        database.child("users").child(userId).child("progress").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing progress node gives null and nothing is written. Otherwise the entries
                // are summed, e.g. [3, 5, 0] gives 8; a gap in the stored indices reads as a null
                // entry and adds nothing.
                List<Integer> progressList = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<Integer>>() {
                });
                if (progressList != null) {
                    int sum = 0;
                    for (int i = 0; i < progressList.size(); i++) {
                        if (progressList.get(i) != null) sum += progressList.get(i);
                    }
                    // The same sum goes to the leaderboard node and, as a string, to the OneSignal
                    // progress tag.
                    database.child("leaderboard").child(userId).child("progressSum").setValue(sum);
                    OneSignal.sendTag("progress", String.valueOf(sum));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
            }
        });
    }

    public void saveProgress(String userId, int index, int newScore, int gain) {
        // Each index keeps only its latest score, overwriting the previous one.
        database.child("users").child(userId).child("progress").child(String.valueOf(index)).setValue(newScore);
        String toDate = DATE_FORMAT.format(new Date());
        // On the same day the gain is added, e.g. a cached score of 12 and a gain of 3 write 15. A
        // new day, or loadScore not having completed, starts the day's score at this answer's points.
        if (toDate.equals(scoreDate)) {
            score = score + gain;
        } else {
            scoreDate = toDate;
            score = gain;
        }
        // Written under scoreDate, which after the branch above always equals today's key.
        database.child("scoreboard").child(scoreDate).child(userId).setValue(score);
    }

    public void saveStory(String userid, Story theStory) {
        database.child("storyboards").child(userid).child("stories").push().setValue(theStory);
    }

    /**
     * The abstract loaders and deletion are left to subclasses. This class calls the presenter
     * only on the score paths above.
     */
    public abstract void deleteTempUser(boolean signUp);

    public abstract void loadWords(boolean withProgress, Integer unused);

    public abstract void loadProgress(List<WordA> words);

    public abstract void loadScores();
}
