/*
 * Wraps one externally supplied view in a container item for a vlayout list and reports view type
 * 22 for every position. onCreateViewHolder inflates the container and clears it. If setCustomView
 * was called first, it also moves the custom view in, detaching it from any earlier parent.
 * Binding does only what the base class does, and the offset bind hook is empty.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.goodbusiness.R;

public class SingleViewAdapter extends HomeContainerAdapter {

    public SingleViewAdapter(Context _context, LayoutHelper _layoutHelper, VirtualLayoutManager.LayoutParams _layoutParams, int _count) {
        super(_context, _layoutHelper, _layoutParams, _count);
    }

    @Override
    public void onBindViewHolder(HomeContainerAdapter.HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }


    @Override
    protected void onBindViewHolderWithOffset(HomeContainerAdapter.HomeViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public int getItemViewType(int position) {
        return 22;
    }

    @Override
    public HomeContainerAdapter.HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2131427795, parent, false);
        view.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        FrameLayout mViewHolder = (FrameLayout) view.findViewById(R.id.fl_container);
        mViewHolder.removeAllViews();
        if (customView != null) {
            // A view can have only one parent, so the old parent is emptied before addView; this
            // also removes any other children that parent held.
            if (customView.getParent() != null)
                ((ViewGroup) customView.getParent()).removeAllViews();
            ((FrameLayout) view.findViewById(R.id.fl_container)).addView(customView);
        }
        return new HomeContainerAdapter.HomeViewHolder(view);
    }

    @Override
    public void onViewRecycled(HomeContainerAdapter.HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Only read in onCreateViewHolder, so changing it affects only holders created afterwards.
     */
    private View customView;

    public void setCustomView(View view) {
        this.customView = view;
    }
}
