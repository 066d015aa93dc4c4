package app.ui;

import com.melveRio.anaAref.Pojos.Leaderboard;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * Progress screen, with separate progress bar, content and empty states.
 */
public interface ProgressView {

    void hideProgressBar();

    void showProgressBar();

    void loadCachedWords();

    void showWordList(List<WordA> words);

    void showEmptyMessage();

    /**
     * The points left to the next level, and whether the top level is reached, come with the data.
     */
    void showLeaderboard(Leaderboard leaderboard, int pointsLeftToShow, boolean maxLevelAchieved);

    void saveWordList(List<WordA> words);
}
