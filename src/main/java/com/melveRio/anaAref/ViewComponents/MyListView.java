package com.melveRio.anaAref.ViewComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView that sets its own height to fit every item, so all rows are laid out at once instead of
 * scrolling.
 */
public class MyListView extends ListView {

    //item count at the last height update
    private int lastItemCount = 0;

    //constructor
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //override on draw method
    @Override
    protected void onDraw(Canvas canvas) {
        //check if list length has changed
        if (getCount() != lastItemCount) {
            View child = getChildAt(0);
            // Every row is assumed as tall as the first child. Example: rows 99 px tall with 5
            // items give (99 + 1) * 5 = 500 px. With no child yet, lastItemCount stays stale and a
            // later draw retries.
            if (child != null) {
                //get height of an item
                int height = child.getHeight() + 1;
                //update last item count
                lastItemCount = getCount();
                //get the layout params
                ViewGroup.LayoutParams params = this.getLayoutParams();
                //fit the height to all items
                params.height = height * getCount();
                //apply the layout params
                this.setLayoutParams(params);
            }
        }

        //call super
        super.onDraw(canvas);
    }

}
