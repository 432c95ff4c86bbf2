/*
 * Lays out search-history tags in a flow layout, building one TagView wrapper per adapter item and
 * rebuilding all of them whenever the adapter reports a change. Taps are resolved by position
 * rather than by per-child listeners. onTouchEvent keeps a copy of the last ACTION_UP, and
 * performClick hit-tests its coordinates against the children to find the tapped tag and its index
 * before calling the OnTagClickListener. setAdapter must be called before any rebuild, since
 * rebuildViews reads the adapter without a null check.
 */
package com.sollario.mall.base.widget.flowlayout.searchhistory;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollario.mall.base.widget.flowlayout.FlowLayout;
import com.sollario.mall.base.widget.flowlayout.TagFlowLayout;
import com.sollario.mall.base.widget.flowlayout.TagView;

public class SearchHistoryFlowLayout extends FlowLayout implements SearchHistoryAdapter.OnDataChangedListener{

    private SearchHistoryAdapter adapter;
    /**
     * Copy of the most recent ACTION_UP, consumed and cleared by the next performClick.
     */
    private MotionEvent lastTouchEvent;
    private OnTagClickListener tagClickListener;

    public SearchHistoryFlowLayout(Context context) {
        this(context,null);
    }

    public SearchHistoryFlowLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SearchHistoryFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDataChanged() {
        rebuildViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.tagClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP){
            // The event is copied with obtain because the framework may recycle the original after
            // dispatch.
            lastTouchEvent = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Without a stored touch, as with a programmatic or accessibility click, the default click
        // handling runs.
        if(lastTouchEvent==null) return super.performClick();
        int x = (int) lastTouchEvent.getX();
        int y = (int) lastTouchEvent.getY();
        lastTouchEvent.recycle();
        // Cleared before use so a later click without a new touch cannot reuse stale coordinates.
        lastTouchEvent = null;
        TagView tv = findTagViewAt(x,y);
        int position = findChildIndex(tv);
        if (tv != null) {
            if (tagClickListener != null) {
                return tagClickListener.onTagClick(tv.getTagView(), position, this);
            }
        }
        // A tap that hits no visible tag still counts as handled, and no listener is called.
        return true;
    }

    private int findChildIndex(View view) {
        int childCount = getChildCount();
        for(int i=0;i<childCount;i++){
            if(getChildAt(i)==view) return i;
        }
        return -1;
    }

    private TagView findTagViewAt(int x,int y){
        int cCount = getChildCount();
        for(int i=0;i<cCount;i++){
            // The cast relies on rebuildViews adding only TagView containers as direct children.
            final TagView child = (TagView) getChildAt(i);
            if(child.getVisibility()==View.GONE) continue;
            Rect rect = new Rect();
            // The hit rect is in this layout's coordinates, the same space as the stored event's
            // getX and getY.
            child.getHitRect(rect);
            if(rect.contains(x,y)) return child;
        }
        return null;
    }

    private void notifyTagClick(TagView tagView,int position){
        if (tagClickListener != null) {
            tagClickListener.onTagClick(tagView.getTagView(), position, this);
        }
    }

    public void setAdapter(SearchHistoryAdapter adapter) {
        this.adapter = adapter;
        this.adapter.setOnDataChangedListener(this);
        rebuildViews();
    }
    private void rebuildViews() {
        removeAllViews();
        for(int i=0;i<adapter.getCount();i++){
            View tagView = adapter.getView(this,i, adapter.getItem(i));
            final TagView tagViewContainer = new TagView(getContext());
            // Lets the item view mirror the pressed and selected state of its TagView container.
            tagView.setDuplicateParentStateEnabled(true);

            // Layout params already set on the item view move to the container. Otherwise the
            // container gets wrap-content size with a 5 dp margin on every side.
            if (tagView.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(TagFlowLayout.dip2px(getContext(), 5),
                        TagFlowLayout.dip2px(getContext(), 5),
                        TagFlowLayout.dip2px(getContext(), 5),
                        TagFlowLayout.dip2px(getContext(), 5));
                tagViewContainer.setLayoutParams(lp);
            }
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
