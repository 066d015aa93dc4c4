package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

/**
 * One entry of res/raw/questions, read with Gson; the field names are the JSON keys.
 */
@Keep
public class FAQItem {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
