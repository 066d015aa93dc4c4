package app.data;

import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * Loading steps of the progress screen: the cached or full word list, the user's progress and the
 * user's leaderboard entry.
 */
public interface WordsContract {
    void loadWordsList(List<WordA> words);
    void loadAllWords();
    void loadUserProgress();
    void loadUserLeaderboard();
}
