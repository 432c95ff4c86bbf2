// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
    void onHeaderPulling(float percent, int offset, int height, int maxDragHeight);

    void onHeaderReleasing(float percent, int offset, int height, int maxDragHeight);

    void onHeaderReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
