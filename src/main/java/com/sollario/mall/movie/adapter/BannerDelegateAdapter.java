/*
 * Renders one banner cell in a VirtualLayout-based movie page. getItemViewType reports type 1 for
 * every position, so onCreateViewHolder inflates the banner-with-indicator layout.
 * onBindViewHolder then attaches an UltraViewPager to the page adapter given through
 * setBannerPageAdapter. The RecyclerView callbacks are routed into the container adapter's create,
 * bind and recycle hooks. setBannerPageAdapter must be called before the first bind, because
 * binding reads the page count from that adapter.
 */
package com.sollario.mall.movie.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.base.ScreenUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;

public class BannerDelegateAdapter extends MovieContainerAdapter {
    /**
     * Stays null until setBannerPageAdapter is called; bindBannerViewHolder calls getCount on it,
     * so it must be set before the banner cell is bound.
     */
    private MovieBannerPageAdapter bannerPageAdapter = null;
    
    public BannerDelegateAdapter(Context context, LayoutHelper layoutHelper, int count) {
        // The default cell spans the full width and wraps its content height.
        this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
    }
    
    public BannerDelegateAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, layoutHelper, layoutParams, count);
    }
    
    public void setBannerPageAdapter(MovieBannerPageAdapter adapter) {
        bannerPageAdapter = adapter;
    }
    
    @Override
    public int getItemViewType(int position) {
        // A constant type means onCreateViewHolder always takes the type-1 branch below; the 110
        // branch and the super fallback are reached only when createBannerViewHolder is called
        // directly with another type.
        return 1;
    }
    
    @Override
    public MovieContainerAdapter.MovieViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {
        MovieContainerAdapter.MovieViewHolder viewHolder = null;
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner_with_indicator, parent, false);
            viewHolder = new MovieContainerAdapter.MovieViewHolder(view);
        } else if (viewType == 110) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_banner_container, parent, false);
            viewHolder = new MovieContainerAdapter.MovieViewHolder(view);
        } else {
            // Any other view type is built by the container adapter's default.
            viewHolder = super.createBannerViewHolder(parent, viewType);
        }
        return viewHolder;
    }
    
    @Override
    public void bindBannerViewHolder(MovieContainerAdapter.MovieViewHolder holder, int position) {
        // Holders of other types are left untouched.
        if (holder != null && holder.getItemViewType() == 1) {
            View rlContainer = holder.itemView.findViewById(R.id.layout_banner_with_indicator);
            rlContainer.setLayoutParams(new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            UltraViewPager ultraViewPager = (UltraViewPager) holder.itemView.findViewById(R.id.ultra_view_pager);
            ultraViewPager.setAdapter(bannerPageAdapter);
            // The pager is fixed at 144dp high, converted to pixels for the current screen, and
            // spans the parent's width.
            ultraViewPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ScreenUtils.dp2px(context, 144.0f)));
            ultraViewPager.getViewPager().setPageMargin(0);
            // With zero or one page, binding stops before auto-scroll, looping and the indicator
            // are set up, so a single banner stays still and shows no dots.
            if (bannerPageAdapter.getCount() <= 1) {
                return;
            }
            // The pager switches pages every 3000 milliseconds.
            ultraViewPager.setAutoScroll(3000);
            ultraViewPager.setInfiniteLoop(true);
            // initIndicator must run before getIndicator is configured, and build() applies the
            // focus and normal drawables, gravity and margins set in between.
            ultraViewPager.initIndicator();
            ultraViewPager.getIndicator().setFocusResId(R.drawable.ic_circle_solid).setNormalResId(R.drawable.ic_circle_hollow);
            ultraViewPager.getIndicator().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
            // Inset the dots 15dp from the right edge and 10.5dp from the bottom, in the
            // bottom-right corner.
            ultraViewPager.getIndicator().setMargin(0, 0, (int) ScreenUtils.dp2px(context, 15.0f), (int) ScreenUtils.dp2px(context, 10.5f));
            ultraViewPager.getIndicator().build();
        }
    }
    
    public void recycleHolder(MovieContainerAdapter.MovieViewHolder holder) {
        // Calls the container adapter's onViewRecycled directly; calling this class's override
        // would route back into recycleHolder and recurse without end.
        super.onViewRecycled(holder);
    }
    
    @Override
    protected void onBindViewHolderWithOffset(RecyclerView.ViewHolder holder, int position, int offsetTotal) {
        // The offset variant lands in the empty bindViewHolderWithOffset below, so only
        // onBindViewHolder fills the banner.
        bindViewHolderWithOffset((MovieViewHolder) holder, position, offsetTotal);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBannerViewHolder((MovieViewHolder) holder, position);
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerViewHolder(parent, viewType);
    }
    
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Goes through recycleHolder so the parent's recycle logic runs without re-entering this
        // override.
        recycleHolder((MovieViewHolder) holder);
    }
    
    @Override
    protected void bindViewHolderWithOffset(MovieContainerAdapter.MovieViewHolder holder, int position, int offsetTotal) {
    }
}
