/*
 * A ViewPager whose swiping is off until setHorizontalScroll(true). While it is off, touches are
 * neither intercepted nor consumed, so children and parents handle them, and setCurrentItem(int)
 * jumps without animation.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 公共的自定义viewpager
 *          滑动：默认是不可以左右滑动的
 *
 */
public class ScrollViewPager extends ViewPager {
    private boolean horizontalScroll;
    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the child pages instead of starting a page drag.
        if(this.horizontalScroll){
            return super.onInterceptTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.horizontalScroll){
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // The scroll flag doubles as the smooth-scroll flag, so pages animate only when swiping is
        // on.
        super.setCurrentItem(item, horizontalScroll);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.horizontalScroll = horizontalScroll;
    }
}
