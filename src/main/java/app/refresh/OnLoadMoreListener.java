package app.refresh;

import refreshlayout.RefreshLayout;

/**
 * 上拉加载
 */
public interface OnLoadMoreListener {

    /**
     * Called when the user pulls up to load more.
     */
    void onLoadMore(RefreshLayout refreshLayout);

}
