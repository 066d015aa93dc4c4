package com.melveRio.anaAref.Helpers;

import com.melveRio.anaAref.Presenters.TestActivityPresenter;

public interface PracticeTestListener {

    void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars questionVars);
    /**
     * Receives the answer and the result flags for one answered question.
     */
    void correctAnswer(String answer, boolean wrong, boolean showAnswer);

}
