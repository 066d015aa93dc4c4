/*
 * Button that uses the Harmattan typeface for text with Arabic letters and the regular typeface
 * otherwise, deciding again on every text change. Both typefaces are fetched once into fields at
 * construction, and the text size is adjusted when the app-wide font deviation is nonzero.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melveRio.anaAref.Helpers.MyApplication;

public class LearnSmartButton extends AppCompatButton {
    Typeface latinTypeface;

    Typeface arabicTypeface;

    public LearnSmartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadTypefaces(context);
        applyFontSize();
        // Applied here as well because any text change seen while the superclass constructor runs
        // happens before loadTypefaces, when both fields are still null.
        applyTypeface();
    }

    private void applyFontSize() {
        //apply font size if it deviated from it's default value
        if (MyApplication.fontDeviation != 0) {
            // getTextSize is in pixels; turned back into sp with the deviation added, it gives the
            // new sp size.
            float fontSizeInSp = MyApplication.fontSizeInSp(this);
            this.setTextSize(fontSizeInSp);
        }
    }

    private boolean containsArabic(String subjectString) {
        char[] chars = subjectString.toCharArray();
        for (char aChar : chars) {
            // Only the basic Arabic block counts; letters from other blocks such as Arabic
            // Presentation Forms do not, and empty text returns false.
            if (Character.UnicodeBlock.of(aChar) == Character.UnicodeBlock.ARABIC) {
                return true;
            }
        }
        return false;
    }

    private void loadTypefaces(Context context) {
        latinTypeface = RegularFont.getInstance(context).getTypeface();
        arabicTypeface = HarmattanFont.getInstance(context).getTypeface();
    }

    private void applyTypeface() {
        if (getText() != null) {
            if (containsArabic(getText().toString())) {
                this.setTypeface(arabicTypeface);
            } else {
                this.setTypeface(latinTypeface);
            }
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        applyTypeface();
    }
}
