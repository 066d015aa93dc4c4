/*
 * Loads the shared word list and, on request, the signed-in user's progress for the learn screen,
 * and can delete the current Firebase user. loadWords reads the "words" node once. It then either
 * passes the list straight to presenter.setLists with a null progress table, or chains into
 * loadProgress. loadProgress reads users/<uid>/progress for MyApplication.thisUser, so that user
 * must be set first, and chooses between setLists, notEnoughWordInRange and sendError. Each result
 * reaches the presenter through a one-shot listener callback rather than a return value.
 */
package app.data;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ApplicationErrorType;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.LearnActivityPresenter;

import java.util.List;

public class LearnModel extends GameProgressStore {
    private LearnActivityPresenter presenter;
    /**
     * Kept alongside the copy given to GameProgressStore so these methods can build their own
     * child paths from it.
     */
    private final DatabaseReference databaseReference;
    private final FirebaseAuth auth;

    public LearnModel(LearnActivityPresenter presenter, DatabaseReference databaseReference, FirebaseAuth auth) {
        super(databaseReference,presenter);
        this.presenter = presenter;
        this.databaseReference = databaseReference;
        this.auth = auth;
    }

    /**
     * The presenter receives the caller's signUp flag, not the task outcome; the task's exception
     * is recorded in Crashlytics only when the delete failed.
     */
    private void onTempUserDeleted(boolean success, Task<Void> task) {
        presenter.tempUserDeleted(success);
        if(!task.isSuccessful()){
            FirebaseCrashlytics.getInstance().recordException(task.getException());
        }
    }
    @Override
    public void deleteTempUser(boolean signUp) {
        // With no signed-in user nothing is deleted and the presenter gets no callback.
        FirebaseUser user = auth.getCurrentUser();
        if(user!=null){
            user.delete()
                    .addOnCompleteListener(task -> onTempUserDeleted(signUp,task));
        }
    }
    @Override
    public void loadProgress(List<WordA> words) {
        databaseReference.child("users").child(MyApplication.thisUser.getUid()).child("progress")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The progress node is read as a list of scores; a missing node yields
                        // null and is reported as PROGRESS_TABLE_ERROR.
                        List<Integer> progressTable = dataSnapshot.getValue(new GenericTypeIndicator<List<Integer>>() {
                        });
                        if (progressTable == null) {
                            ApplicationError error = new ApplicationError(ApplicationErrorType.PROGRESS_TABLE_ERROR, null);
                            presenter.sendError(error);
                        } else {
                            // count the words whose score is still below 100
                            int count = 0;
                            for (Integer score : progressTable) {
                                // A gap in the stored progress reads as null, a word with no score.
                                if (score == null || score < 100) {
                                    count++;
                                }
                            }
                            // At least six unfinished words are required; e.g. a table [100, 40,
                            // null, 120] counts 40 and null, giving 2, so notEnoughWordInRange is
                            // called.
                            if (count < 6) {
                                presenter.notEnoughWordInRange();
                            } else {
                                presenter.setLists(words, progressTable);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        presenter.sendError(new ApplicationError(ApplicationErrorType.PROGRESS_TABLE_ERROR, databaseError.toException()));
                    }
                });
    }

    @Override
    public void loadScores() {
        throw new RuntimeException("Not Implemented!");
    }


    @Override
    public void loadWords(boolean withProgress,Integer unused) {
        databaseReference.child("words").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing words node yields null, which is passed on as it is.
                List<WordA> words = snapshot.getValue(new GenericTypeIndicator<List<WordA>>() {
                });
                // withProgress selects one read (words only) or two chained reads (words, then
                // progress); the Integer parameter is not read here.
                if (withProgress) {
                    loadProgress(words);
                } else {
                    presenter.setLists(words, null);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                presenter.sendError(new ApplicationError(ApplicationErrorType.GAME_MODEL_ERROR, databaseError.toException()));
            }
        });
    }
}
