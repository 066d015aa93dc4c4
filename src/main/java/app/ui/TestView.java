package app.ui;

import android.widget.Button;

import com.melveRio.anaAref.Pojos.ApplicationError;
import com.melveRio.anaAref.Presenters.TestActivityPresenter;

/**
 * Test screen, where question screens are filled from TestActivityPresenter.TestQuestionVars.
 */
public interface TestView {
    void markAnswer(Button button, boolean correct);

    void loadWordsList(int wordsPerTest);

    void onError(ApplicationError error);

    void onFirstTestCompleted();

    /**
     * Lock days, correct answers and total answers are passed as three separate ints, in that order.
     */
    void showTestResult(int lockDays, int correctAnswers, int answers);

    void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars testQuestionVars);

    void updateNewWordsQuestionUi(TestActivityPresenter.TestQuestionVars result);

    /**
     * The flags are: the answer was wrong, and the answer should be shown.
     */
    void showAnswerFeedback(String answer, boolean wrong, boolean show);

    void onTestPassed(int lockDays);

    void onTopLevelReached();
}
