package com.sollario.mall.base.widget.mallRefreshLayout.constant;

/**
 * The states SmartRefreshLayout passes through; headers and footers hear each change through
 * onStateChanged.
 */
public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    RefreshFinish,
    PullUpToLoad,
    ReleaseToLoad,
    Loading,
    LoadFinish
}
