/*
 * Builder writes straight into one ShowCase instance, and build returns that same instance. show
 * attaches a new full-window Overlay to the activity's decor view with the message inside it.
 * Overlay.onDraw strokes the outline around the target on each draw. dismiss detaches the overlay,
 * and the optional listener hears onShown and onDismissed.
 */
package com.melveRio.anaAref.ShowCaseView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small overlay of the app's own: it dims the window, outlines the target view (circle or
 * rectangle) and shows a message. A touch dismisses it when so built.
 */
public class ShowCase {

    /**
     * Optional; each of its two callbacks is made only when it is set.
     */
    private ShowCaseStateListener stateListener;
    private boolean dismissOnTouch;
    private String message;
    /**
     * Null means no target: no outline is drawn, and the message is centered.
     */
    private View target;
    /**
     * False draws a rectangle, and false is also the value when neither shape setter is called.
     */
    private boolean circle;
    /**
     * Set by show and checked by dismiss.
     */
    private FrameLayout overlay;

    public static class Builder {
        /**
         * One instance per builder, so using a builder again changes the ShowCase it already
         * returned.
         */
        private final ShowCase showCase = new ShowCase();

        public Builder(Activity activity) {
        }

        public Builder setStateListener(ShowCaseStateListener listener) { showCase.stateListener = listener; return this; }
        public Builder setDismissOnTouch(boolean dismiss) { showCase.dismissOnTouch = dismiss; return this; }
        public Builder setMessage(String message) { showCase.message = message; return this; }
        public Builder setTarget(View target) { showCase.target = target; return this; }
        public Builder setCircleShape() { showCase.circle = true; return this; }
        public Builder setRectangleShape() { showCase.circle = false; return this; }
        public Builder setNoTarget() { showCase.target = null; return this; }
        public ShowCase build() { return showCase; }
    }

    public void show(Activity activity) {
        // A fresh overlay on every show.
        overlay = new Overlay(activity);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(20);
        text.setGravity(Gravity.CENTER);
        text.setPadding(48, 48, 48, 48);
        // The message sits away from the target: at the bottom for a target in the upper half.
        int[] at = new int[2];
        if (target != null) target.getLocationInWindow(at);
        // Upper when the target's top is above half the decor height. In a 1920 px window, a top
        // of 300 places the text at the bottom and a top of 1200 centers it. Without a target,
        // upper is false.
        boolean upper = target != null && at[1] < activity.getWindow().getDecorView().getHeight() / 2;
        overlay.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, upper ? Gravity.BOTTOM : Gravity.CENTER));
        // The click listener makes the overlay clickable, so it takes touches meant for the screen
        // below even when dismissOnTouch is false.
        overlay.setOnClickListener(v -> { if (dismissOnTouch) dismiss(); });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // onShown fires after the overlay is attached.
        if (stateListener != null) stateListener.onShown(this);
    }

    public void dismiss() {
        // A ShowCase never shown or already removed returns here, so onDismissed fires at most
        // once per show.
        if (overlay == null || overlay.getParent() == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (stateListener != null) stateListener.onDismissed(this);
    }

    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Overlay(Context context) {
            super(context);
            // A FrameLayout skips onDraw unless this flag is cleared.
            setWillNotDraw(false);
            // Translucent black that dims everything under the overlay.
            setBackgroundColor(0xCC000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            paint.setColor(Color.YELLOW);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (target == null) return;
            int[] targetAt = new int[2], overlayAt = new int[2];
            target.getLocationInWindow(targetAt);
            getLocationInWindow(overlayAt);
            // Subtracting the overlay's own window position gives the target's box in the
            // overlay's canvas coordinates.
            float left = targetAt[0] - overlayAt[0], top = targetAt[1] - overlayAt[1], right = left + target.getWidth(), bottom = top + target.getHeight();
            // The circle's radius is half the larger side plus 12 px, so a 100 by 60 target gets
            // 62. The rectangle stands 8 px out on every side.
            if (circle) canvas.drawCircle((left + right) / 2, (top + bottom) / 2, Math.max(target.getWidth(), target.getHeight()) / 2f + 12, paint);
            else canvas.drawRect(left - 8, top - 8, right + 8, bottom + 8, paint);
        }
    }
}
