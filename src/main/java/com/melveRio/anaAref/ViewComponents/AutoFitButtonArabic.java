/*
 * Button that picks one of the shared typefaces from the first attribute of the fontStyle
 * styleable when inflated. applyFontAttributes maps the attribute string to a style key, and
 * applyFont turns that key into a typeface from the lazily loaded font holders, then sets font
 * padding and measured size.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.melveRio.anaAref.R;

public class AutoFitButtonArabic extends AppCompatButton {


    public AutoFitButtonArabic(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttributes(context, attrs);
    }


    private void applyFontAttributes(Context context, AttributeSet attrs) {
        // Index 0 is the only attribute read; the TypedArray is recycled at the end of this
        // method, after the string has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontStyle);
        String fontStyleName = a.getString(0);

        if (fontStyleName != null) {
            switch (fontStyleName) {
                case "changa":
                    // applyFont has no "arabicRegular" case, so "changa" lands on its default and
                    // gets the light typeface.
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
            // With no fontStyle attribute the button is bold, while an unknown name gives light.
            applyFont(context, "bold");
        }
        a.recycle();
    }

    private void applyFont(Context context, String fontStyleName) {

        Typeface myTypeFace;

        // Each case asks a holder for its typeface; the first request loads the font file and
        // later ones reuse it.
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

        this.setIncludeFontPadding(true);
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() - 5);
    }
}
