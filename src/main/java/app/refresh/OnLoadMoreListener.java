/*
 * Callback invoked to load more content for the given RefreshLayout.
 */
package app.refresh;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载
 */
public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);

}
