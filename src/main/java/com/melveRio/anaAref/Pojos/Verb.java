/*
 * A WordA that also carries three conjugation tables, one Tense for each tense, each built from a
 * list of forms and tagged with PAST, FUTURE_PRESENT or IMPERATIVE. getConjugation chooses the
 * table by that int code and asks it for the pronoun's form.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class Verb extends WordA {

    public final static int PAST = 0;
    public final static int FUTURE_PRESENT = 1;
    public final static int IMPERATIVE = 2;

    private Tense imperative;
    private Tense past;
    private Tense futurePresent;

    public Verb(String trilet, String hebrew, String arabicOnly, int id, int lvl,
                List<String> imperative, List<String> past, List<String> futurePresent) {

        // The five-argument WordA constructor also sets the category to "verbs".
        super(trilet, hebrew, arabicOnly, id, lvl);

        this.imperative = new Tense(imperative, Verb.IMPERATIVE);
        this.past = new Tense(past, Verb.PAST);
        this.futurePresent = new Tense(futurePresent, Verb.FUTURE_PRESENT);
    }

    // Return conjugation for verb in current tense and pronoun
    public String getConjugation(int tense, Pronoun pronoun) {

        switch (tense) {

            case PAST:
                return getPast().getConjugation(pronoun);

            case FUTURE_PRESENT:
                return getFuturePresent().getConjugation(pronoun);

            case IMPERATIVE:
                return getImperative().getConjugation(pronoun);
        }

        // An unknown tense code falls through to here, so a call with 5 returns the past form.
        return getPast().getConjugation(pronoun);
    }

    public Tense getFuturePresent() {
        return futurePresent;
    }

    // Getters and Setters
    public Tense getImperative() {
        return imperative;
    }

    public Tense getPast() {
        return past;
    }

    /**
     * Each setter rebuilds the Tense from raw forms, so the tag always matches the field it is
     * stored in.
     */
    public void setFuturePresent(List<String> forms) {
        futurePresent = new Tense(forms, Verb.FUTURE_PRESENT);
    }

    public void setImperative(List<String> forms) {
        imperative = new Tense(forms, Verb.IMPERATIVE);
    }

    public void setPast(List<String> forms) {
        past = new Tense(forms, Verb.PAST);
    }

    /**
     * This constructor leaves all three tenses null, so getConjugation throws NullPointerException
     * until the setters have been called.
     */
    public Verb() { }
}
