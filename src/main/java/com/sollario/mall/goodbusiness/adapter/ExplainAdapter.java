/*
 * Shows a list of banner images, each stretched to fill its item with FIT_XY, using one image for
 * both the loading placeholder and the error case. setBanners only stores the list reference.
 * getItemCount reports 0 for a null or empty list, and onBindViewHolder then reads the banner at
 * each position.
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

import app.image.ImageHelper;

public class ExplainAdapter extends RecyclerView.Adapter<ExplainAdapter.ViewHolder> {
    private List<CommonBanner> banners;
    private Activity activity;


    public ExplainAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // banners is non-null here, since getItemCount returns 0 when it is null or empty.
        final CommonBanner banner = banners.get(position);

        ImageHelper.getImageLoader().displayWithSize(holder.image, banner.getImgUrl(), 2131165821, 2131165821, ImageView.ScaleType.FIT_XY);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(2131427704, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    /**
     * The list is kept as given and no refresh is triggered here, so callers need to notify the
     * adapter themselves after setting it.
     */
    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        return ListUtils.isEmpty(banners) ? 0 : banners.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(2131231221);
        }
    }
}
