package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.R;

@Keep
public class VerbsButton extends AppCompatButton {

    //declare attributes
    private GradientDrawable mNeutralStateDrawable;

    private int navy;

    public VerbsButton(Context context) {
        super(context);
        Init(context);
    }

    public VerbsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public VerbsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Runs after the super constructor, so this background, color and face override any set in XML
     * or style.
     */
    private void Init(Context context) {
        mNeutralStateDrawable = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_verbs_neutral);
        navy = ContextCompat.getColor(context, R.color.Navy);
        this.setBackground(mNeutralStateDrawable);
        this.setTextColor(navy);
        this.setTypeface(RegularFont.getInstance(context).getTypeface());

        //apply font size if it deviated from it's default value
        if (MyApplication.fontDeviation != 0) {
            // Pixel size turned back into sp plus the deviation, e.g. 48 px at density 3.0 and font
            // scale 1.0 with deviation 1 gives 17 sp.
            float fontSizeInSp = MyApplication.fontSizeInSp(this);
            this.setTextSize(fontSizeInSp);
        }

    }
}
