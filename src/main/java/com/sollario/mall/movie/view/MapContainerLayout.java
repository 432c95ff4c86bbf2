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
        // On finger lift, refresh is enabled when it is off, outside the map-address screen; on that
        // screen, load-more is turned off when it is on.
        if (MotionEvent.ACTION_UP == action) {
            if (refreshLayout != null) {
                if (!refreshLayout.isEnableRefresh() && !MapAddressActivity.TAG.equals(tag)) {
                    refreshLayout.setEnableRefresh(true);
                }
                if (MapAddressActivity.TAG.equals(tag) && refreshLayout.isEnableLoadMore()) {
                    refreshLayout.setEnableLoadMore(false);
                }
            }
        } else {
            if (refreshLayout != null) {
                // Every other action turns refresh off while it is on.
                if (refreshLayout.isEnableRefresh()) {
                    refreshLayout.setEnableRefresh(false);
                }
                if (MapAddressActivity.TAG.equals(tag) && refreshLayout.isEnableLoadMore()) {
                    refreshLayout.setEnableLoadMore(false);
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
