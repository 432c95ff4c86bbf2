/*
 * Draws 1 px gray lines along the bottom and right of each visible child in a RecyclerView grid,
 * and reserves space for them through item offsets. getItemOffsets uses the span count and the
 * item's position among all adapter items to drop the bottom offset for the last row or the right
 * offset for the last column. onDraw draws both lines for every attached child whatever its
 * position.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sollario.mall.R;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Width in px of the offset reserved for each divider.
     */
    int dividerSize = 1;
    private Paint dividerPaint;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(context.getResources().getColor(R.color.bc_gray_D1));
        a.recycle();
    }

    //获取列数
    private int getSpanCount2(RecyclerView parent) {
        // Stays -1 for layout managers other than the two grid types.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = (((GridLayoutManager) layoutManager)).getSpanCount();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();

        }
        return spanCount;
    }

    //查看item是否为最后一列
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        //把这个GridView分成N个分组，判断这个子项是否在这个分组的最后一列里面
        if (layoutManager instanceof GridLayoutManager) {
            // With 7 spans, positions 6, 13, 20 and so on count as last column; this assumes each
            // item takes one span.
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                    return true;
                }
            } else {
                // Cuts off the final group, full or partial. With 10 items and 3 spans the cut
                // is 9, so only position 9 counts as last.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一列，则不需要绘制右边
                    return true;
            }
        }
        return false;
    }

    //查看item是否为最后一行
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // The final row, full or partial, counts as last. If the count divides evenly, e.g. 14
            // items and 7 spans, the cut is 7 and positions 7 to 13 are marked last.
            childCount = childCount - ((childCount - 1) % spanCount + 1);
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // Same cut as for GridLayoutManager: the final group of positions is the last row.
                childCount = childCount - ((childCount - 1) % spanCount + 1);
                if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                    return true;
            } else {
                // In a horizontal staggered grid the spans are rows, so each spanCount-th position
                // ends one.
                if ((pos + 1) % spanCount == 0) {// 如果是最后一行，则不需要绘制底部
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 绘制水平线
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Only attached children are visited, not every adapter item.
        final int childCount = parent.getChildCount();
        //画横线
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            // The line spans the child's width including margins, plus one extra pixel, along its
            // bottom margin edge.
            final int right = child.getRight() + params.rightMargin
                    + 1;
            final int bottom = top + 1;
            c.drawLine(left, top, right, bottom, dividerPaint);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        //画竖线
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The line sits on the child's right margin edge and runs from top margin to bottom
            // margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + 1;
            c.drawLine(left, top, right, bottom, dividerPaint);
        }
    }


    /**
     * Last row is checked first, so an item that is both last row and last column keeps only the
     * right offset. With 7 spans and 35 items, position 34 gets right 1 and bottom 0.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount2(parent);
        // Counts all adapter items, so last row and column follow the data rather than the visible
        // children.
        int childCount = parent.getAdapter().getItemCount();
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            outRect.set(0, 0, dividerSize, 0);
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, dividerSize);

        } else {
            outRect.set(0, 0, dividerSize, dividerSize);
        }

    }

    /**
     * Lines are drawn beneath the items and also for last-row and last-column children, which
     * simply reserve no space for them.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //每个item画底部和右侧两条线
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }
}
