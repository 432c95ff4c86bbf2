/*
 * A scrolling picker that shows a column of text rows and snaps to a whole row when the finger
 * lifts, reporting the row in the middle to a listener. setDataList builds one fixed-height
 * TextView per item inside a vertical LinearLayout and then selects the first real item;
 * setSeletion and the touch handler both scroll and then call select, which stores the index and
 * notifies the listener. Scroll position and index are tied by scrollY = (index - offset) *
 * itemHeight, so the row at index sits in the middle line.
 */
package com.sollario.mall.orders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：一屏显示 offset*2+1 行，上下各补 offset 个空行，中间一行为选中项。
 * onSelected 的下标含上方的空行（第一项为 offset）。
 */
public class WheelView extends ScrollView {

    /**
     * Receives the padded index, so subtract offset (or use getSeletedIndex) to get the position
     * in the list given to setDataList.
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    /**
     * The number of blank rows at each end; changing it changes both the visible height and every
     * index conversion below.
     */
    private static final int offset = 1;
    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Row height in pixels: 40dp times the screen density, for example 120 px at density 3.0.
     */
    private int itemHeight;
    private int selectedIndex = offset;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<String> list) {
        items.clear();
        // The leading blanks let the first real item scroll into the middle line; the trailing
        // ones let the last item do the same.
        for (int i = 0; i < offset; i++) items.add("");
        if (list != null) items.addAll(list);
        for (int i = 0; i < offset; i++) items.add("");
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        // Tall enough for exactly offset*2+1 rows, three rows with offset 1.
        setMinimumHeight(itemHeight * (offset * 2 + 1));
        setSeletion(0);
    }

    /** Selects the item at the list position (without the padding rows), reported once it has scrolled there. */
    public void setSeletion(int position) {
        final int index = position + offset;
        // Ignores positions past the last real item; with 5 items the list holds 7 rows, so
        // position 5 gives index 6 and is dropped.
        if (index >= items.size() - offset) return;
        // Posted so the scroll runs after the new rows have been laid out and the content is tall
        // enough to scroll.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, (index - offset) * itemHeight);
                select(index);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean r = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && itemHeight > 0 && items.size() > offset * 2) {
            // Rounds the scroll to the nearest row and clamps it to the last real item; with 5
            // items and scrollY at 2.6 rows it gives 3, and the cap is 7 - 2 - 1 = 4.
            int position = Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - offset * 2 - 1);
            smoothScrollTo(0, position * itemHeight);
            select(position + offset);
        }
        return r;
    }

    private void select(int index) {
        selectedIndex = index;
        // The bound check skips the callback, but selectedIndex is still stored.
        if (listener != null && index < items.size()) listener.onSelected(selectedIndex, items.get(index));
    }

    public int getSeletedIndex() {
        return selectedIndex - offset;
    }
}
