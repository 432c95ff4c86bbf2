/*
 * Adds one RecyclerView row to the VirtualLayoutManager list that holds an auto-scrolling banner
 * carousel. The row always has view type 10. Binding sizes the UltraViewPager to bannerHeight dp
 * and attaches the NomalBannerPagerAdapter given through setPagerAdapter. This adapter also
 * inflates the carousel's page views, of type 110, because the pager adapter creates its pages
 * through the RecyclerView.Adapter it was built with.
 */
package com.sollario.mall.enterprise.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;

import app.location.service.DensityUtils;

/**
 * 轮播
 */
public class BannerVpRecyclerViewAdapter extends HomeContainerAdapter {
    /**
     * View type of the carousel row itself; 110 is the per-page type, which
     * NomalBannerPagerAdapter reports.
     */
    private final int viewType = 10;
    private NomalBannerPagerAdapter pagerAdapter;
    /**
     * Height in dp, converted to pixels on every bind.
     */
    private int bannerHeight;

    public BannerVpRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int count, int bannerHeight) {
        super(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
        this.bannerHeight = bannerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        if (null == holder) {
            return;
        }
        if (holder.getItemViewType() == viewType) {
            // Resets the container to full width and wrap height, so the pager's fixed pixel
            // height below sets the row height.
            holder.itemView.findViewById(2131231465).setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            UltraViewPager ultraViewPager = (UltraViewPager) holder.itemView.findViewById(2131233193);
            // setPagerAdapter must have been called before this bind; its page count decides
            // whether the carousel scrolls.
            ultraViewPager.setAdapter(pagerAdapter);
            ultraViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(context, bannerHeight)));
            ultraViewPager.getViewPager().setPageMargin(0);
            // With one page or none the carousel stays static: no auto-scroll, no infinite loop,
            // and none of the indicator calls below run.
            if (pagerAdapter.getCount() > 1) {
                // The interval is in milliseconds, so pages advance every 3 seconds.
                ultraViewPager.setAutoScroll(3000);
                ultraViewPager.setInfiniteLoop(true);
                ultraViewPager.initIndicator();
                ultraViewPager.getIndicator().setFocusResId(2131165476).setNormalResId(2131165475);
                ultraViewPager.getIndicator().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                ultraViewPager.getIndicator().setMargin(0, 0, (int) DensityUtils.dpToPx(context, 15f), (int) DensityUtils.dpToPx(context, 10.5f));
                ultraViewPager.getIndicator().build();
                ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        // Type 10 is this row; type 110 is requested for each carousel page, and its holders go
        // into the pool shared with the fragment's RecyclerView.
        if (viewType == this.viewType) {
            View itemView = LayoutInflater.from(context).inflate(2131427671, parent, false);
            holder = new HomeViewHolder(itemView);
        } else if (viewType == 110) {
            View itemView = LayoutInflater.from(context).inflate(2131427668, parent, false);
            holder = new HomeViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setPagerAdapter(NomalBannerPagerAdapter adapter) {
        pagerAdapter = adapter;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

}
