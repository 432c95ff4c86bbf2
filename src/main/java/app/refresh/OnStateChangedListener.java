package app.refresh;

import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 状态改变监听
 */
public interface OnStateChangedListener {
    /**
     * 状态改变
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

}
