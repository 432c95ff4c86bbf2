/*
 * Feeds CommonBanner pages to the carousel's view pager and reuses page views as RecyclerView
 * holders. Pages are created by the RecyclerView.Adapter passed in, for view type 110, and
 * recycled through the given RecycledViewPool. Binding sizes each page image to imageHeight dp,
 * loads the banner's image URL and sends taps to the BannerClickListener.
 */
package com.sollario.mall.enterprise.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.RecyclablePagerAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import com.sollario.mall.base.banner.listener.BannerClickListener;

import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

public class NomalBannerPagerAdapter extends RecyclablePagerAdapter<HomeContainerAdapter.HomeViewHolder> {
    /**
     * Must be set before the pager calls getCount, which reads it with no null check.
     */
    private List<CommonBanner> banners;
    private Context context;
    private BannerClickListener listener;
    /**
     * Page image height in dp, turned into pixels on each bind.
     */
    int imageHeight;

    public NomalBannerPagerAdapter(Context context, RecyclerView.Adapter<HomeContainerAdapter.HomeViewHolder> adapter, RecyclerView.RecycledViewPool recycledViewPool, int imageHeight) {
        super(adapter, recycledViewPool);
        this.context = context;
        this.imageHeight = imageHeight;
    }

    @Override
    public void onBindViewHolder(HomeContainerAdapter.HomeViewHolder vh, int position) {
        // The banner is read before the holder check; a null entry leaves the page unbound.
        final CommonBanner banner = banners.get(position);
        if (null == vh) {
            return;
        }
        if (null == banner) {
            return;
        }
        vh.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = (ImageView) vh.itemView.findViewById(2131231268);
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(context, imageHeight)));
        ImageHelper.getImageLoader().displayScaled(image, banners.get(position).getImgUrl(), 2131165821, ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    // Sends the banner and page index captured at bind time. The listener field is
                    // read when the tap happens, so a listener set after binding still applies,
                    // and with none set a tap does nothing.
                    listener.onBannerClick(banner, position);
                }
            }
        });
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setListener(BannerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Must match the page type that BannerVpRecyclerViewAdapter.onCreateViewHolder inflates.
        return 110;
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
