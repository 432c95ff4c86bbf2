/*
 * Shows the movie home page's top banner as one row of a vlayout DelegateAdapter list.
 * onCreateViewHolder inflates the row view for type 1. On bind, an UltraViewPager in that row gets
 * the MovieBannerPageAdapter supplied through setPageAdapter and is sized. When there are several
 * pages, the pager is also set to loop, auto-scroll and show a dot indicator. setPageAdapter must
 * be called before the row is bound, because the bind reads that adapter's page count.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.movie.R;

import app.location.service.DensityUtils;

/**
 * 电影首页Banner
 */
public class MovieBannerDelegateAdapter extends MovieContainerAdapter {
    /**
     * Pager adapter for the banner pages; it stays null until setPageAdapter is called.
     */
    private MovieBannerPageAdapter pageAdapter = null;

    /**
     * Uses full-width, wrap-height item params; count is how many banner rows this adapter adds to
     * the list.
     */
    public MovieBannerDelegateAdapter(Context context, LayoutHelper layoutHelper, int count) {
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }

    public MovieBannerDelegateAdapter(Context context, LayoutHelper layoutHelper,
                                      VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }


    /**
     * Overridden empty, so the base class's offset binding does nothing for this row.
     */
    @Override
    protected void onBindViewHolderWithOffset(MovieContainerAdapter.MovieViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public void onBindViewHolder(MovieContainerAdapter.MovieViewHolder holder, int position) {
        // Only type 1 holders, the banner row, are bound; getItemViewType always returns 1, so in
        // practice this guards against a null holder.
        if (holder == null || holder.getItemViewType() != 1) {
            return;
        }

        // The base onBindViewHolder is not called, so the stored mLayoutParams are never applied
        // here; the background layout gets new full-width, wrap-height params instead.
        holder.itemView.findViewById(R.id.layout_pop_bg).setLayoutParams(new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        UltraViewPager topBanner = holder.itemView.findViewById(R.id.banner);
        topBanner.setAdapter(pageAdapter);
        // Fixes the banner at full width and 144 dp high, converted to pixels for the current
        // context.
        topBanner.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(mContext, 144)));
        // Removes the gap between neighbouring pages.
        topBanner.getViewPager().setPageMargin(0);

        // Auto-scroll and indicator only when there is more than one page
        if (pageAdapter.getCount()>1) {
            topBanner.setAutoScroll(3000);
            topBanner.setInfiniteLoop(true);
            topBanner.initIndicator();
            // The indicator must be initialized before getIndicator is configured. build is called
            // last, after the focus and normal drawables, the bottom-right gravity and the 15 dp
            // and 10.5 dp margins are set.
            topBanner.getIndicator().setFocusResId(R.drawable.xml_banner_select_drawable).setNormalResId(R.drawable.xml_banner_nomal_drawable);
            topBanner.getIndicator().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            topBanner.getIndicator().setMargin(0, 0, DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 10.5f));
            topBanner.getIndicator().build();
        }
    }

    /**
     * Every position reports type 1, so onCreateViewHolder always takes its first branch for this
     * adapter's own rows.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.container_pop_banner, parent, false);
            MovieViewHolder holder = new MovieViewHolder(view);
            return holder;
        } else if (viewType == 110) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner_container, parent, false);
            MovieViewHolder holder = new MovieViewHolder(view);
            return holder;
        } else {
            // Any other type falls back to the base class's plain text container.
            return super.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onViewRecycled(MovieViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setPageAdapter(MovieBannerPageAdapter pageAdapter) {
        this.pageAdapter = pageAdapter;
    }
}
