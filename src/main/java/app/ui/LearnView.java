package app.ui;

import android.content.Intent;
import android.widget.Button;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.LearnActivityPresenter;

import java.util.List;

/**
 * Learn screen, which can be updated one call at a time or as a whole through renderUi.
 */
public interface LearnView {

    void setNextEnabled(boolean enable);

    void hideKeyboard();

    void showNextWord();

    void showWord(String string);

    void showWords(List<WordA> scramble);

    void updateProgress(ProgressEvent event);

    void onLearnComplete();

    void setScore(int score, int total);

    void showError(ApplicationError error);

    void playSound();

    void openNextScreen();

    void showHint();

    void finishLesson();

    void showCorrectAnswer();

    void showTimer();

    void markWrong();

    /**
     * The caller passes the Android Button itself, so it must hold references to this view's
     * widgets.
     */
    void resetButton(Button button);

    void highlightIndices(List<Integer> indexes);

    void highlightButton(Button button);

    void animateAnswer();

    void clearAnswers();

    void hideContent();

    void showProgressBar();

    void renderUi(LearnActivityPresenter.LearnUiVariables vars);

    /**
     * This returns the Intent rather than starting it, so the caller decides when to launch it.
     */
    Intent createShareIntent();
}
