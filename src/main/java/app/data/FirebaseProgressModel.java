package app.data;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.ProgressActivityPresenter;

import java.util.List;

/**
 * Model for the progress screen. ProgressActivityPresenter calls the WordsContract steps in turn:
 * loadWordsList checks the cached words, loadAllWords reads the words from the server,
 * loadUserProgress reads the user's progress and loadUserLeaderboard reads the user's leaderboard
 * entry. Each read is one-shot and its result goes to the presenter.
 */
public class FirebaseProgressModel implements WordsContract {
    private final ProgressActivityPresenter presenter;
    private final DatabaseReference databaseReference;

    public FirebaseProgressModel(ProgressActivityPresenter presenter, DatabaseReference databaseReference) {
        this.presenter = presenter;
        this.databaseReference = databaseReference;
    }

    private ValueEventListener onRead(SnapshotHandler handler) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                handler.handle(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                FirebaseCrashlytics.getInstance().recordException(databaseError.toException());
            }
        };
    }

    @Override
    public void loadWordsList(List<WordA> words) {
        // the cached list is used only when the server flag is explicitly false
        databaseReference.child("forceLoads").child("wordsList").addListenerForSingleValueEvent(onRead(snapshot -> {
            Boolean forced = snapshot.getValue(Boolean.class);
            if (forced == null || forced) loadAllWords();
            else presenter.wordsLoaded(words, true);
        }));
    }

    @Override
    public void loadAllWords() {
        databaseReference.child("words").addListenerForSingleValueEvent(onRead(snapshot ->
                presenter.wordsLoaded(snapshot.getValue(new GenericTypeIndicator<List<WordA>>() {}), false)));
    }

    @Override
    public void loadUserProgress() {
        databaseReference.child("users").child(MyApplication.thisUser.getUid()).child("progress")
                .addListenerForSingleValueEvent(onRead(snapshot ->
                        presenter.progressLoaded(snapshot.getValue(new GenericTypeIndicator<List<Integer>>() {}))));
    }

    @Override
    public void loadUserLeaderboard() {
        databaseReference.child("leaderboard").child(MyApplication.thisUser.getUid())
                .addListenerForSingleValueEvent(onRead(snapshot ->
                        presenter.userLeaderBoardIsReady(snapshot.getValue(Leaderboard.class))));
    }

    private interface SnapshotHandler {
        void handle(DataSnapshot snapshot);
    }
}
