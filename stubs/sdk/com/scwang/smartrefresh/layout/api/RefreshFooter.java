// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    void onFooterPulling(float percent, int offset, int height, int maxDragHeight);

    void onFooterReleasing(float percent, int offset, int height, int maxDragHeight);

    void onFooterReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);
}
