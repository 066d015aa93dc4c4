/*
 * Loads Heebo-Regular.ttf from assets the first time getInstance runs and keeps returning that one
 * holder and Typeface; the class lock keeps the load to a single caller.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Typeface;

public class RegularFont {

    private static RegularFont instance;
    private static Typeface typeface;

    public static RegularFont getInstance(Context context) {
        synchronized (RegularFont.class) {
            if (instance == null) {
                instance = new RegularFont();
                typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Heebo-Regular.ttf");

            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
