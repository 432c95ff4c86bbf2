/*
 * Stops the RecyclerView from intercepting a gesture that begins on an item marked by setSlideItem
 * or inside the rectangle from a StickyRectProvider, so the touched child keeps the whole gesture.
 * dispatchTouchEvent decides the lock from the touch position before onInterceptTouchEvent
 * consults it, and ACTION_UP releases it.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;

/**
 * Item滑动判断处理
 */
public class ItemSlideRecyclerView extends RecyclerView {
    private boolean isSlideLocked = false;
    private StickyRectProvider stickyProvider;


    public ItemSlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemSlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    private void checkStickyTouch(MotionEvent ev) {
        // The lock is reset first, so a missing provider or rect leaves it off.
        isSlideLocked = false;
        if (stickyProvider == null)
            return;
        Rect stickyRect = stickyProvider.getStickyRect();
        if (stickyRect == null)
            return;
        // Edges count as inside, since all four comparisons are inclusive.
        if (ev.getX() >= stickyRect.left && ev.getX() <= stickyRect.right && ev.getY() >= stickyRect.top && ev.getY() <= stickyRect.bottom) {
            isSlideLocked = true;
        }
    }

    public static void setSlideItem(View view) {
        if (view != null) {
            // Tag under item_slide_locked, read back by dispatchTouchEvent; views never tagged are
            // treated as unlocked.
            view.setTag(R.id.item_slide_locked, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isSlideLocked = false;
        } else if (!isSlideLocked) {
            View view = findChildViewUnder(ev.getX(), ev.getY());
            if (view != null) {
                Object tag = view.getTag(R.id.item_slide_locked);
                if (tag != null && (boolean) tag) {
                    isSlideLocked = true;
                } else {
                    checkStickyTouch(ev);
                }
            } else {
                checkStickyTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false lets the child keep the events instead of the list scrolling.
        if (isSlideLocked)
            return false;
        return super.onInterceptTouchEvent(e);
    }

    public void setOnStickyListener(StickyRectProvider stickyProvider) {
        this.stickyProvider = stickyProvider;
    }

    public interface StickyRectProvider {
        Rect getStickyRect();
    }
}
