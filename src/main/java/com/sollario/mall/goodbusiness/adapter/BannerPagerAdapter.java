/*
 * Supplies banner pages to a pager, recycling page views through a HomeContainerAdapter and a
 * shared view pool. Each page is an image with a fixed margin on all four sides and a height
 * chosen by heightType. The page sizes it reports are used by BannerRecyclerViewAdapter to size
 * its pager or ad area. setBanners must be called before the pager asks for a count, and clicks go
 * to an optional listener by page index.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageHelper;
import app.location.service.DensityUtils;

import com.alibaba.android.vlayout.RecyclablePagerAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.goodbusiness.R;

import java.util.List;

public class BannerPagerAdapter extends RecyclablePagerAdapter<HomeContainerAdapter.HomeViewHolder> {
    private List<CommonBanner> banners;
    private Context context;
    private OnBannerClickListener clickListener;
    /**
     * Key into dimenForType. It decides whether pages get a fixed height or wrap their content.
     */
    private int heightType;
    /**
     * Pixel value of the x14 dimension, applied to all four sides of each image.
     */
    private int margin;

    public BannerPagerAdapter(Context context, HomeContainerAdapter adapter, RecyclerView.RecycledViewPool recycledViewPool,int heightType) {
        super(adapter, recycledViewPool);
        this.context = context;
        this.heightType = heightType;
        margin = (int) context.getResources().getDimension(R.dimen.x14);
    }

    /**
     * Types 0 and 2 to 5 map to x518, type 1 to x334 and type 6 to x462. Any other value gives -1,
     * which callers treat as "no fixed height". The float dimension is truncated to int.
     */
    private int dimenForType(int type) {
        float height =-1;
        switch (type) {
            case 0:
                height = context.getResources().getDimension(R.dimen.x518);
                break;
            case 1:
                height = context.getResources().getDimension(R.dimen.x334);
                break;
            case 2:
                height = context.getResources().getDimension(R.dimen.x518);
                break;
            case 3:
                height = context.getResources().getDimension(R.dimen.x518);
                break;
            case 4:
                height = context.getResources().getDimension(R.dimen.x518);
                break;
            case 5:
                height = context.getResources().getDimension(R.dimen.x518);
                break;
            case 6:
                height = context.getResources().getDimension(R.dimen.x462);
                break;
            default:
                height = -1;
        }
        return (int) height;
    }

    public int getBannerHeight()
    {
        return dimenForType(heightType);
    }
    /**
     * The argument is a height type, not a page index. Example: if x518 were 300px and the margin
     * 10px, type 0 would give 10+300+10 = 320. An unknown type returns a single margin.
     */
    public int getPageSize(int position) {
        if (dimenForType(position) > 0) {
            return margin + dimenForType(position) + margin;
        } else {
            return margin;
        }
    }

    /**
     * Screen width minus the left and right margins.
     */
    public int getAvailableWidth() {
        return DensityUtils.getScreenWidth(context) - margin - margin;
    }

    /**
     * Returns null only when no banners are set. An index out of range is not checked.
     */
    public Object getItem(int position){
        if(banners!=null){
            return banners.get(position);
        }
        return null;
    }

    public int getMargin() {
        return margin;
    }

    /**
     * Throws if setBanners has not been called yet.
     */
    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public void onBindViewHolder(HomeContainerAdapter.HomeViewHolder holder, final int position) {
        if (null != banners) {
            // Layout params are reset on every bind because recycled views may carry params from
            // another layout.
            holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT));
            ImageView view = holder.itemView.findViewById(R.id.goods_iv_banner);
            LinearLayout.LayoutParams params = null;
            // A known heightType gives the image a fixed height; otherwise the image wraps its
            // content.
            if (dimenForType(heightType) > 0) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dimenForType(heightType));
            } else {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            ImageHelper.getImageLoader().displaySquare(view, banners.get(position).getImgUrl(), R.drawable.synthesize_default_750_230);
            // The click reports the position captured at bind time, and it is dropped while no
            // listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (clickListener != null) {
                        clickListener.onBannerClick(position);
                    }
                }
            });
        }
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    public interface OnBannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * Every page uses type 110, which BannerRecyclerViewAdapter inflates as a single banner page.
     */
    @Override
    public int getItemViewType(int position) {
        return 110;
    }
}
