package com.sollario.mall.base.widget.loadmore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The minimum amount of items to have below your current scroll position before loading more.每次开始加载前，相当于列表上最后一个item距离当前屏幕的最小item数量，如果小于此值则开始加载
     */
    private int visibleThreshold = 0;

    /**
     * The total number of items in the dataset after the last load.
     */
    private int previousTotal = 0;
    /**
     * True if we are still waiting for the last set of data to load.
     */
    private boolean loading = true;

    /**
     * Appears to be unused; the hide and show switch below uses a fixed 20.
     */
    private int threshold = 40;
    /**
     * Scrolled distance: regardless of scroll direction.
     */
    private int scrolledDistance = 0;
    /**
     * Enable or disable auto hide.
     */
    private boolean enabled = true;
    /**
     * True for visible state, false for gone state.
     */
    private boolean controlsVisible = true;

    /**
     * total item count 列表上总共item数量
     */
    int totalItemCount;

    /**
     * first item visible position 列表上第一个可见的item的位置
     */
    int firstVisibleItem;

    /**
     * visible item count 列表上可见的item数目
     */
    int visibleItemCount;


    /**
     * 滚动列表时回调
     *
     * @param recyclerView
     * @param dx           水平方向的滚动值
     * @param dy           竖直方向的滚动值
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        onScrollChanged(recyclerView, dx, dy);
        handleScroll(recyclerView, dx, dy);
    }

    // 计算item的滑动距离，然后判断列表是否该加载更多
    private void handleScroll(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        visibleItemCount = recyclerView.getChildCount();
        if(layoutManager instanceof GridLayoutManager){
            totalItemCount = ((GridLayoutManager) layoutManager).getItemCount();
            firstVisibleItem = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }else if(layoutManager instanceof LinearLayoutManager){
            totalItemCount = ((LinearLayoutManager) layoutManager).getItemCount();
            firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if(enabled) {
            if (loading) {
                // A rise in the item count means the requested page arrived, so loading is allowed
                // again.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // With a threshold of 0, load more is triggered once the last item is visible during a
            // downward scroll. For example, with 30 items, 10 visible and the first visible item
            // at position 20, 30 - 10 <= 20 + 0, so more items are loaded.
            if (!loading && totalItemCount - visibleItemCount <= (firstVisibleItem + visibleThreshold)&&dy>0) {
                onLoadMore();
                loading = true;
            }
        }

        // At the top of the list the controls are always shown and the distance count is skipped.
        if (firstVisibleItem == 0){
            if (!controlsVisible) {
                onShow();
                controlsVisible = true;
            }
            return;
        }
        // 滑动距离超过20时切换显示/隐藏状态
        if (scrolledDistance > 20 && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -20 && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        // Distance is counted only in the direction that would flip the current state. It starts
        // again from zero after each flip.
        if((controlsVisible && dy>0) || (!controlsVisible && dy<0)) {
            scrolledDistance += dy;
        }
    }

    /**
     * 重置previousTotal=0
     */
    public void resetPreviousTotal(){
        // Call this when the list is cleared or refreshed. Otherwise, a smaller new total never
        // goes above the old previousTotal and loading stays true forever.
        previousTotal = 0;
    }

    /**
     * 列表滚动状态变化回调
     *
     * @param recyclerView
     * @param newState
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        onStateChanged(recyclerView, newState);
        // Idle state is handled as a small downward scroll, so a fling that ends at the bottom
        // still triggers a load.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
            handleScroll(recyclerView, 0, 1);
    }

    /**
     * Implement to listen to the RecyclerView scroll events.
     *
     * @param recyclerView
     * @param dx           水平方向的滚动值
     * @param dy           竖直方向的滚动值
     * @see RecyclerView.OnScrollListener#onScrolled(RecyclerView, int, int)
     * @see RecyclerViewScrollListener#onScrollChanged(RecyclerView, int, int)
     */
    public abstract void onScrollChanged(RecyclerView recyclerView, int dx, int dy);

    /**
     * Implement to listen to the RecyclerView scroll state change
     *
     * @param recyclerView
     * @param newState
     * @see RecyclerView.OnScrollListener#onScrollStateChanged(RecyclerView, int)
     * @see RecyclerViewScrollListener#onStateChanged(RecyclerView, int)
     */
    public abstract void onStateChanged(RecyclerView recyclerView, int newState);

    /**
     * Implement to respond to the list is hiding.
     */
    public abstract void onHide();

    /**
     * Implement to respond to the list is showing.
     */
    public abstract void onShow();

    /**
     * Implement to respond to the list load more.
     */
    public abstract void onLoadMore();

}
