/*
 * Renders its text in a highlight color with the Harmattan typeface: the inherited TextView draw
 * runs with a transparent text color, then each laid-out line is painted again over it in the
 * highlight color.
 */
package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melveRio.anaAref.R;

public class ArabicText extends AppCompatTextView {

    /**
     * Color for the repainted text, read once from the material_red resource in the constructor.
     */
    int highlightColor;

    public ArabicText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setupFont(context, attrs);
        highlightColor = ContextCompat.getColor(context, R.color.material_red);
    }

    private void setupFont(Context context, AttributeSet attrs) {
        this.setTypeface(HarmattanFont.getInstance(context).getTypeface());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.getColor();
        setTextColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        // paint is the same object getPaint() returns below, so the drawText calls use this color.
        paint.setColor(highlightColor);

        Layout layout = getLayout();
        String text = getText().toString();
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; ++i) {
            // Each line's text is cut by its layout offsets and drawn at its left edge and
            // baseline, shifted by the total padding because layout coordinates start inside the
            // padding.
            String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
            float x = layout.getLineLeft(i);
            int baseline = layout.getLineBaseline(i);
            canvas.drawText(line, x + getTotalPaddingLeft(), baseline + getTotalPaddingTop(), getPaint());
        }
    }
}
