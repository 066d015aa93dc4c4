package com.melveRio.anaAref.Helpers;

import com.melveRio.anaAref.Presenters.TestActivityPresenter;

public interface PracticeTestListener {

    void updatePracticeQuestionUi(TestActivityPresenter.TestQuestionVars t);
    /**
     * Receives the result flags and blanks string for one answered question.
     */
    void correctAnswer(String blanksArrActivityCsv, boolean isGotRight, boolean isGiveHint);

}
