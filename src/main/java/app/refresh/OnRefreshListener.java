/*
 * Callback invoked to refresh content for the given RefreshLayout.
 */
package app.refresh;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新
 */
public interface OnRefreshListener {

    void onRefresh(RefreshLayout refreshLayout);

}
