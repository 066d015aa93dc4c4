package app.ui;

import android.os.Bundle;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.WordA;

import java.util.List;

/**
 * Practice screen: one word at a time, the typed answer's result, and the progress bar.
 */
public interface WordsView {

    void showQuestion(WordA word, int round, int pointsCount, boolean textSelected);

    /**
     * The two flags are: the word was skipped, and the correct answer should be shown.
     */
    void showAnswerResult(String correctAnswer, boolean skipped, boolean showAnswer);

    void showWrongAnswer();

    void showNoWordsLeft();

    void onProgressEvent(ProgressEvent event);

    void showError(ApplicationError error);

    void showProgressBar();

    void showInstructions();

    void hideInstructions();

    void openPracticeSettings();

    void checkRoundsAndExit();

    void showRestrictedArea();

    Bundle getScreenArguments();

    void loadCachedWords();

    void saveWordList(List<WordA> words);
}
