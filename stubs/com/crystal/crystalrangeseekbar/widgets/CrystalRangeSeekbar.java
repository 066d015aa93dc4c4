// Stand-in for com.crystal:crystalrangeseekbar's CrystalRangeSeekbar: a small working range seek bar. A bar from
// min to max (0..100, the library's defaults) with two thumbs dragged by touch; values are reported as Long, like
// the library's default data type. setMinValue and setMinStartValue take effect at once (no apply() needed).
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius = 12 * getResources().getDisplayMetrics().density;
    private float min = 0, max = 100, selectedMin = 0, selectedMax = 100;
    private boolean draggingMin;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    /**
     * Unlike the library's bar, which reads its own XML attributes (min and max values, colors and
     * the like), this stub passes attrs only to View. A bar declared in a layout therefore starts
     * at 0..100 whatever those attributes say.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinValue(float minValue) {
        min = minValue;
        selectedMin = Math.max(selectedMin, min);
        invalidate();
    }

    public void setMinStartValue(float minStartValue) {
        selectedMin = Math.max(min, Math.min(minStartValue, selectedMax));
        invalidate();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
        if (listener != null) listener.valueChanged(rounded(selectedMin), rounded(selectedMax));
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    private static Long rounded(float value) {
        return (long) Math.round(value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    private float xOf(float value) {
        return radius + (getWidth() - 2 * radius) * (value - min) / Math.max(max - min, 1e-6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.rgb(0x00, 0x79, 0x6B));
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, radius, paint);
        canvas.drawCircle(xOf(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 2 * radius) return false;
        float value = min + (event.getX() - radius) / (getWidth() - 2 * radius) * (max - min);
        value = Math.max(min, Math.min(max, value));
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            draggingMin = Math.abs(value - selectedMin) < Math.abs(value - selectedMax) || value < selectedMin;
        if (draggingMin) selectedMin = Math.min(value, selectedMax);
        else selectedMax = Math.max(value, selectedMin);
        invalidate();
        if (changeListener != null) changeListener.valueChanged(rounded(selectedMin), rounded(selectedMax));
        if (event.getAction() == MotionEvent.ACTION_UP && finalValueListener != null)
            finalValueListener.finalValue(rounded(selectedMin), rounded(selectedMax));
        return true;
    }
}
