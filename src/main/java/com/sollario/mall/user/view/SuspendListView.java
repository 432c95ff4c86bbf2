/*
 * An ExpandableListView that keeps at most one header view, swapping it out through setHeaderView.
 */
package com.sollario.mall.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组列表：顶部可放一个头部视图，分组标题随列表滚动。
 */
public class SuspendListView extends ExpandableListView {

    private View headerView;

    public SuspendListView(Context context) {
        super(context);
    }

    public SuspendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspendListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置列表头部；再次设置时替换原来的头部
     */
    public void setHeaderView(View view) {
        // Removing the old header first keeps a single header; calling with null just removes it.
        if (headerView != null) {
            removeHeaderView(headerView);
        }
        headerView = view;
        if (view != null) {
            // false makes the header unselectable, so taps on it fire no item click; like any list
            // header it shifts the flat positions of the groups below it by one.
            addHeaderView(view, null, false);
        }
    }
}
