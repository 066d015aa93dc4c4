/*
 * Holds one tense of a verb: its conjugated forms and a time code that is compared against
 * Verb.IMPERATIVE. getConjugation picks the form for a Pronoun by its position in the list.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

@Keep
public class Tense {

    private List<String> conjugations;
    private int time;

    public Tense() {
    }

    public String getConjugation(Pronoun pronoun){
        // Imperative lists need at least three forms and other tenses at least eight. A null or
        // shorter list is reported to Crashlytics and yields null instead of throwing.
        if (conjugations==null || (conjugations.size()<3&&time==Verb.IMPERATIVE) || (conjugations.size()<8&&time!=Verb.IMPERATIVE)){
            String message = (conjugations==null)? "null.":conjugations.size()+".";
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Empty or partial conjugation list loaded!. Pronoun: "+ pronoun +". Conj list: "+ message));
            return null;
        }
        switch (pronoun){
            case FIRST_PLURAL:
                return conjugations.get(5);
            case THIRD_PLURAL:
                return conjugations.get(7);
            case FIRST_SINGULAR:
                return conjugations.get(0);
            case THIRD_SINGULAR_FEMALE:
                return conjugations.get(4);
            case THIRD_SINGULAR_MALE:
                return conjugations.get(3);
            // Imperative lists hold only second-person forms, at positions 0 to 2: masculine
            // singular, feminine singular, then plural. Other tenses hold these forms at positions
            // 1, 2 and 6. For example, SECOND_PLURAL gives index 2 for the imperative and 6
            // otherwise.
            case SECOND_PLURAL:
                return (time==Verb.IMPERATIVE)? conjugations.get(2):conjugations.get(6);
            case SECOND_SINGULAR_FEMALE:
                return (time==Verb.IMPERATIVE)? conjugations.get(1):conjugations.get(2);
            case SECOND_SINGULAR_MALE:
                return (time==Verb.IMPERATIVE)? conjugations.get(0):conjugations.get(1);
            default: return conjugations.get(0);
        }
    }

    public List<String> getConjugations() {
        return conjugations;
    }

    public int getTime() {
        return time;
    }

    public void setConjugations(List<String> conjugations) {
        this.conjugations = conjugations;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Tense(List<String> conjugations, int time) {
        this.conjugations = conjugations;
        this.time = time;
    }
}
