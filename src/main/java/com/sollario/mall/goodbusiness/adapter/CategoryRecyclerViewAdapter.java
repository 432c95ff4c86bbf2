/*
 * Supplies primary-category tiles for a virtual-layout home container, all of view type 20.
 * createHomeViewHolder inflates item_primary_category with the adapter's context.
 * bindHomeViewHolder runs the base binding and gives the tile a new copy of the container layout
 * params. It then fills the name and image from the category at that position, binds exposure
 * reporting and forwards clicks to the inherited item click listener. The category list is set
 * from outside, and the RecyclerView callbacks reach the Home-prefixed methods through
 * HomeViewHolder casts.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.LogUtils;
import com.rensarix.datareport.widget.ExposureReporter;
import com.sollario.mall.R;
import com.sollario.mall.base.image.ImageLoader;
import com.sollario.mall.goodbusiness.model.entity.Category;

import java.util.List;

public class CategoryRecyclerViewAdapter extends HomeContainerAdapter {


    /**
     * Compared with the holder's view type in bindHomeViewHolder and passed to the click listener;
     * getItemViewType returns the same value as a literal.
     */
    public final int viewType = 20;

    private List<Category> categories;

    public CategoryRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int position) {
        // -1 and -2 are the Android MATCH_PARENT width and WRAP_CONTENT height.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(-1, -2), position);
    }

    public CategoryRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int position) {
        super(context, layoutHelper, layoutParams, position);
    }

    public void setCategories(List<Category> categories) {
        // Keeps only the reference; no refresh is triggered here.
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Uses super.onViewRecycled because onViewRecycled in this class calls back here, and a plain
     * call would recurse without end.
     */
    public void recycleHolder(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((HomeViewHolder) holder);
    }

    @Override
    protected void bindHomeViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {
    }


    @Override
    public void bindHomeViewHolder(final HomeViewHolder holder, final int position) {
        super.bindHomeViewHolder(holder, position);
        if (holder.getItemViewType() == viewType) {
            View categoryLayout = holder.itemView.findViewById(R.id.layout_primary_category);

            // A new params copy on each bind keeps holders from sharing one params object.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(containerLayoutParams);
            categoryLayout.setLayoutParams(layoutParams);

            TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_primary_category);
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_primary_category);

            // position indexes categories directly, so the list needs an entry for every bound
            // position.
            if (categories != null && categories.size() > 0) {
                nameView.setText(categories.get(position).getName());
                // Binds exposure tracking to the tile under the fixed code 98, keyed by the
                // category id and the position from getReportPosition.
                ExposureReporter.getInstance().bindExposure(categoryLayout, 98, categories.get(position).getCategoryId(), getReportPosition(position));
                ImageLoader.getInstance().loadImageWithPlaceholder(imageView, categories.get(position).getImgUrl(), R.drawable.img_default_2);

                // Each bind replaces the previous listener; the new one captures this bind's
                // position and reads onItemClickListener at click time.
                categoryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(viewType, position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public HomeViewHolder createHomeViewHolder(ViewGroup parent, int viewType) {
        LogUtils.log("CategoryRecyclerViewAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        HomeViewHolder holder = null;
        // Any other type goes to the base class's holder creation.
        if (viewType == 20) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_primary_category, parent, false);
            holder = new HomeViewHolder(view);

        } else {
            holder = super.createHomeViewHolder(parent, viewType);
        }

        return holder;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomeViewHolder((HomeViewHolder) holder, position);
    }

    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        bindHomeViewHolderWithOffset((HomeViewHolder) holder, position, offsetTotal);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return 20;
    }
}
