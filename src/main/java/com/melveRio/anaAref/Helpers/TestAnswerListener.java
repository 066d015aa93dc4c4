package com.melveRio.anaAref.Helpers;

import android.widget.Button;

public interface TestAnswerListener {
    void answerInput(Button button, String input);
    void answerClick(Button button);
    void nextPracticeQuestion();

}
