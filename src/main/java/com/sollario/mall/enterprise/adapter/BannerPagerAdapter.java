/*
 * Pages through a list of banners using vlayout's RecyclablePagerAdapter, which takes view holders
 * from the supplied RecyclerView adapter and reuses them through the given RecycledViewPool; this
 * class only binds EnterpriseBannerViewHolder instances. setBanners has to be called before the
 * pager asks for getCount or binds a page, because both read the list directly. Each bound page
 * gets an image box imageHeight dp tall and a click handler that passes the banner and its
 * position to the registered BannerClickListener.
 */
package com.sollario.mall.enterprise.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.RecyclablePagerAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.listener.BannerClickListener;
import com.sollario.mall.base.banner.model.CommonBanner;
import app.image.ImageHelper;
import app.location.service.DensityUtils;
import com.sollario.mall.enterprise.adapter.ViewHolder.EnterpriseBannerViewHolder;

import java.util.List;

/**
 * @ClassName：com.sollario.mall.enterprise.adapter
 * @Description：Banner的Adapter
 */

public class BannerPagerAdapter extends RecyclablePagerAdapter {

    private Context context;
    private List<CommonBanner> banners;
    private BannerClickListener clickListener;
    /**
     * Height in dp; converted to pixels for the image at every bind.
     */
    int imageHeight;
    public BannerPagerAdapter(Context context, @Nullable RecyclerView.Adapter<EnterpriseBannerViewHolder> adapter, @NonNull RecyclerView.RecycledViewPool viewPool, int imageHeight) {
        super(adapter, viewPool);
        this.context = context;
        this.imageHeight = imageHeight;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((EnterpriseBannerViewHolder) holder,position);
    }

    public void bindBanner(EnterpriseBannerViewHolder holder, int position) {
        final CommonBanner banner = banners.get(position);
        // A null banner entry leaves the holder as it was.
        if(null == holder || null == banner) return;
        // vlayout LayoutParams let the row sit in a VirtualLayoutManager, full width and as tall
        // as its content.
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView imageView = (ImageView)holder.itemView.findViewById(R.id.iv_banner);
        // With imageHeight 150 on a screen of density 2 the image box is 300 px tall.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(context,imageHeight));
        imageView.setLayoutParams(imgParams);
        // FIT_XY stretches the picture to exactly fill the fixed box, with img_default_1 as the
        // placeholder.
        ImageHelper.getImageLoader().displayScaled(imageView,banners.get(position).getImgUrl(), R.drawable.img_default_1, ImageView.ScaleType.FIT_XY);
        // A new listener is set on each bind, capturing this banner and position, so a reused
        // holder reports the page it now shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (clickListener != null) {
                    clickListener.onBannerClick(banner, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // One fixed type means every page shares the same pool of holders.
        return 110;
    }

    @Override
    public int getCount() {
        // Reads the list set by setBanners directly, with no null check.
        return banners.size();
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }
}
