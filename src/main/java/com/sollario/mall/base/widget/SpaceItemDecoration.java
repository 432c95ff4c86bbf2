/*
 * Gives grid items in a RecyclerView pixel spacing, splitting each gap across the columns so every
 * column keeps the same width. spanCount sets the columns and spacing the gap; vertical adds outer
 * edges and a gap below every row, otherwise only inner gaps with a gap above each row after the
 * first.
 */
package com.sollario.mall.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean vertical;

    public SpaceItemDecoration(int spanCount, int spacing, boolean vertical) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount;
        if (vertical){
            // For spanCount 3 and spacing 30, the columns get left and right 30/10, 20/20 and
            // 10/30, so each gap is 30 wide.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        }else {
            // The same values give 0/20, 10/10 and 20/0: the inner gaps stay 30 and the outer
            // edges get none.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (position >= spanCount) { // every row after the first
                outRect.top = spacing;
            }
        }

    }
}
