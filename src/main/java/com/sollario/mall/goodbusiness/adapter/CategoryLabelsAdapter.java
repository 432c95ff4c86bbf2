/*
 * Shows a list of CategoryLables as one vlayout section of label cells, each with text and an
 * image loaded from its URL. getItemViewType returns 23 for every row, so onCreateViewHolder
 * inflates the label layout and onBindViewHolder binds that row's text and image. setLabels
 * supplies the list that getItemCount reads.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.goodbusiness.model.entity.CategoryLables;

import java.util.List;

import app.image.ImageHelper;

public class CategoryLabelsAdapter extends HomeContainerAdapter {

    private List<CategoryLables> labels;
    public CategoryLabelsAdapter(Context context, LayoutHelper layoutHelper, int count) {
        // Defaults to full-width, wrap-content layout params when none are given.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }
    public CategoryLabelsAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }
    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (23 == holder.getItemViewType()) {
            View view = holder.itemView.findViewById(R.id.ll_container);
            // Gives the container a copy of the adapter's layout params, so each cell gets the
            // same size without sharing one params object.
            view.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
            TextView textView = (TextView) holder.itemView.findViewById(R.id.tv_text);
            ImageView imageView = (ImageView) holder.itemView.findViewById(2131231288);
            if (labels!=null && labels.size() > 0) {
                textView.setText(labels.get(position).getText());
                ImageHelper.getImageLoader().displaySquare(imageView,labels.get(position).getImage(),R.drawable.img_default);
            }
        }
    }


    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder viewHolder;
        Logger.i("CategoryLabelsAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        if (23 == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_app_label_label, parent, false);
            viewHolder = new HomeViewHolder(view);
        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the label view type, whatever its position.
        return 23;
    }


    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setLabels(List<CategoryLables> labels) {
        // Does not notify the adapter; callers must refresh it to show new labels.
        this.labels = labels;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding happens only once labels are set.
        return labels == null ? 0 : labels.size();
    }
}
