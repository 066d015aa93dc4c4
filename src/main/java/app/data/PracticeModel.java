/*
 * Loads practice-screen data from the Realtime Database for the practice presenter: the shared
 * word list, the current user's scores of at least 5, and a server flag that decides whether a
 * word list the caller already holds may be reused. Each method attaches a one-shot listener and
 * answers through a presenter callback. Cancelled score or word reads and a missing word list
 * become GAME_MODEL_ERROR errors. loadCachedWords loads no words itself; it only tells the
 * presenter to use the given list or to load from the server. loadScores reads
 * MyApplication.thisUser, which must be set before the call.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PracticeActivityPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeModel extends GameProgressStore {
    private PracticeActivityPresenter presenter;
    private DatabaseReference databaseReference;

    public PracticeModel(PracticeActivityPresenter presenter, DatabaseReference databaseReference) {
        super(databaseReference,presenter);
        this.presenter = presenter;
        this.databaseReference = databaseReference;
    }
    @Override
    public void deleteTempUser(boolean signUp) {
        throw new RuntimeException("Not Implemented!");
    }

    @Override
    public void loadProgress(@Nullable List<WordA> words) {
        throw new RuntimeException("Not Implemented!");
    }
    @Override
    public void loadScores() {
        // only the words with a score of at least 5
        databaseReference.child("users").child(MyApplication.thisUser.getUid()).child("progress")
                .orderByValue()
                .startAt(5.0)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Map<Integer, Integer> progress = new HashMap<>();
                        // Each child key is parsed as an integer, e.g. "12" becomes 12; children
                        // with a null key or value are skipped. A key that is not numeric would
                        // throw NumberFormatException.
                        for (DataSnapshot correctSnapshot : snapshot.getChildren()) {
                            String key = correctSnapshot.getKey();
                            Integer value = correctSnapshot.getValue(Integer.class);
                            if(key!=null&&value!=null) {
                                progress.put(Integer.valueOf(key),value);
                            }
                        }
                        // The level error is shown when no score reaches 5 or when the user's game
                        // level is below 2. For example, level 1 with 20 qualifying scores still
                        // gets the error.
                        if(progress.size()==0||MyApplication.thisUser.calcGameLevel()<2) {
                            presenter.ShowErrorLevelNotHighEnough();
                        } else {

                            presenter.setScoreList(progress);

                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                        ApplicationError error = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, databaseError.toException());
                        presenter.modelError(error);
                    }
                });


    }
    @Override
    public void loadWords(boolean withProgress, Integer unused) {
            databaseReference.child("words")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // A missing words node yields null, handled below as a model error.
                            List<WordA> wordsList = dataSnapshot.getValue(new GenericTypeIndicator<List<WordA>>() {});
                            if(wordsList!=null) {
                                presenter.setWordsList(wordsList);
                            } else {
                                ApplicationError applicationError = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, null);
                                presenter.modelError(applicationError);
                            }

                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                            ApplicationError error = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, databaseError.toException());
                            presenter.modelError(error);
                        }
                    });
    }
    /**
     * The caller's list is handed back unchanged when the flag allows it.
     */
    public void loadCachedWords(List<WordA> wordsList) {
        // the cached list is used only when the server flag is explicitly false
        databaseReference.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Read as a nullable Boolean, so a missing flag is null rather than false.
                Boolean forceLoad = dataSnapshot.getValue(Boolean.class);
                if(forceLoad == null || forceLoad){
                    presenter.loadWordsListFromServer();
                } else {
                    presenter.setCachedWordsList(wordsList);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed flag read falls back to the server rather than the cached list.
                presenter.loadWordsListFromServer();
            }
        });

    }}
