package app.ui;

import android.view.View;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.VerbQuestion;

import java.util.List;

/**
 * Verb practice screen, which has two error callbacks, displayError and onErrorAndExit.
 */
public interface VerbView {

    void cacheVerbs(List<Verb> verbs);

    void displayError(ApplicationError error);

    void onErrorAndExit(ApplicationError error);

    void showProgressEvent(ProgressEvent event);

    void showCorrectAnswer(int round, int total);

    /**
     * Round and total score come with each question so the view can show how far the user is.
     */
    void showQuestion(VerbQuestion question, int round, int total);

    void showNoVerbsAvailable();

    void setAnswersEnabled(boolean enable);

    /**
     * The id must be one of the four answer boxes.
     */
    View getAnswerBox(int id);

    void setDragMode(boolean dragMode);

    void checkCachedVerbs();

    void showProgressBar();
}
