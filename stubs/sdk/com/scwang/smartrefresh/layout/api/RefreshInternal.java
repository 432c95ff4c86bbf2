// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

import app.refresh.OnStateChangedListener;

/** What a header or footer does for the layout that holds it. */
public interface RefreshInternal extends OnStateChangedListener {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void initKernel(RefreshKernel kernel, int height, int maxDragHeight);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** @return the delay in milliseconds before the layout springs back */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
