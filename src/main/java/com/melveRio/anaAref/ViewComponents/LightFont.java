/*
 * Loads Heebo-Light.ttf from assets once, under a class lock, and returns the same holder and
 * Typeface afterwards; contexts passed in on later calls are ignored.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Typeface;

public class LightFont {

    private static LightFont instance;
    private static Typeface typeface;

    public static LightFont getInstance(Context context) {
        synchronized (LightFont.class) {
            if (instance == null) {
                instance = new LightFont();
                typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/Heebo-Light.ttf");

            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
