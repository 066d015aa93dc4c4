/*
 * Lists eight grammatical persons, each with a fixed index and an escaped Unicode display text
 * that getText returns.
 */
package com.melveRio.anaAref.Pojos;

import androidx.annotation.Keep;

@Keep
public enum Pronoun {
    FIRST_SINGULAR(0, "\u05d0\u05b7\u05e0\u05b7\u05d0 (\u05d0\u05e0\u05d9)"),
    SECOND_SINGULAR_MALE(1, "\u05d0\u05b4\u05e0\u05b0\u05ea\u05b6 (\u05d0\u05ea\u05d4)"),
    SECOND_SINGULAR_FEMALE(2, "\u05d0\u05b4\u05e0\u05b0\u05ea\u05b4 (\u05d0\u05ea)"),
    THIRD_SINGULAR_MALE(3, "\u05d4\u05bb\u05d5\u05b6\u0651 (\u05d4\u05d5\u05d0)"),
    THIRD_SINGULAR_FEMALE(4, "\u05d4\u05b4\u05d9\u05b6\u0651 (\u05d4\u05d9\u05d0)"),
    FIRST_PLURAL(5, "\u05d0\u05b4\u05d7\u05b0\u05e0\u05b7\u05d0 (\u05d0\u05e0\u05d7\u05e0\u05d5)"),
    SECOND_PLURAL(6, "\u05d0\u05b4\u05e0\u05b0\u05ea\u05d5\u05bc (\u05d0\u05ea\u05dd)"),
    THIRD_PLURAL(7, "\u05d4\u05bb\u05dd\u05b6\u0651 (\u05d4\u05dd)");


    private final String text;
    /**
     * The index equals the ordinal, 0 to 7, and matches the list positions Tense.getConjugation
     * reads for non-imperative tenses; for example, FIRST_PLURAL is at 5.
     */
    public final int index;

    Pronoun(int index, String text) {
        this.index = index;
        this.text=text;
    }

    public String getText() {
        return text;
    }
}
