/*
 * Shows the operation banners as one section of the VirtualLayoutManager list, arranged by the
 * LayoutHelper the caller supplies; the fragment passes at most three. setBanners replaces the
 * list and refreshes. Each bind sizes the cell from the shared layout params, adds small gaps to
 * the first two cells, fills in the title, subtitle and image, and sends taps to the
 * BannerClickListener. Every item has view type 30, the only type onCreateViewHolder inflates.
 */
package com.sollario.mall.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.enterprise.adapter.ViewHolder.EnterpriseBannerViewHolder;

import com.sollario.mall.base.banner.listener.BannerClickListener;

import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

public class OperationBannerAdapter extends DelegateAdapter.Adapter<EnterpriseBannerViewHolder> {
    /**
     * Returned unchanged by onCreateLayoutHelper, so the caller sets the arrangement, padding and
     * background.
     */
    private LayoutHelper layoutHelper;
    private Context context;
    private List<CommonBanner> banners;
    /**
     * Size template for every cell, copied on each bind.
     */
    private VirtualLayoutManager.LayoutParams layoutParams;
    private BannerClickListener listener;

    public OperationBannerAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams lp) {
        this.context = context;
        this.layoutHelper = layoutHelper;
        this.layoutParams = lp;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty section instead of a crash.
        return banners == null ? 0 : banners.size();
    }

    public void setBannerClickListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EnterpriseBannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        EnterpriseBannerViewHolder holder = null;
        if (viewType == 30) {
            View view = LayoutInflater.from(context).inflate(2131427675, parent, false);
            holder = new EnterpriseBannerViewHolder(view);
        }
        return holder;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
        // Rebinds every cell, so the position-based gaps and click targets are applied again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 30;
    }

    @Override
    public void onBindViewHolder(EnterpriseBannerViewHolder holder, int position) {
        final CommonBanner banner = banners.get(position);
        if (null == holder) {
            return;
        }
        if (null == banner) {
            return;
        }
        View top = holder.itemView.findViewById(2131231469);
        int margin = (int) DensityUtils.dpToPx(context, 2f);
        // Position 0 gets a 2dp right gap and position 1 a 2dp bottom gap, which separates the
        // cells in the OnePlusN arrangement the fragment uses.
        if (position == 0) {
            top.setPadding(0, 0, margin, 0);
        } else if (position == 1) {
            top.setPadding(0, 0, 0, margin);
        } else {
            top.setPadding(0, 0, 0, 0);
        }
        // Each view gets its own copy, so no two views share one LayoutParams object.
        top.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
        TextView title = (TextView) holder.itemView.findViewById(2131233136);
        TextView subtitle = (TextView) holder.itemView.findViewById(2131233110);
        ImageView image = (ImageView) holder.itemView.findViewById(2131231362);
        title.setText(banner.getMasterTitle());
        subtitle.setText(banner.getSlaveTitle());
        ImageHelper.getImageLoader().displayScaled(image, banner.getImgUrl(), 2131165823, ImageView.ScaleType.FIT_XY);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    // The listener is read when the tap happens, so one set after binding still
                    // applies.
                    listener.onBannerClick(banner, position);
                }
            }
        });
    }
}
