/*
 * Supplies a block with a single view type for a vlayout-based goods detail page. Each holder
 * inflates one layout, gets its own copy of the inherited layout params and, when set, hosts an
 * external extraView inside its container frame. Binding defers to the base class, and the
 * offset-binding hook does nothing.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;

public class GoodsDetailInfoAdapter extends HomeContainerAdapter {

    private View extraView;

    public GoodsDetailInfoAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void onBindViewHolderWithOffset(@NonNull HomeViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public void onViewRecycled(@NonNull HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, so every holder comes from onCreateViewHolder
        // below.
        return 24;
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger.i("GoodsDetailInfoAdapter","onCreateViewHolder viewType " + viewType);
        View inflate = LayoutInflater.from(context).inflate(2131427795, parent, false);
        // A new VirtualLayoutManager.LayoutParams copy per holder, so holders do not share one
        // params object.
        inflate.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        // setExtraView only takes effect for holders created after it is called. The view must
        // have no parent, because ViewGroup.addView rejects a child that already has one.
        if (extraView != null) {
            FrameLayout frameLayout = inflate.findViewById(R.id.container);
            frameLayout.addView(extraView);
        }
        return new HomeViewHolder(inflate);
    }

    public void setExtraView(View extraView) {
        this.extraView = extraView;
    }
}
