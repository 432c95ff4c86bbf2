/*
 * Forwards touch state to an attached MallRefreshLayout while leaving RecyclerView's own
 * interception result unchanged, based on whether the map is open and whether the list sits at its
 * top.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;

public class CinemaRecyclerView extends RecyclerView {
    private MallRefreshLayout refreshLayout;
    /**
     * Defaults to true, which skips the non-up branch until setMapOpen(false) is called.
     */
    private boolean mapOpen = true;


    public CinemaRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CinemaRecyclerView(Context context, @Nullable AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMallRefreshLayout(MallRefreshLayout mallRefreshLayout) {
        refreshLayout = mallRefreshLayout;
    }

    public void setMapOpen(boolean isOpen){
        mapOpen = isOpen;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        // getAction is compared unmasked, so a second finger's pointer-up falls into the else
        // branch. On finger lift or cancel, refresh is enabled whenever it is off.
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            if (refreshLayout != null) {
                if (!refreshLayout.isEnableRefresh()) {
                    refreshLayout.setEnableRefresh(true);
                }
            }
        } else {
            // Every other action turns refresh off only with the map closed, a LinearLayoutManager,
            // item 0 fully visible and refresh on.
            if (!mapOpen && (getLayoutManager() instanceof LinearLayoutManager)) {
                if (((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    if (refreshLayout != null && refreshLayout.isEnableRefresh()) {
                        refreshLayout.setEnableRefresh(false);
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if ((MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action)
                && refreshLayout != null && !refreshLayout.isEnableRefresh()) {
            refreshLayout.setEnableRefresh(true);
        }
        return super.onTouchEvent(e);
    }
}
