/*
 * Button used as an answer box with four backgrounds: full, empty, right and wrong. It starts full
 * with white bold text; setEmptyBox and setFullBox swap the background at once, while
 * setRightAnswer and setWrongAnswer fade the box out, swap in the result background and fade it
 * back in. Text is resized when the app-wide font deviation is nonzero.
 */
package com.melveRio.anaAref.ViewComponents;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.Helpers.MyApplication;
import com.melveRio.anaAref.R;

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so inflation by
 * class name still finds the constructors.
 */
@Keep
public class VerbsBox extends AppCompatButton {

    //declare attributes
    private GradientDrawable mWrongBG, mRightBG, mFullBackGround, mEmptyBackGround;

    private int white;

    public VerbsBox(Context context) {
        super(context);
        Init(context, null);
    }

    public VerbsBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context, attrs);
    }

    public VerbsBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context, attrs);
    }

    /**
     * Loads the four backgrounds and the white color once per view, so the state methods only swap
     * references.
     */
    private void Init(Context context, AttributeSet attrs) {
        mWrongBG = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_verbs_wrong);
        mRightBG = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_verbs_right);
        mFullBackGround = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_verbs_full);
        mEmptyBackGround = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.btn_verbs_empty);
        white = ContextCompat.getColor(context, R.color.MaterialWhite);

        this.setTextColor(white);
        this.setBackground(mFullBackGround);
        this.setTypeface(BoldFont.getInstance(context).getTypeface());

        //apply font size if it deviated from it's default value
        if (MyApplication.fontDeviation != 0) {
            float fontSizeInSp = MyApplication.fontSizeInSp(this);
            this.setTextSize(fontSizeInSp);
        }

    }

    /**
     * Only the background changes; the text color stays whatever it was.
     */
    public void setEmptyBox() {
        this.setBackground(mEmptyBackGround);
    }

    public void setFullBox() {
        this.setTextColor(white);
        this.setBackground(mFullBackGround);
    }

    public void setRightAnswer() {
        // View.animate() returns the view's single animator, so a later call to this method or
        // setWrongAnswer replaces this listener before it fires.
        this.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                VerbsBox.this.setBackground(mRightBG);
                // Clearing the listener matters: the animator keeps it across animations, so
                // without this the fade-in's end would run this method again and start another
                // fade-in each time.
                VerbsBox.this.animate().alpha(1f).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void setWrongAnswer() {
        this.animate().alpha(0f).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Same order as setRightAnswer, ending on the wrong background and with the
                // listener cleared for the fade-in.
                VerbsBox.this.setBackground(mWrongBG);
                VerbsBox.this.animate().alpha(1f).setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
}
