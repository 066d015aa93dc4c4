/*
 * Integer codes for four screens, spaced ten apart, and two shape codes whose values don't overlap
 * them.
 */
package com.melveRio.anaAref.Helpers;

public class OBSlidesConstants {

    public static final int MAIN_ACTIVITY = 10;
    public static final int LEARN_ACTIVITY = 20;
    public static final int PRACTICE_ACTIVITY = 30;
    public static final int VERBS_ACTIVITY= 40;

    public static final int RECTANGLE = 7;
    public static final int CIRCLE = 8;


}
