package app.ui;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;
import java.util.Map;

/**
 * Practice start screen, showing the level, the number of scored words and the session choices.
 */
public interface PracticeStartView {
    void showError(ApplicationError error);

    void showLevelInfo(int level, int wordsCount, boolean enoughForLevel);

    void showTestDialog();

    /**
     * Scores are keyed by word id, and Map.get returns null for a key with no entry.
     */
    void showRangeDialog(int wordsCount, Map<Integer, Integer> scores);

    void openCustomConfig(Map<Integer, Integer> scores);

    void startPractice(String practiceConfig);

    void onScreeningUnavailable();

    void cacheWordList(List<WordA> words);

    void checkCachedData();
}
