/*
 * Relative layout around a map that passes every touch to its children while reporting touch state
 * to a MallRefreshLayout. It handles touches differently when tag equals MapAddressActivity.TAG.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.user.activity.MapAddressActivity;

public class MapContainerLayout extends RelativeLayout {
    private MallRefreshLayout refreshLayout;
    /**
     * Compared as MapAddressActivity.TAG.equals(tag), so a null tag simply counts as not matching.
     */
    private String tag;

    public MapContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshLayoutAndTag(MallRefreshLayout refreshLayout, String tag) {
        this.refreshLayout = refreshLayout;
        this.tag = tag;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // On finger lift, G(true) runs when x() is false outside the map-address screen; on that
        // screen, F(false) runs when a() is true.
        if (MotionEvent.ACTION_UP == action) {
            if (refreshLayout != null) {
                if (!refreshLayout.x() && !MapAddressActivity.TAG.equals(tag)) {
                    refreshLayout.G(true);
                }
                if (MapAddressActivity.TAG.equals(tag) && refreshLayout.a()) {
                    refreshLayout.F(false);
                }
            }
        } else {
            if (refreshLayout != null) {
                // Every other action calls G(false) while x() is true.
                if (refreshLayout.x()) {
                    refreshLayout.G(false);
                }
                if (MapAddressActivity.TAG.equals(tag) && refreshLayout.a()) {
                    refreshLayout.F(false);
                }
            }
        }
        // Never intercepts, so children still receive the whole gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes events that reach the layout itself so they don't propagate to the parent.
        return true;
    }
}
