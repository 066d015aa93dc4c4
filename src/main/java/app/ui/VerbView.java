package app.ui;

import android.view.View;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Pojos.ProgressEvent;
import com.melveRio.anaAref.Pojos.Verb;
import com.melveRio.anaAref.Pojos.VerbQuestion;

import java.util.List;

/**
 * Verb practice screen, which has two error callbacks, showError and onError.
 */
public interface VerbView {

    void showVerbs(List<Verb> verbs);

    void showError(ApplicationError error);

    void updateProgress(ProgressEvent event);

    void setScore(int score, int total);

    /**
     * Position and total come with each question so the view can show how far through the set the
     * user is.
     */
    void showQuestion(VerbQuestion question, int position, int total);

    void clearAnswers();

    void setSubmitEnabled(boolean enable);

    /**
     * Index i must be in the range the implementation holds.
     */
    View getItemView(int i);

    void onError(ApplicationError error);

    void hideFeedback();

    void setEnabled(boolean enable);

    void showProgressBar();
}
