/*
 * Declares the calls that drive a word-learning screen: showing and hiding instructions and the
 * Hebrew word, playing recordings, marking answers, scores, progress, errors, and routing guests
 * to login or sign-up. Only getConfigIntent returns a value, so every other call just pushes state
 * to the screen.
 */
package app.ui;

import android.content.Intent;
import android.widget.Button;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.WordA;
import com.melveRio.anaAref.Presenters.LearnActivityPresenter;

import java.util.List;

public interface LearnView {

    void showNoRecording(boolean show);

    void showInstructions();

    void exitGame();

    void playRecording(String url);

    void cacheWordList(List<WordA> words);

    void updateProgress(ProgressEvent event);

    void onLearnComplete();

    /**
     * Score and total arrive as separate ints, so the view builds any ratio or label itself.
     */
    void setScore(int score, int total);

    void showError(ApplicationError error);

    void loadUserIfMissing();

    void openLogin();

    void exitGuestGame();

    void showSoundLoading();

    void openSessionSettings();

    void hideInstructions();

    void showHebrewWord();

    void markWrongAnswer(Button button);

    void signUpWithProgress(List<Integer> scores);

    void markChosenAnswer(Button button);

    void hideHebrewWord();

    void showNotEnoughWords();

    void showGuestTitle();

    void showProgressBar();

    /**
     * The parameter is a type nested in LearnActivityPresenter, so changing that type affects
     * every implementation of this interface.
     */
    void renderUi(LearnActivityPresenter.LearnUiVariables vars);

    /**
     * The Intent that started the screen; its extras hold the session's config.
     */
    Intent getConfigIntent();
}
