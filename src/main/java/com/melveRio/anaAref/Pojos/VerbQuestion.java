/*
 * Holds the data for one verb quiz question: round type, time, pronoun, stem, final form, Hebrew
 * text and answer choices. Values come in through the constructor or the setters and come back
 * unchanged; nothing is checked or derived.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class VerbQuestion {

    /**
     * getAnswerOptions returns this same stored reference, so changes made through it are seen by
     * whoever supplied the list.
     */
    private List<String> answerOptions;

    private String finalForm;
    private String hebrew;
    private String pronoun;
    /**
     * Any int is accepted here; the class does not limit the range of round types.
     */
    private int roundType;
    private String stem;
    /**
     * Time is kept as a String, unlike the int tense codes in Verb; no conversion between the two
     * happens here.
     */
    private String time;

    /**
     * The answerOptions reference is kept as given, so the caller's list is shared.
     */
    public VerbQuestion(int roundType, String time, String pronoun, String stem, String finalForm, String hebrew, List<String> answerOptions) {

        this.roundType = roundType;
        this.time = time;
        this.pronoun = pronoun;
        this.stem = stem;
        this.finalForm = finalForm;
        this.hebrew = hebrew;
        this.answerOptions = answerOptions;
    }

    public List<String> getAnswerOptions() {
        return answerOptions;
    }

    public String getFinalForm() {
        return finalForm;
    }

    public String getHebrew() {
        return hebrew;
    }

    public String getPronoun() {
        return pronoun;
    }

    public int getRoundType() {
        return roundType;
    }

    public String getStem() {
        return stem;
    }

    public String getTime() {
        return time;
    }

    // Setters
    public void setAnswerOptions(List<String> answerOptions) {
        this.answerOptions = answerOptions;
    }

    public void setFinalForm(String finalForm) {
        this.finalForm = finalForm;
    }

    public void setHebrew(String hebrew) {
        this.hebrew = hebrew;
    }

    public void setPronoun(String pronoun) {
        this.pronoun = pronoun;
    }

    public void setRoundType(int roundType) {
        this.roundType = roundType;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
