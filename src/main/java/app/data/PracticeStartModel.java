/*
 * Prepares a practice session from the Realtime Database for the practice start presenter.
 * loadWordsList checks the forceLoads/wordsList flag. It either hands the caller's list back
 * marked true, or falls through to loadAllWords, which reads the whole words node and reports it
 * marked false. loadUserScores reads the given user's progress entries with a value of at least 5
 * and reports an error, a not-enough-words notice or the score map depending on how many return.
 * Cancelled score or word reads become ERROR_LOADING_USER; a cancelled flag read falls back to
 * loadAllWords.
 */
package app.data;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.UserA;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.PracticeStartPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PracticeStartModel implements PracticeStartContract {
    private PracticeStartPresenter presenter;
    private DatabaseReference databaseReference;

    public PracticeStartModel(PracticeStartPresenter presenter, DatabaseReference databaseReference) {
        this.presenter = presenter;
        this.databaseReference = databaseReference;
    }

    @Override
    public void loadWordsList(List<WordA> wordsList) {
        // the cached list is used only when the server flag is explicitly false
        databaseReference.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Boolean forceLoad = dataSnapshot.getValue(Boolean.class);
                if(forceLoad == null || forceLoad){
                    loadAllWords();
                } else {
                    // The true flag tells the presenter this is the caller's own list, not a fresh
                    // server read.
                    presenter.setWordsList(wordsList,true);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed flag read falls back to loading all words.
                loadAllWords();
            }
        });
    }
    @Override
    public void loadUserScores(UserA user) {
        // only the words with a score of at least 5
        databaseReference.child("users").child(user.getUid()).child("progress")
                .orderByValue()
                .startAt(5.0)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        Map<Integer, Integer> progress = new HashMap<>();
                        for (DataSnapshot correctSnapshot : dataSnapshot.getChildren()) {
                            // Keys are parsed as integers with no null check, so a non-numeric key
                            // throws NumberFormatException; a value that cannot be read is stored
                            // as null.
                            progress.put(Integer.valueOf(correctSnapshot.getKey()), correctSnapshot.getValue(Integer.class));
                        }
                        // Zero entries is an error, 1 to 14 entries is too few, 15 or more
                        // proceed; e.g. 14 qualifying scores lead to notEnoughWords.
                        if(progress.size()<1) {
                            ApplicationError error = new ApplicationError(ApplicationErrorType.ERROR_LOADING_USER, null);
                            presenter.showError(error);
                        } else if(progress.size()<15) {
                            presenter.notEnoughWords();
                        } else {
                            presenter.scoreReady(progress);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        ApplicationError error = new ApplicationError(ApplicationErrorType.ERROR_LOADING_USER, databaseError.toException());
                        presenter.showError(error);
                    }
                });
    }

    @Override
    public void loadAllWords() {
        databaseReference.child("words")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing words node yields null, which reaches setWordsList unchanged
                        // with the false flag.
                        List<WordA> wordsList = dataSnapshot.getValue(new GenericTypeIndicator<List<WordA>>() {});
                        presenter.setWordsList(wordsList,false);
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        ApplicationError error = new ApplicationError(ApplicationErrorType.ERROR_LOADING_USER, databaseError.toException());
                        presenter.showError(error);
                    }
                });
    }

}
