/*
 * Loads Heebo-Bold.ttf from assets on the first getInstance call and returns that same holder and
 * Typeface afterwards, ignoring later contexts.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Typeface;

public class BoldFont {

    private static BoldFont instance;
    private static Typeface typeface;

    public static BoldFont getInstance(Context context) {
        // Under the class lock only one caller can see a null instance and load the font.
        synchronized (BoldFont.class) {
            if (instance == null) {
                instance = new BoldFont();
                typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Heebo-Bold.ttf");

            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
