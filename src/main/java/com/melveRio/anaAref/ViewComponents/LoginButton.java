/*
 * Button with a bold typeface and two looks: grey background with dark grey text, or the
 * round_btn_red background with white text. The look at inflation depends on whether the
 * loginButton attribute is present, and applyActiveStyle switches to the active look afterwards.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.R;

public class LoginButton extends AppCompatButton {

    private GradientDrawable normalBackground;
    private GradientDrawable pressedBackground;
    private int whiteColor;
    private int greyColor;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        //Retrieve the xml attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.loginButton);
        //Retrieve the attributes from the attrs and store them in the string.
        String loginOrRegister = a.getString(0);
        // The string is already copied out, so the array can be recycled before the rest of setup.
        a.recycle();
        this.setTypeface(BoldFont.getInstance(context).getTypeface());
        normalBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.round_btn_grey);
        pressedBackground = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.round_btn_red);
        whiteColor = ContextCompat.getColor(context, R.color.MaterialWhite);
        greyColor = ContextCompat.getColor(context, R.color.darkGrey);

        // Any value, even an empty string, counts; only a missing attribute gives the grey look.
        if (loginOrRegister != null) {
            applyActiveStyle();
        } else {
            this.setBackground(normalBackground);
            this.setTextColor(greyColor);
        }

        // A radius of 0 removes the text shadow layer.
        this.setShadowLayer(0, 0, 0, whiteColor);

    }

    public void applyActiveStyle() {
        this.setTextColor(whiteColor);
        this.setBackground(pressedBackground);
    }
}
