/*
 * Renders one header row, type 10, that shows either a banner pager or a native ad view, depending
 * on whether ad data with an ad is present. setBannerPagerAdapter must be called before binding,
 * since binding reads page sizes and the count from it. In the pager case it starts auto-scrolling
 * with an indicator only when there are several banners. reportBanner records each shown banner
 * index once, and the record is reset whenever a new pager adapter is set.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.ads.NativeAdHolder;
import app.location.service.DensityUtils;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.goodbusiness.R;

import java.util.ArrayList;
import java.util.List;

public class BannerRecyclerViewAdapter extends HomeContainerAdapter {
    /**
     * Fixed at 10 regardless of the viewType passed to the constructors. Binding and creating
     * compare against this field.
     */
    private final int viewType = 10;
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * Passed to getPageSize as the height type, so it selects the row height rather than a list
     * position.
     */
    private int position;
    private NativeAdHolder adData;
    /**
     * Indexes already reported. A repeated index is only logged.
     */
    private List<Integer> reportedPositions = new ArrayList<>();
    public BannerRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int viewType,int position) {
        // Delegates first, then stores the height type, which the four-argument constructor leaves
        // at 0.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), viewType);
        this.position = position;
    }

    public BannerRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int viewType) {
        super(context, layoutHelper, layoutParams, viewType);
    }

    private void reportBanner(int position) {
        Logger.i("BannerRecyclerViewAdapter","report  : "+ position);
        if (reportedPositions == null) {
            reportedPositions = new ArrayList<>();
        }
        if (!reportedPositions.contains(position)) {
            reportedPositions.add(position);
            if (bannerPagerAdapter != null) {
                if (bannerPagerAdapter.getItem(position) != null) {
                    ((CommonBanner) bannerPagerAdapter.getItem(position)).getBannerId();
                }
            }
        }else
        {
            Logger.i("BannerRecyclerViewAdapter","report  : has report");
        }
    }
    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Only the header type is configured; any other type gets just the base binding.
        if (holder.getItemViewType() == viewType) {
            holder.itemView.findViewById(R.id.goods_rl).setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            final UltraViewPager ultraViewPager = (UltraViewPager) holder.itemView.findViewById(R.id.goods_ultra_viewpager);
            FrameLayout adLayout = (FrameLayout) holder.itemView.findViewById(R.id.ad_fl);
            // A non-positive result leaves the existing height of the pager or ad area unchanged.
            int itemHeight = bannerPagerAdapter.getPageSize(this.position);
            // With no ad data, or no ad inside it, the pager is shown and the ad area is hidden.
            if(null == adData || null == adData.getAd())
            {
                adLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(adLayout, View.GONE);
                ultraViewPager.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(ultraViewPager, View.VISIBLE);
            }else
            {
                ultraViewPager.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(ultraViewPager, View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(adLayout, View.VISIBLE);
                if (itemHeight > 0) {
                    RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                    adLayout.setLayoutParams(ll);
                }
                View adView = adData.getAd().getExpressAdView();
                // The express ad view can have only one parent, so it is detached from any earlier
                // container before it is added here.
                if(adView.getParent()!=null){
                    ((FrameLayout)adView.getParent()).removeAllViews();
                }

                int margin = 0;
                if(null != bannerPagerAdapter)
                {
                    margin = bannerPagerAdapter.getMargin();
                }
                // The ad area gets the same margin as banner images so that both line up.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)adLayout.getLayoutParams();
                params.setMargins(margin,margin,margin,margin);
                adLayout.addView(adView);
                // Returns early, so in ad mode the pager is never configured and no banner is
                // reported.
                return;
            }

            if (itemHeight > 0) {
                RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                ultraViewPager.setLayoutParams(ll);
            }

            // Page spacing is 0 because each page already carries its own margins.
            ultraViewPager.getViewPager().setPageMargin(0);
            ultraViewPager.setAdapter(bannerPagerAdapter);

            // With one banner the pager stays still and has no indicator. With two or more it
            // advances every 3000 ms and loops.
            if (bannerPagerAdapter.getCount() > 1) {
                ultraViewPager.setAutoScroll(3000);
                ultraViewPager.setInfiniteLoop(true);
                ultraViewPager.initIndicator();
                ultraViewPager.getIndicator().setFocusResId(R.drawable.dot_selected_gray).setNormalResId(R.drawable.dot_unselect_gray);
                ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                ultraViewPager.getIndicator()
                        .setMargin(0, 0,
                                DensityUtils.dp2px(context, 15),
                                DensityUtils.dp2px(context,15));
                ultraViewPager.getIndicator().build();
                ultraViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The pager's current item is reported rather than position, the raw page index.
                        reportBanner(ultraViewPager.getCurrentItem());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // Reports the first banner on each bind. The dedupe list keeps repeated binds from
            // reporting it again.
            if (bannerPagerAdapter.getCount() > 0) {
                reportBanner(0);
            }
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder holder = null;
        Logger.i("BannerRecyclerViewAdapter","BannerRecyclerViewAdapter viewType "+viewType);
        // Type 10 inflates the header, and 110 inflates a page for BannerPagerAdapter through the
        // shared pool. Anything else is left to the base class.
        if (viewType == this.viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.goods_rec_header_banner, parent, false);
            holder = new HomeViewHolder(view);
        } else if (viewType == 110) {
            View view = LayoutInflater.from(context).inflate(R.layout.goods_item_rec_banner, parent, false);
            holder = new HomeViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    public BannerPagerAdapter getBannerPagerAdapter() {
        return bannerPagerAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The whole adapter is a single header row of type 10.
        return viewType;
    }

    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }


    public void setAdData(NativeAdHolder adData)
    {
        this.adData = adData;
    }

    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }

    public void setBannerPagerAdapter(BannerPagerAdapter bannerPagerAdapter) {
        this.bannerPagerAdapter = bannerPagerAdapter;
        // A new set of banners starts with an empty report list, so its indexes are reported
        // again.
        reportedPositions = new ArrayList<>();
    }
}
