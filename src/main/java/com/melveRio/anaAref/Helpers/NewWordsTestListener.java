/*
 * Callbacks for the new-words test screen: show or hide a progress bar, color an answer button
 * right or wrong, and redraw from question values.
 */
package com.melveRio.anaAref.Helpers;

import android.widget.Button;

import com.melveRio.anaAref.Presenters.TestActivityPresenter;

public interface NewWordsTestListener {
    void showProgressBar();
    void hideProgressBar();
    void colorButton(Button button, boolean isRight);
    void updateNewWordsQuestionUi(TestActivityPresenter.TestQuestionVars questionVars);
}
