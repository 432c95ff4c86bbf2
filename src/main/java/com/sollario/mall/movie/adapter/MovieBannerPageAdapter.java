/*
 * Supplies the pages of the movie banner pager, one for each CommonBanner in the list given to
 * setBanners. It extends RecyclablePagerAdapter, which is built from a RecyclerView adapter and a
 * shared view pool. Binding a page loads the banner image at 165 dp high and wires a click that
 * passes the banner to the listener set through setBannerClickListener. setBanners must be called
 * before the pager asks for getCount, because the list starts null.
 */
package com.sollario.mall.movie.adapter;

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
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.MovieContainerAdapter.MovieViewHolder;

import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

public class MovieBannerPageAdapter extends RecyclablePagerAdapter<MovieViewHolder> {
    private Context context;
    private List<CommonBanner> banners;
    private OnBannerClickListener bannerClickListener;

    /**
     * adapter and viewPool go to the superclass; context is kept for the dp-to-pixel conversion.
     */
    public MovieBannerPageAdapter(Context context, RecyclerView.Adapter<MovieViewHolder> adapter,
                                  RecyclerView.RecycledViewPool viewPool) {
        super(adapter, viewPool);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(MovieViewHolder holder, int position) {
        // The banner is fetched before the null checks, so position must lie inside the list; a
        // null entry leaves the page unbound.
        final CommonBanner banner = banners.get(position);
        if (holder == null || banner == null) {
            return;
        }
        holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = holder.itemView.findViewById(R.id.iv_item_banner_container);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(context, 165)));

        // Loads the banner's image URL stretched to fill the view with FIT_XY, passing
        // icon_120_120 as the drawable argument.
        ImageHelper.getImageLoader().displayScaled(imageView, banner.getImgUrl(), R.drawable.icon_120_120, ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The analytics hook runs first on each click. The listener is read at click time,
                // so a listener set after binding still receives the banner captured here.
                VdsAgent.onClick(this, v);
                if (bannerClickListener!=null) {
                    bannerClickListener.onBannerClick(banner);
                }
            }
        });
    }

    @Override
    public int getCount() {
        // One page per banner; for example, three banners give a count of 3, which
        // MovieBannerDelegateAdapter treats as enough for looping and the indicator.
        return banners.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All pages share type 110, which MovieBannerDelegateAdapter maps to the banner page
        // layout.
        return 110;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setBannerClickListener(OnBannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public interface OnBannerClickListener{
        void onBannerClick(CommonBanner banner);
    }
}
