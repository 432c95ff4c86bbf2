/*
 * Shows the load-more state as a single centred line of text that changes only through
 * onStateChanged. The pull, release, animation and drag callbacks draw nothing, and onFinish
 * returns 0, so the layout slides back without waiting.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

/**
 * 上拉加载底部: one line of text that tells the state of the pull.
 */
public class SmileFooter extends TextView implements RefreshFooter {

    public SmileFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16dp of vertical padding, converted to pixels by the screen density and truncated, sets
        // the footer's height around the text.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("上拉加载更多");
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Each load state has its own text; None and PullUpToLoad both show the resting prompt.
        // Any state not listed here, such as the refresh ones, leaves the text as it is.
        if (newState == RefreshState.ReleaseToLoad) {
            setText("释放立即加载");
        } else if (newState == RefreshState.Loading) {
            setText("正在加载...");
        } else if (newState == RefreshState.LoadFinish) {
            setText("加载完成");
        } else if (newState == RefreshState.None || newState == RefreshState.PullUpToLoad) {
            setText("上拉加载更多");
        }
    }

    @Override
    public void onFooterPulling(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onFooterReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onFooterReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Only the first of the primary colours is used, as the background.
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void initKernel(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout that this footer takes no horizontal drag.
        return false;
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
