/*
 * Lays the first child across the full width and places the second just past the right edge, then
 * reveals the second by scrolling this view horizontally between 0 and the menu's width.
 * onInterceptTouchEvent claims a gesture once it turns mainly horizontal, and onTouchEvent then
 * follows the finger within that range. On release the row snaps fully open or fully closed and
 * reports which. The opened flag and the scroll position together form the state that close()
 * resets.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑删除: the first child fills the row, the second (the delete menu) waits on its right. A
 * swipe to the left shows the menu, a swipe back or close() hides it. setEnable(false) closes it
 * and ignores swipes.
 */
public class SlidingDeleteView extends ViewGroup {

    public interface DeleteViewStateListener {
        /** The menu is fully hidden after a swipe back. */
        void onDeleteViewGone();

        /** The menu is fully shown. */
        void onDeleteViewVisible();

        /** The menu was hidden by close() or setEnable(false). */
        void onDeleteViewHidden();
    }

    /**
     * Minimum finger travel, in pixels for this device, before a move counts as a swipe.
     */
    private final int touchSlop;
    private DeleteViewStateListener listener;
    private boolean enable = true;
    private boolean opened;
    private float downX, downY, lastX;
    private boolean dragging;

    public SlidingDeleteView(Context context) {
        this(context, null);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDeleteViewStateChangedListener(DeleteViewStateListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        if (!enable) {
            close();
        }
    }

    /** Hides the menu at once. */
    public void close() {
        // A partly dragged menu counts as open, so the hidden callback fires only when something
        // was actually showing. The jump to 0 is immediate, with no animation.
        boolean wasOpen = opened || getScrollX() != 0;
        scrollTo(0, 0);
        opened = false;
        if (wasOpen && listener != null) {
            listener.onDeleteViewHidden();
        }
    }

    private int menuWidth() {
        // Returns 0 with fewer than two children, which pins the scroll at 0 and keeps the row
        // closed.
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content is forced to the full width and sets the row height; the menu may be up
            // to that width and gets exactly the content's height.
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        if (getChildCount() > 1) {
            measureChild(getChildAt(1), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (getChildCount() > 0) {
            getChildAt(0).layout(0, 0, width, getChildAt(0).getMeasuredHeight());
        }
        if (getChildCount() > 1) {
            View menu = getChildAt(1);
            // Placed beyond the right edge, so the menu is seen only when scrollX is above 0.
            menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enable) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Takes over only for a move past the slop that is more horizontal than vertical,
                // so vertical scrolls stay with the parent. lastX restarts here so the row does
                // not jump by the slop distance, and the parent is told not to take the rest of
                // the gesture.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: from scroll 0, a move from x 300 to 260
                // gives 40. The result is clamped to the range 0 to the menu width.
                int next = (int) (getScrollX() - (ev.getX() - lastX));
                lastX = ev.getX();
                scrollTo(Math.max(0, Math.min(next, menuWidth())), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The release snaps at the halfway mark: with a 150 px menu, a scroll of 80 opens
                // it and 70 closes it. Every release that ends closed reports onDeleteViewGone,
                // even when nothing moved.
                if (getScrollX() > menuWidth() / 2) {
                    scrollTo(menuWidth(), 0);
                    opened = true;
                    if (listener != null) listener.onDeleteViewVisible();
                } else {
                    scrollTo(0, 0);
                    opened = false;
                    if (listener != null) listener.onDeleteViewGone();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
