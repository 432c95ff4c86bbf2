/*
 * Plain RecyclerView holder; OperationBannerAdapter looks up child views on each bind.
 */
package com.sollario.mall.enterprise.adapter.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EnterpriseBannerViewHolder extends RecyclerView.ViewHolder {

    public EnterpriseBannerViewHolder(View itemView) {
        super(itemView);
    }
}
