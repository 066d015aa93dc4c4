package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;
import java.util.Map;

/**
 * Progress screen, showing levels, scores and the related words.
 */
public interface ProgressView {
    void onError(ApplicationError error);

    void setLevel(int level, int score, boolean isGolden);

    void showResults();

    /**
     * Scores are keyed by Integer, and Map.get returns null for a key with no entry.
     */
    void showScores(Map<Integer, Integer> scores);

    void showTitle(String options);

    void showWords(List<WordA> words);

    void resetProgress();

    /**
     * This takes the same map shape as showScores, for a single level.
     */
    void showLevelScores(int level, Map<Integer, Integer> scores);

    void hideResults();
}
