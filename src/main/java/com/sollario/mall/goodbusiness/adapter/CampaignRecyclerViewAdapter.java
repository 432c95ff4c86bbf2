/*
 * Supplies campaign rows for a virtual-layout home container. Every position reports view type 30
 * and gets the item_campaign_venue layout, inflated with the parent's context, and on bind it
 * shows the banner image at that position. Other view types and the base binding go to
 * HomeContainerAdapter. The plain RecyclerView callbacks are routed to the Home-prefixed methods
 * by casting to HomeViewHolder.
 */
package com.sollario.mall.goodbusiness.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.rensarix.baselibrary.LogUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.goodbusiness.model.entity.Banner;

import java.util.List;

public class CampaignRecyclerViewAdapter extends HomeContainerAdapter {

    private List<Banner> banners;

    protected CampaignRecyclerViewAdapter() {
        // Constructed with null context, layout helper and layout params and position 0, while
        // createHomeViewHolder inflates with the parent's context.
        super(null, null, null, 0);
    }

    /**
     * Left empty, so offset-based binds change nothing for these rows.
     */
    @Override
    protected void bindHomeViewHolderWithOffset(HomeViewHolder holder, int position, int offset) {

    }

    @Override
    public void bindHomeViewHolder(HomeViewHolder holder, int position) {
        // The base binding runs first, then the campaign views are filled.
        super.bindHomeViewHolder(holder, position);
        if (holder.getItemViewType() == 30) {

            View campaignWrapper = holder.itemView.findViewById(R.id.layout_campaign_venue);
            // When container layout params are set, each bind gets a new copy of them, so holders
            // don't share one params object.
            if (containerLayoutParams != null) {
                VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(containerLayoutParams);
                campaignWrapper.setLayoutParams(layoutParams);
            }

            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_item);
            // The image loads only if banners has entries; position indexes banners directly, so
            // it needs an entry for every bound position.
            if (banners != null && banners.size() > 0) {
                ImageLoader.getInstance().loadImage(imageView, banners.get(position).getImgUrl());
            }
        }
    }

    @Override
    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log("HomeContainerAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        HomeViewHolder holder = null;
        if (viewType == 30) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_campaign_venue, parent, false);
            holder = new HomeViewHolder(view);

        } else {
            holder = super.createHomeViewHolder(parent, viewType);
        }

        return holder;
    }

    /**
     * Each of these routing overrides casts to HomeViewHolder, so holders have to come from
     * createHomeViewHolder.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomeViewHolder((HomeViewHolder) holder, position);
    }

    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        bindHomeViewHolderWithOffset((HomeViewHolder) holder, position, offsetTotal);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HomeViewHolder) holder);
    }

    /**
     * Calls super.onViewRecycled rather than onViewRecycled, because this class's onViewRecycled
     * calls recycleHolder and a plain call would loop without end.
     */
    public void recycleHolder(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is type 30, matching the layout that createHomeViewHolder inflates.
        return 30;
    }
}
