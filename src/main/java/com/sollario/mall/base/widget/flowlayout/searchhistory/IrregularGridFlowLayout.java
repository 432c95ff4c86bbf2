/*
 * Shows search-history tags in a flow layout, wrapping each adapter item in a TagView and mapping
 * taps on the layout back to a tag. setAdapter registers this layout as the adapter's data-changed
 * listener and rebuilds at once, so every later notifyDataChanged rebuilds all children.
 * onTouchEvent keeps a copy of the last ACTION_UP, and performClick consumes that copy to hit-test
 * children at the release point. setAdapter must run before any rebuild, since rebuildTags reads
 * the adapter field directly.
 */
package com.sollario.mall.base.widget.flowlayout.searchhistory;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sollario.mall.base.widget.flowlayout.FlowLayout;
import com.sollario.mall.base.widget.flowlayout.TagFlowLayout;
import com.sollario.mall.base.widget.flowlayout.TagView;

public class IrregularGridFlowLayout extends FlowLayout implements SearchHistoryTagAdapter.OnDataChangedListener {
    /**
     * Copy of the most recent ACTION_UP, owned by this view; performClick recycles it and sets it
     * back to null.
     */
    private MotionEvent lastTouchEvent;
    private SearchHistoryTagAdapter adapter;

    public IrregularGridFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IrregularGridFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public  void onDataChanged() {
        rebuildTags();
    }

    @Override
    protected void rebuildTags() {
        // Each rebuild discards all existing tag views and recreates them from the adapter, so no
        // view from earlier data is reused.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            // The inner view takes its drawable state (pressed, checked) from the TagView wrapper.
            view.setDuplicateParentStateEnabled(true);
            // The adapter view's own layout params move onto the wrapper so the flow layout
            // measures the wrapper with them; otherwise the wrapper gets wrap-content with 5dp
            // margins on all four sides.
            if (view.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(view.getLayoutParams());
            } else {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(TagFlowLayout.dip2px(getContext(), 5), TagFlowLayout.dip2px(getContext(), 5), TagFlowLayout.dip2px(getContext(), 5), TagFlowLayout.dip2px(getContext(), 5));
                tagViewContainer.setLayoutParams(lp);
            }
            tagViewContainer.addView(view);
            addView(tagViewContainer);
        }
    }

    private void onTagClick(TagView view, int position) {
        // 标签点击默认不做处理
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // MotionEvent.obtain makes a copy, since the framework may reuse the original after
            // dispatch; the copy must be recycled later.
            lastTouchEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // With no stored release, for example a click triggered from code, default click handling
        // applies.
        if (lastTouchEvent == null) {
            return super.performClick();
        }
        int x = (int) lastTouchEvent.getX();
        int y = (int) lastTouchEvent.getY();
        lastTouchEvent.recycle();
        lastTouchEvent = null;
        // The coordinates are in this layout's space, which matches getHitRect, since it reports
        // child bounds in parent coordinates.
        TagView tagViewContainer = findTagViewAt(x, y);
        int position = indexOfChildView(tagViewContainer);
        if(tagViewContainer!=null){
            onTagClick(tagViewContainer, position);
        }
        // The click counts as handled even when no tag lies under the release point.
        return true;
    }

    private TagView findTagViewAt(int x, int y) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The cast relies on every child being a TagView, which holds while children are added
            // only by rebuildTags.
            TagView child = (TagView) getChildAt(i);
            // GONE children are skipped while INVISIBLE ones still count; the first child whose
            // rect contains the point wins.
            if (child.getVisibility() != GONE) {
                Rect outRect = new Rect();
                child.getHitRect(outRect);
                if (outRect.contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }

    private int indexOfChildView(View v) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) == v) {
                return i;
            }
        }
        // -1 means the view is not a current child, including a null view.
        return -1;
    }

    public void setAdapter(SearchHistoryTagAdapter adapter) {
        this.adapter = adapter;
        // Registering before rebuilding means later notifyDataChanged calls on this adapter
        // rebuild this layout.
        this.adapter.setOnDataChangedListener(this);
        rebuildTags();
    }
}
