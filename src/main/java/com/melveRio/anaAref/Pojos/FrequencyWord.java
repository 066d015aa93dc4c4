/*
 * Pairs a word with an integer count and returns the count as a decimal string, so a count of 3
 * comes back as "3".
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public class FrequencyWord {

    private int times;
    private String word;


    public FrequencyWord() {
    }

    public String getTimes() {
        return String.valueOf(times);
    }

    public String getWord() {
        return word;
    }

    public FrequencyWord(int times, String word) {
        this.times = times;
        this.word = word;
    }
}
