/*
 * Material text input field whose typeface comes from the first fontStyle attribute, mapped
 * through applyFontAttributes to a style key and then to a typeface from the shared font holders.
 * Unlike the button, it falls back to the light typeface when the attribute is absent.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;
import com.melveRio.anaAref.R;

public class MyEditText extends TextInputEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontStyle);
        // Index 0 of the fontStyle styleable; null when the layout does not set it.
        String fontStyleName = a.getString(0);

        if (fontStyleName != null) {
            switch (fontStyleName) {
                case "changa":
                    // There is no "arabicRegular" case in applyFont, so this ends at its default:
                    // the light typeface.
                    applyFont(context, "arabicRegular");
                    break;
                case "harmattan":
                    applyFont(context, "harmattan");
                    break;
                case "bold":
                    applyFont(context, "bold");
                    break;
                case "regular":
                    applyFont(context, "regular");
                    break;
                case "light":
                    applyFont(context, "light");
                    break;
                default:
                    applyFont(context, "light");
                    break;
            }
        } else {
            applyFont(context, "light");
        }
        // Recycled after both branches, so the TypedArray is returned on every path.
        a.recycle();
    }

    /**
     * Always returns true, and every unmatched key, "arabicRegular" included, resolves to the
     * light typeface.
     */
    private boolean applyFont(Context context, String fontStyleName) {
        Typeface myTypeFace;

        switch (fontStyleName) {
            case "bold":
                myTypeFace = BoldFont.getInstance(context).getTypeface();
                break;
            case "harmattan":
                myTypeFace = HarmattanFont.getInstance(context).getTypeface();
                break;
            case "regular":
                myTypeFace = RegularFont.getInstance(context).getTypeface();
                break;
            case "light":
                myTypeFace = LightFont.getInstance(context).getTypeface();
                break;
            default:
                myTypeFace = LightFont.getInstance(context).getTypeface();
                break;
        }

        this.setTypeface(myTypeFace);

        // Font padding stays on here, as in the button; MyTextView turns it off.
        this.setIncludeFontPadding(true);
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() - 5);
        return true;

    }
}
