/*
 * A single-row section for the VirtualLayoutManager home container: it always reports one item of
 * view type 49, inflates one fixed layout for it, and leaves binding entirely to
 * HomeContainerAdapter.
 */
package com.sollario.mall.colleague.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

/**
 * 同事
 */
public class ColleagueItemAdapter extends HomeContainerAdapter {

    public ColleagueItemAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }


    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so the container treats this row as one view type.
        return 49;
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(2131427835, parent, false);
        return new HomeViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        // Fixed at 1 whatever count was passed to the constructor.
        return 1;
    }
}
