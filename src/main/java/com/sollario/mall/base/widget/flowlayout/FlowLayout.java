/*
 * Lays out its children in rows from left to right, starting a new row when the next child's width
 * plus margins would pass the available width. onMeasure and onLayout walk the children with the
 * same wrapping rule and the same row cap from setLimitLineCount. Children always carry
 * MarginLayoutParams, which the generate and check overrides enforce for the casts in both passes.
 */
package com.sollario.mall.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局: places its children left to right and starts a new line when a child no longer fits.
 * setLimitLineCount keeps only the first lines; children on later lines are not shown.
 */
public class FlowLayout extends ViewGroup {

    private int limitLineCount = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Builds the children from the data again; layouts with an adapter override it. */
    protected void rebuildTags() {
    }

    public void setLimitLineCount(int count) {
        // Zero or a negative count means no limit; a new limit needs a new measure and layout.
        limitLineCount = count > 0 ? count : Integer.MAX_VALUE;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing wraps, so all children form one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int widest = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no room and do not start a row.
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only when the row already holds something, so a child wider than the
            // row still gets a row of its own.
            if (lineWidth > 0 && lineWidth + w > maxLineWidth) {
                // Once the last allowed row is full, the current row is closed and the loop stops,
                // so the overflowing child and every later one add nothing to the size. With a
                // limit of 2, rows of heights 40 and 30, and a third row pending, the content
                // height is 70.
                if (lines >= limitLineCount) {
                    totalHeight += lineHeight;
                    widest = Math.max(widest, lineWidth);
                    lineWidth = 0;
                    lineHeight = 0;
                    lines++;
                    break;
                }
                totalHeight += lineHeight;
                widest = Math.max(widest, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
                lines++;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        totalHeight += lineHeight;
        widest = Math.max(widest, lineWidth);
        // EXACTLY takes the given width. Otherwise the width is the widest row plus padding,
        // capped by the size under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap test as in onMeasure, applied against the laid-out width.
            if (left > getPaddingLeft() && left + w > maxRight) {
                lines++;
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // Children past the limit get an empty rectangle at the origin, so nothing of them
            // shows.
            if (lines > limitLineCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // Margins sit inside each child's slot: the view starts after its left and top
            // margins, and the slot advances by the width plus both margins.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
