/*
 * Sets vertical offsets for RecyclerView items in groups of spanCount: the first group gets
 * topEdge above it, later groups get innerVerticalSpace, and the last group gets bottomEdge below
 * it; horizontal offsets are left unchanged.
 */
package com.sollario.mall.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridVDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int topEdge;
    private int bottomEdge;
    private int innerVerticalSpace;


    public GridVDecoration(int spanCount, int topEdge, int bottomEdge, int innerVerticalSpace) {
        this.spanCount = spanCount;
        this.topEdge = topEdge;
        this.bottomEdge = bottomEdge;
        this.innerVerticalSpace = innerVerticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (spanCount <= 0){
            return;
        }
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int lastIndex;
        if (parent.getAdapter().getItemCount() > 0) {
            if (spanCount > 1) {
                // lastIndex marks the start of the last group, e.g. 7 items with spanCount 2 give
                // surplus 1 and lastIndex 6, and 8 items give surplus 0 and lastIndex 6, covering
                // positions 6 and 7.
                int surplus = parent.getAdapter().getItemCount() % spanCount;
                lastIndex = parent.getAdapter().getItemCount() - (surplus == 0 ? spanCount : surplus);
            } else {
                lastIndex = parent.getAdapter().getItemCount() - 1;
            }
        } else {
            lastIndex = 0;
        }

        if (childAdapterPosition < spanCount) {
            outRect.top = topEdge;
        } else {
            outRect.top = innerVerticalSpace;
        }

        if (childAdapterPosition >= lastIndex) {
            outRect.bottom = bottomEdge;
        } else {
            outRect.bottom = 0;
        }
    }
}
