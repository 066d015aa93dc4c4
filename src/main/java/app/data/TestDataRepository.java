/*
 * Loads test words for a TestActivityPresenter from the realtime database and stores the user's
 * test level. loadCachedWords checks a remote flag to decide whether words the caller already
 * holds may be reused. loadWordsByLevel queries the words for one level, and updateTestLevel
 * writes the chosen level. All results go back through presenter callbacks.
 */
package app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestDataRepository {

    private TestActivityPresenter presenter;
    private DatabaseReference database;


    public TestDataRepository(TestActivityPresenter presenter, DatabaseReference database) {
        this.presenter = presenter;
        this.database = database;
    }


    public void loadCachedWords(List<WordA> words, int selectedUserLevel) {
        database.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only an explicit false in forceLoads/wordsList lets the cached words through.
                // True, a missing value or a cancelled read all return null, which the presenter
                // receives with the same selectedUserLevel.
                Boolean ridCache = dataSnapshot.getValue(Boolean.class);
                if (ridCache != null && !ridCache) {
                    presenter.cachedDataResults(words, selectedUserLevel);
                } else {
                    presenter.cachedDataResults(null, selectedUserLevel);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                presenter.cachedDataResults(null, selectedUserLevel);
            }
        });
    }

    public void loadWordsByLevel(int level, int selectedUserLevel) {

        // With no database reference, nothing is queried and no callback follows; updateTestLevel
        // behaves the same way.
        if (database != null) {
            // startAt and endAt with the same value select only words whose lvl equals level; for
            // example, level 3 matches lvl 3.0 exactly.
            database.child("words").orderByChild("lvl").startAt((double) level).endAt((double) level)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            List<WordA> wordsList;
                            if (level == 1) {
                                // Level 1 results are decoded as a list, and a missing result
                                // reaches wordsListReady as null rather than as an error.
                                wordsList = dataSnapshot.getValue(
                                        new GenericTypeIndicator<List<WordA>>() {
                                        });
                            } else {
                                HashMap<String, WordA> wordsMap = dataSnapshot.getValue(
                                        new GenericTypeIndicator<HashMap<String, WordA>>() {
                                        });
                                if (wordsMap != null) {
                                    // Other levels decode as a key-to-word map, and the list takes
                                    // the map's values in no set order.
                                    wordsList = new ArrayList<>(wordsMap.values());
                                } else {
                                    presenter.showError(new ApplicationError(ApplicationErrorType.TEST_LOAD_ERROR, null));
                                    return;
                                }
                            }

                            presenter.wordsListReady(wordsList, selectedUserLevel);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            presenter.showError(new ApplicationError(ApplicationErrorType.TEST_LOAD_ERROR, databaseError.toException()));
                        }
                    });
        }
    }


    public void updateTestLevel(String userId, Integer level) {

        if (database != null) {
            database.child("users").child(userId).child("testLevel").setValue(level);
            // The presenter is told right after the write is issued, not when it completes.
            presenter.finishedUpdatingTestLevel();
        }
    }

}
