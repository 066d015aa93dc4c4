/*
 * Loads verb data and the user's progress for the verbs screen from the Realtime Database and
 * reports through the verbs presenter. The user id is fixed at construction and used by
 * loadScores, which reads users/<userId>/progress as a list. loadWords reads the "verbs" node
 * rather than "words". loadCachedVerbs checks the same forceLoads/wordsList flag as the word
 * screens to decide whether the caller's cached verbs may be used. Missing data and cancelled
 * reads become ApplicationErrors passed to showError, except in loadCachedVerbs, which answers
 * cachedDataExists(false, null) instead.
 */
package app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.VerbsActivityPresenter;

import java.util.List;

public class VerbsModel extends GameProgressStore {
    private VerbsActivityPresenter presenter;
    /**
     * Set once at construction, so scores are loaded for this id rather than for
     * MyApplication.thisUser.
     */
    private final String userId;
    private DatabaseReference databaseReference;

    public VerbsModel(VerbsActivityPresenter presenter, String userId, DatabaseReference databaseReference){
        super(databaseReference,presenter);
        this.presenter = presenter;
        this.userId = userId;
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
        databaseReference.child("users").child(userId).child("progress")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The progress node is read as a list of scores; a missing node yields
                        // null.
                        List<Integer> progress = dataSnapshot.getValue(new GenericTypeIndicator<List<Integer>>() {
                        });
                        if (progress != null) {
                            presenter.setScoresList(progress);
                        } else {
                            // A missing progress node is reported as ERROR_LOADING_SCORES, while a
                            // cancelled read below is reported as GAME_MODEL_ERROR.
                            ApplicationError error = new ApplicationError(ApplicationErrorType.ERROR_LOADING_SCORES, null);
                            presenter.showError(error);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        ApplicationError error = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, databaseError.toException());
                        presenter.showError(error);
                    }
                });
    }
    @Override
    public void loadWords(boolean withProgress, Integer unused) {
        databaseReference.child("verbs")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing verbs node yields null, which is reported as a model error
                        // rather than an empty list.
                        List<Verb> verbsList = dataSnapshot.getValue(new GenericTypeIndicator<List<Verb>>() {});
                        if (verbsList != null) {
                            presenter.setVerbsList(verbsList);
                        } else {
                            ApplicationError applicationError = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, null);
                            presenter.showError(applicationError);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        ApplicationError applicationError = new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, databaseError.toException());
                        presenter.showError(applicationError);
                    }
                });
    }


    public void loadCachedVerbs(List<Verb> verbsList) {
        // the cached list is used only when the server flag is explicitly false
        databaseReference.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The flag read is forceLoads/wordsList, the same one the word screens check.
                Boolean forceLoad = dataSnapshot.getValue(Boolean.class);
                if(forceLoad == null || forceLoad){
                    // A missing or true flag is answered as no usable cache, with null in place of
                    // a list.
                    presenter.cachedDataExists(false,null);
                } else {
                    presenter.setCachedVerbsList(verbsList);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed flag read gives the same no-cache answer as a forced load.
                presenter.cachedDataExists(false,null);
            }
        });

    }
}
