// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import app.refresh.OnLoadMoreListener;
import app.refresh.OnRefreshListener;
import app.refresh.RefreshEventListener;
import app.refresh.RefreshLoadMoreListener;

/**
 * The refresh container as the app drives it: switches, listeners and the finish calls. The view
 * itself is the project's SmartRefreshLayout; the listener types are the project's app.refresh ones.
 */
public interface RefreshLayout {
    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    boolean isEnableRefresh();

    boolean isEnableLoadMore();

    boolean isRefreshing();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(RefreshLoadMoreListener listener);

    RefreshLayout setOnMultiPurposeListener(RefreshEventListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);

    boolean autoRefresh(int delayed);
}
