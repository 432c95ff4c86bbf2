/*
 * A GridLayoutManager whose vertical scrolling is switched off: scrollEnabled starts false and
 * nothing here changes it, so the grid never scrolls on its own.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class ScrollGridLayoutManager extends GridLayoutManager {
    private boolean scrollEnabled = false;

    public ScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public ScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    //是否可以竖直滚动
    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold, so the grid's own orientation check still applies whenever
        // scrollEnabled is true.
        return scrollEnabled && super.canScrollVertically();
    }
}
