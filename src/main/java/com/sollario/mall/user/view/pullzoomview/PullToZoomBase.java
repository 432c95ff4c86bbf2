/*
 * Turns a downward drag at the top of the content into header zoom. onInterceptTouchEvent takes
 * the gesture from children only when the finger moves down and the subclass reports its content
 * at the top; onTouchEvent then converts the distance from the down point into a zoom value and
 * hands it to pullHeaderToZoom, which the subclass implements. lastY and pulled carry the gesture
 * state between events and are reset on release.
 */
package com.sollario.mall.user.view.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 下拉放大头部的容器：在内容顶部继续下拉时放大头部背景（zoomView），松手后复原；
 * 下拉超过阈值松手时回调 onRefresh。
 */
public abstract class PullToZoomBase extends LinearLayout {

    /**
     * 滚动与下拉刷新的回调
     */
    public interface OnPullZoomListener {
        void onScroll(int scrollY);

        void onRefresh();
    }

    /**
     * Halves finger travel: a 100 px drag gives a zoom value of 50.
     */
    private static final float FRICTION = 2.0f;

    protected View headerView;
    protected View zoomView;
    protected OnPullZoomListener onPullZoomListener;

    /**
     * -1 marks no gesture in progress; a move seen in that state takes its own Y as the start.
     */
    private float lastY = -1;
    private int pulled;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        this.onPullZoomListener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        updateHeaderView();
    }

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
        updateHeaderView();
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getZoomView() {
        return zoomView;
    }

    /**
     * 子类把头部和放大视图放进自己的布局
     */
    protected abstract void updateHeaderView();

    /**
     * 内容是否已滚到顶部（只有在顶部时下拉才放大头部）
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 按下拉距离（像素，0 为复原）改变头部高度
     */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            pulled = 0;
            // Not intercepting the down lets children still receive taps and ordinary scrolls.
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && lastY >= 0) {
            return ev.getY() - lastY > 0 && isReadyForPullStart();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return isReadyForPullStart();
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                // Clamped at 0, so dragging back above the start point returns the header to its
                // normal size rather than shrinking it.
                pulled = Math.max(0, Math.round((ev.getY() - lastY) / FRICTION));
                pullHeaderToZoom(pulled);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Refresh is decided before pulled is cleared; the zoom is undone on every
                // release, refresh or not.
                boolean refresh = pulled > getRefreshThreshold();
                pulled = 0;
                lastY = -1;
                pullHeaderToZoom(0);
                if (refresh && onPullZoomListener != null) {
                    onPullZoomListener.onRefresh();
                }
                return true;
            default:
                return false;
        }
    }

    private int getRefreshThreshold() {
        // 60 dp in pixels: on a density-3 screen this is 180, so with the friction the finger must
        // travel over 360 px.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }
}
