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

    void showNoRecording(boolean show);

    void showInstructions();

    void confirmExit();

    void playRecording(String url);

    void cacheWords(List<WordA> words);

    void updateProgress(ProgressEvent event);

    void closeGame();

    void showCorrectAnswer(int round, int total);

    void showError(ApplicationError error);

    void loadUser();

    void openLogin();

    void confirmGuestExit();

    void showAudioLoading();

    void openSessionSettings();

    void hideInstructions();

    void showWordInCopy();

    /**
     * The caller passes the Android Button itself, so it must hold references to this view's
     * widgets.
     */
    void markWrongAnswer(Button button);

    void openSignUp(List<Integer> scores);

    void highlightButton(Button button);

    void hideWordInCopy();

    void showNotEnoughWords();

    void showGuestTitle();

    void showProgressBar();

    void renderUi(LearnActivityPresenter.LearnUiVariables vars);

    /**
     * This returns the Intent rather than starting it, so the caller decides when to launch it.
     */
    Intent getLaunchIntent();
}
