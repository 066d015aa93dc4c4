package app.ui;

import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * Leaderboard list screen, with separate progress bar, content and empty states.
 */
public interface LeaderboardListView {

    void hideProgressBar();

    void showProgressBar();

    void loadCachedWords();

    void showWordList(List<WordA> words);

    void showEmptyMessage();

    /**
     * The caller picks the first scroll position and the word set in the same call as the data.
     */
    void showLeaderboard(Leaderboard allscore, int scrollToPos, boolean useNewWords);

    void saveWordList(List<WordA> words);
}
