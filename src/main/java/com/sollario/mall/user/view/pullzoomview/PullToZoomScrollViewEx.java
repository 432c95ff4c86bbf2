/*
 * Puts the header and a content view inside one ScrollView so they scroll together, and implements
 * the zoom hooks of PullToZoomBase. The tree is this layout, then the ScrollView, then a vertical
 * container holding the header FrameLayout on top and the content below. Zoom grows the header
 * container's height by the pull value, starting from the height given to setHeaderSize. Scroll
 * positions of the inner ScrollView are forwarded to the listener's onScroll.
 */
package com.sollario.mall.user.view.pullzoomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉放大头部的 ScrollView：头部（放大背景 + 头部内容）在上，内容视图在下，一起滚动。
 */
public class PullToZoomScrollViewEx extends PullToZoomBase {

    private final ScrollView scrollView;
    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View contentView;
    /**
     * Base height in pixels; stays 0 until setHeaderSize, and while it is 0 pulling changes
     * nothing.
     */
    private int headerHeight;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (onPullZoomListener != null) {
                    onPullZoomListener.onScroll(t);
                }
            }
        };
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(rootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置头部的宽高（像素）
     */
    public void setHeaderSize(int width, int height) {
        headerHeight = height;
        // The layout params are never null here because the constructor added the container with
        // its own.
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.width = width;
        lp.height = height;
        headerContainer.setLayoutParams(lp);
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            rootContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void updateHeaderView() {
        // Cleared and rebuilt each time either view changes; zoomView is added first, so
        // headerView is drawn above it.
        headerContainer.removeAllViews();
        if (zoomView != null) {
            headerContainer.addView(zoomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (headerView != null) {
            headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // 0 means the content is at its top, the only position in which the base starts a zoom.
        return scrollView.getScrollY() == 0;
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        if (headerHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        // E.g. a base height of 600 and a pull of 50 gives 650; a pull of 0 restores 600.
        lp.height = headerHeight + newScrollValue;
        headerContainer.setLayoutParams(lp);
    }
}
