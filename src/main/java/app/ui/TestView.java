package app.ui;

import android.widget.Button;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;

/**
 * Test screen, where question screens are filled from TestActivityPresenter.TestQuestionVars.
 */
public interface TestView {
    void setButtonState(Button button, boolean stat);

    void showQuestion(int level);

    void onError(ApplicationError error);

    void hideFeedback();

    void showTestResult();

    void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars testQuestionVars);

    /**
     * Wrong, missing and total answer counts are passed as three separate ints, in that order.
     */
    void showResult(int wrongAnswers, int missingAnswers, int answers);

    void updateNewWordsQuestionUi(TestActivityPresenter.TestQuestionVars result);

    void showMessage(String message, boolean b, boolean dismissPrevious);

    void highlightAnswer(int position);
}
