/*
 * Shows a centred horizontal row of indicator boxes with one of them selected. setCount rebuilds
 * one child per item, and setLayout gives the child at one index the selected background at double
 * width while resetting the rest to squares with the normal background. highlightItem moves the
 * selection and depends on setCount having built count children, because setLayout reaches each
 * child by index.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomLineLayout extends LinearLayout {
    private int count;
    private Context context;
    private int normalBackground = 2131165425;
    private int selectedBackground = 2131165424;
    private int itemSize = 50;
    private int itemSpacing = 5;

    public BottomLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
    }

    public void highlightItem(int position) {

        // A lone box is never restyled, so it keeps its square size.
        if (this.getChildCount() <= 1) {
            return;
        }
        setLayout(position);
    }

    public View createLineView(int size, int spacing) {
        View lineView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        // Only the right margin is set, so every box, including the last, is followed by the gap.
        if (spacing > 0) {
            lp.setMargins(0, 0, spacing, 0);
        }
        lineView.setLayoutParams(lp);

        return lineView;
    }


    public void setCount(int count) {
        // Both sizes are read from dimension resources on every call, replacing the field
        // defaults.
        this.itemSize = (int) context.getResources().getDimension(2131099904);
        this.itemSpacing = (int) context.getResources().getDimension(2131099904);

        this.count = count;
        this.removeAllViews();
        if (count == 0 || itemSize == 0) {
            return;
        }
        View view = createLineView(itemSize, itemSpacing);
        view.setBackgroundResource(selectedBackground);
        this.addView(view);
        if (count == 1) {
            return;
        }
        for (int i = 1; i < count; i++) {
            View normalView = createLineView(itemSize, itemSpacing);
            normalView.setBackgroundResource(normalBackground);
            this.addView(normalView);
        }
        // For count 3 this gives widths 2*itemSize, itemSize, itemSize, with index 0 selected.
        setLayout(0);
    }

    public void setLayout(int height) {
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp;
            // A height outside 0..count-1 leaves every box square with the normal background.
            if (i == height) {
                lp = new LinearLayout.LayoutParams(itemSize * 2, itemSize);
                this.getChildAt(i).setBackgroundResource(selectedBackground);
            } else {
                lp = new LinearLayout.LayoutParams(itemSize, itemSize);
                this.getChildAt(i).setBackgroundResource(normalBackground);
            }

            lp.setMargins(0, 0, itemSpacing, 0);
            this.getChildAt(i).setLayoutParams(lp);
        }


    }
}
