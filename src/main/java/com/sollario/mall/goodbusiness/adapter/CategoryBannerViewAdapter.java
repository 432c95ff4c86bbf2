/*
 * Shows a list of CommonBanner entries as one vlayout section whose view type is fixed at
 * construction to 20, 21, 51 or 53. Each type picks its own layout, sizing and binding. The public
 * constructor stores the type and margin, then bindLayoutMargins reads them to install the
 * section's background and margins. setBanners supplies the data that getItemCount and
 * onBindViewHolder read, and clicks go to the inherited itemClickListener with the section type
 * and row position.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;

import java.util.List;

import app.image.ImageHelper;
import app.location.service.DensityUtils;
import app.util.StringUtils;

public class CategoryBannerViewAdapter extends HomeContainerAdapter {
    private List<CommonBanner> banners;
    private int itemType;
    private int itemMargin;

    public CategoryBannerViewAdapter(Context context, LayoutHelper helper, int count, int categoryBannerViewType) {
        // Delegates with full-width, wrap-content layout params, then sets itemType and
        // itemMargin; bindLayoutMargins must run after both are set because it reads them.
        this(context, helper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
        this.itemType = categoryBannerViewType;
        this.itemMargin = (int) context.getResources().getDimension(R.dimen.space_v_4);
        bindLayoutMargins();
    }

    private CategoryBannerViewAdapter(Context context, LayoutHelper helper, VirtualLayoutManager.LayoutParams layoutParams, int count) {
        super(context, helper, layoutParams, count);
    }


    // 大item尺寸：(屏幕宽度 - 左右padding - item左右margin ) / 2 ,  164 * 116 的比例
    private void sizeTallItem(View itemView) {
        // The float difference is cast to int before the integer division, so fractions are
        // dropped; e.g. a 1080px screen with a 40px dimension gives width 520 and height 520 * 116
        // / 164 = 367.
        int width = (int) (DensityUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.space_h_16)) / 2;
        int height = (width * 116) / 164;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    //小item尺寸：(屏幕宽度 - 左右间距) / 2, 160 * 115 的比例
    private void sizeShortItem(View itemView) {
        // Same truncating arithmetic with the 160:115 ratio; a width of 520 gives 520 * 115 / 160
        // = 373.
        int width = (int) (DensityUtils.getScreenWidth(context) - context.getResources().getDimension(R.dimen.space_h_8)) / 2;
        int height = (width * 115) / 160;
        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    /**
     * 绑定外边距
     */
    private void bindLayoutMargins() {
        // Only types 20, 21 and 51 get the rounded white background and horizontal margins, and
        // only when the helper is a BaseLayoutHelper; type 53 keeps the helper's defaults.
        if (20 == itemType ||
                21 == itemType ||
                51 == itemType) {
            if (layoutHelper != null && layoutHelper instanceof BaseLayoutHelper) {
                ((BaseLayoutHelper) layoutHelper).setLayoutViewBindListener(new BaseLayoutHelper.LayoutViewBindListener() {
                    @Override
                    public void onBind(View view, BaseLayoutHelper helper) {
                        // Runs on each layout-view bind, reapplying the background and setting
                        // left and right margins to itemMargin with no top or bottom margin.
                        view.setBackground(context.getResources().getDrawable(R.drawable.shape_rectangle_white_corners_8));
                        ((BaseLayoutHelper) layoutHelper).setMargin(itemMargin, 0, itemMargin, 0);
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Types 20 and 21 share one layout and find their views by raw resource ids; content and
        // the click listener are set only when banners has at least one entry.
        if (20 == holder.getItemViewType() || 21 == holder.getItemViewType()) {
            View displayArea = holder.itemView.findViewById(2131231491);
            TextView textView = (TextView) holder.itemView.findViewById(2131233011);
            ImageView imageView = (ImageView) holder.itemView.findViewById(2131231397);
            if (banners != null && banners.size() > 0) {
                textView.setText(banners.get(position).getMasterTitle());
                ImageHelper.getImageLoader().displaySquare(imageView, banners.get(position).getImgUrl(), R.drawable.img_default);
                displayArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // Reports the section type together with the row position.
                            itemClickListener.onItemClick(itemType, position);
                        }
                    }
                });
            }
        } else if (51 == holder.getItemViewType()
                || 53 == holder.getItemViewType()) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_picture);
            TextView titleText = (TextView) holder.itemView.findViewById(R.id.tv_title);
            TextView subTitleText = (TextView) holder.itemView.findViewById(R.id.tv_sub_text);
            if (banners != null && banners.size() > 0) {
                Logger.d("CategoryBannerViewAdapter", "bannerList:" + banners.size());
                CommonBanner commonBanner = banners.get(position);
                ImageHelper.getImageLoader().displaySquare(imageView, commonBanner.getImgUrl(), R.drawable.img_default);
                titleText.setText(commonBanner.getMasterTitle());
                // Applies the title color only when one is given; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                if (!StringUtils.isEmpty(commonBanner.getMasterTitleColor())) {
                    titleText.setTextColor(Color.parseColor(commonBanner.getMasterTitleColor()));
                }
                subTitleText.setText(commonBanner.getSlaveTitle());
            }
            // Here the whole item view is clickable, and the listener is set even when banners is
            // empty.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(itemType, position);
                    }
                }
            });
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeViewHolder viewHolder;
        Logger.i("CategoryBannerViewAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        // getItemViewType always returns itemType, so viewType and itemType agree here; types 51
        // and 53 are also given fixed sizes before the holder is built.
        if (20 == viewType) {
            View view = LayoutInflater.from(context).inflate(2131427655, parent, false);
            viewHolder = new HomeViewHolder(view);
        } else if (21 == viewType) {
            View view = LayoutInflater.from(context).inflate(2131427655, parent, false);
            viewHolder = new HomeViewHolder(view);
        } else if (51 == itemType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_toutiao_top , parent, false);
            sizeTallItem(view);
            viewHolder = new HomeViewHolder(view);
        } else if (53 == itemType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_toutiao_bottom , parent, false);
            sizeShortItem(view);
            viewHolder = new HomeViewHolder(view);
        } else {
            // Any other type falls back to the base adapter's holder.
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return banners == null ? 0 : banners.size();
    }

    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {
    }

    @Override
    public int getItemViewType(int position) {
        return itemType;
    }

    public List<CommonBanner> getBanners() {
        return banners;
    }

    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setBanners(List<CommonBanner> banners) {
        // Does not notify the adapter, so a refresh is needed for new banners to show.
        this.banners = banners;
    }
}
