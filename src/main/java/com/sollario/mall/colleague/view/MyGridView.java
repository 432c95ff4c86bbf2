/*
 * A GridView that reports through the public inMeasure flag whether it is in a measure pass or a
 * layout pass. Callers can read the flag from code the grid runs during those passes.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    // true while measuring, reset once layout runs
    public boolean inMeasure = false;

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        inMeasure = false;

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before calling super, so the flag already holds while GridView measures.
        inMeasure = true;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
