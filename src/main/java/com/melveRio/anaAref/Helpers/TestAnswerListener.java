package com.melveRio.anaAref.Helpers;

import android.widget.Button;

public interface TestAnswerListener {
    void answerInput(Button b, String input);
    void answerClick(Button b);
    void nextPracticeQuestion();

}
