/*
 * Lazily loads harmattan.ttf from assets on the first getInstance call and keeps it in a static
 * field; the class is package-private, so only views in this package reach it.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Typeface;

class HarmattanFont {
    private static HarmattanFont instance;
    private static Typeface typeface;

    public static HarmattanFont getInstance(Context context) {
        synchronized (HarmattanFont.class) {
            if (instance == null) {
                instance = new HarmattanFont();
                typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/harmattan.ttf");

            }
        }
        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
