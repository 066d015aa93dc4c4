/*
 * Text view whose typeface and text size are set from layout attributes at inflation. The first
 * fontStyle attribute picks a style key, applyFont maps it to a typeface from the shared font
 * holders with font padding off, and a nonzero app-wide font deviation then resizes the text.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.R;

public class MyTextView extends AppCompatTextView {


    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //retrieve the xml attributes
        applyFontAttributes(context, attrs);
    }

    private void applyFontAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.fontStyle);
        //retrieve the attributes from the attrs and store them in the string.
        String fontStyleName = a.getString(0);

        if (fontStyleName != null) {
            switch (fontStyleName) {
                // Here Harmattan is reached through "arabic"; "harmattan" has no case and falls to
                // the light default.
                case "arabic":
                    applyFont(context, "arabic");
                    break;
                case "changa":
                    // applyFont has no "arabicRegular" case, so "changa" gets the light typeface
                    // too.
                    applyFont(context, "arabicRegular");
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
            // A missing attribute gives light, the same as an unknown name.
            applyFont(context, "light");
        }

        //apply font size if it deviated from its default value
        if (MyApplication.fontDeviation != 0) {
            // Pixel size turned back into sp plus the deviation, e.g. 42 px at density 3.0 and font
            // scale 1.0 with deviation -2 gives 12.
            float fontSizeInSp = MyApplication.fontSizeInSp(this);
            this.setTextSize(fontSizeInSp);
        }
        a.recycle();
    }

    /**
     * Public so callers can change the typeface later; keys are "bold", "arabic", "regular" and
     * "light", and anything else, "harmattan" included, yields light.
     */
    public void applyFont(Context context, String fontStyleName) {

        Typeface myTypeFace;

        switch (fontStyleName) {
            case "bold":
                myTypeFace = BoldFont.getInstance(context).getTypeface();
                break;
            case "arabic":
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

        // Font padding is switched off here, unlike the button and edit text, so lines sit without
        // the font's extra top and bottom space.
        this.setIncludeFontPadding(false);
        this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredHeight() - 5);
    }
}
