/*
 * Base contract between a search-history flow layout and its data. Subclasses supply the count,
 * items and views, and the base keeps one data-changed listener and one long-click listener.
 * notifyDataChanged forwards to the single registered listener, which in IrregularGridFlowLayout
 * rebuilds all tags.
 */
package com.sollario.mall.base.widget.flowlayout.searchhistory;

import android.content.Context;
import android.view.View;

import com.sollario.mall.base.widget.flowlayout.FlowLayout;

public abstract class SearchHistoryTagAdapter {
    private Context context;
    /**
     * Holds a single listener; each set replaces the earlier one.
     */
    private OnDataChangedListener dataChangedListener;
    /**
     * Protected so subclass view handlers can call it directly; it may be null, so callers check
     * before use.
     */
    protected OnItemLongClickListener itemLongClickListener;

    /**
     * 实现数据的简单适配
     */
    public SearchHistoryTagAdapter(Context context) {
        this.context = context;
    }

    /**
     * 返回要适配的view数量
     */
    public abstract int getCount();

    /**
     * 返回每个postition的data
     */
    public abstract Object getItem(int position);

    /**
     * 返回每个postition的view
     */
    public abstract View getView(FlowLayout parent, int position, Object o);

    /**
     * 通知数据已经改变
     * 注意：请在主线程调用（不能在子线程调用）
     */
    public void notifyDataChanged() {
        // Without a listener, the notice is dropped with no effect.
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }
    }

    /**
     * 设置数据改变的监听器
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    /**
     * 设置长按监听接口
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 数据更新监听器接口
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public interface OnItemLongClickListener {
        /**
         * The position is the index passed to getView for the pressed tag.
         */
        void onItemLongClick(int position);
    }

}
