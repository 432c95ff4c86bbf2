/*
 * Shows a list of banner images as selectable tiles, each loaded with a center crop and rounded
 * corners, and tracks one selected banner. setBanners stores the list and preselects its first
 * entry. Each bind compares the row's banner id with the selected one to pick the icon image.
 * Tapping the icon toggles selection and redraws every row, so at most one tile shows as selected.
 * Tapping the tile itself only forwards the banner to the registered listener, and callers read
 * the choice back through getSelectedBanner.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.utils.ListUtils;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.transform.RoundedCornersTransformation;

import com.bumptech.glide.Glide;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder> {
    private List<CommonBanner> banners;
    private Activity activity;
    /**
     * The current choice is matched to rows by banner id, not by reference; null means nothing is
     * selected.
     */
    private CommonBanner selectedBanner;
    private OnBannerClickListener clickListener;

    public CoverAdapter(Activity activity) {
        this.activity = activity;
    }

    public CommonBanner getSelectedBanner() {
        return selectedBanner;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // banners is non-null here because getItemCount returns 0 for a null or empty list, so no
        // row gets bound.
        final CommonBanner banner = banners.get(position);
        Glide.with(activity)
                .load(banner.getImgUrl())
                .placeholder(2131165821)
                .error(2131165821)
                .transform(new CenterCrop(activity), new RoundedCornersTransformation(activity, 5))
                .into(holder.image);

        // This is the same id test as in the click handler below, so the icon drawn agrees with
        // the state a tap will toggle: one image when selected, another otherwise.
        if (selectedBanner != null && selectedBanner.getBannerId() == banner.getBannerId()) {
            holder.selectIcon.setImageResource(2131165399);
        } else {
            holder.selectIcon.setImageResource(2131165401);
        }
        // Tapping the selection icon toggles the selection of this banner
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedBanner != null && selectedBanner.getBannerId() == banner.getBannerId()) {
                    selectedBanner = null;
                } else {
                    selectedBanner = banner;
                }
                // A full refresh is needed because selecting this row also has to redraw the icon
                // on whichever row was selected before.
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickListener != null){
                    clickListener.onBannerClick(banner);
                }
            }
        });


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(2131427714, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    /**
     * The first banner becomes selected whenever a non-empty list arrives, replacing any earlier
     * choice; a null or empty list keeps the old selection. No refresh is triggered here.
     */
    public void setBanners(List<CommonBanner> banners) {
        if(ListUtils.isNotEmpty(banners)){
            selectedBanner = banners.get(0);
        }
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(banners) ? 0 : banners.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView selectIcon;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(2131231221);
            selectIcon = view.findViewById(2131231226);
        }
    }

    public void setClickListener(OnBannerClickListener clickListener){
        this.clickListener = clickListener;
    }

    public interface OnBannerClickListener{
        void onBannerClick(CommonBanner banner);
    }
}
