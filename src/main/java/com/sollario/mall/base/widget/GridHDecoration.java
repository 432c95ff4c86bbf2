/*
 * Sets horizontal offsets for RecyclerView items, treating positions in groups of spanCount: the
 * first group gets leftEdge on its left, later groups get innerHorizontalSpace, the last group
 * gets rightEdge on its right, and every item gets topEdge above it.
 */
package com.sollario.mall.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridHDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int leftEdge;
    private int rightEdge;
    private int innerHorizontalSpace;
    private int topEdge;

    public GridHDecoration(int spanCount, int leftEdge, int rightEdge, int innerHorizontalSpace, int topEdge) {
        this.spanCount = spanCount;
        this.leftEdge = leftEdge;
        this.rightEdge = rightEdge;
        this.innerHorizontalSpace = innerHorizontalSpace;
        this.topEdge = topEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // A zero or negative spanCount leaves outRect unchanged and avoids the modulo by zero
        // below.
        if (spanCount <= 0){
            return;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int lastIndex;
        if (parent.getAdapter().getItemCount() > 0) {
            if (spanCount > 1) {
                // lastIndex is the first position of the last group, e.g. 10 items with spanCount
                // 3 give surplus 1 and lastIndex 9, while 9 items give surplus 0 and lastIndex 6,
                // covering positions 6 to 8.
                int surplus = parent.getAdapter().getItemCount() % spanCount;
                lastIndex = parent.getAdapter().getItemCount() - (surplus == 0 ? spanCount: surplus);
            } else {
                lastIndex = parent.getAdapter().getItemCount() - 1;
            }
        } else {
            lastIndex = 0;
        }

        if (childAdapterPosition < spanCount) {
            outRect.left = leftEdge;
        } else {
            outRect.left = innerHorizontalSpace;
        }

        if (childAdapterPosition >= lastIndex) {
            outRect.right = rightEdge;
        } else {
            outRect.right = 0;
        }

        outRect.top = topEdge;
    }
}
