/*
 * Renders one kind of venue page block inside a vlayout-based home list, chosen by the view type
 * fixed in the constructor. getItemViewType returns that type for every position, so each adapter
 * instance draws only one kind of row. Types 39, 40 and 41 share one layout, and for them
 * bannerBg's layout params are reset from the adapter's layoutParams and its background cleared;
 * type 39 then shows one image per position from the banners list, type 40 shows a topic header
 * with title, "more" view and banner, and type 41 shows a fixed title with no image. Type 42 uses
 * a second layout: a topic image plus a buy view. Any other type is handed to
 * HomeContainerAdapter. Banners, topic, listener and radius arrive through setters and are read
 * during binding, so they need to be set before rows bind to take effect.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.widget.RoundCornerImageView;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import java.util.List;

import app.image.ImageHelper;

import app.location.service.DensityUtils;

public class VenueRecyclerViewAdapter extends HomeContainerAdapter {

    /**
     * Read only by type 39 rows, indexed by adapter position.
     */
    private List<CommonBanner> banners;
    private ItemActionListener listener;
    /**
     * Supplies the title and banner image for types 40 and 42; while it is null those parts of the
     * row are not touched.
     */
    private TopicRecommondList topic;
    private int radius;
    /**
     * The single view type this instance reports for all of its positions.
     */
    private int viewType;

    /**
     * Uses match-parent width and wrap-content height layout params; the other constructor accepts
     * layout params passed in by the caller.
     */
    public VenueRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, int count, int viewType) {
        super(context, layoutHelper, new VirtualLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), count);
        this.viewType = viewType;
    }

    public VenueRecyclerViewAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams, int count, int viewType) {
        super(context, layoutHelper, layoutParams, count);
        this.viewType = viewType;
    }

    /**
     * Left empty; the per-row binding is done in onBindViewHolder below.
     */
    @Override
    protected void onBindViewHolderWithOffset(HomeViewHolder holder, int position, int offsetTotal) {

    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, final int position) {
        // The base binding runs first, so the branches below can overwrite the layout params and
        // backgrounds it may have set.
        super.onBindViewHolder(holder, position);
        if (holder.getItemViewType() == 40 || holder.getItemViewType() == 41) {
            final View bannerBg = holder.itemView.findViewById(2131231469);
            // Reset on every bind from the adapter's layoutParams, so sizing left behind by an
            // earlier bind of a recycled holder does not carry over.
            bannerBg.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
            bannerBg.setBackgroundColor(Color.TRANSPARENT);
            View header_group = holder.itemView.findViewById(2131232030);
            header_group.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(header_group, View.VISIBLE);
            TextView textView = (TextView) holder.itemView.findViewById(2131233136);
            RoundCornerImageView banner = (RoundCornerImageView) holder.itemView.findViewById(2131231268);
            if (holder.getItemViewType() == 40) {
                // Replaces the transparent background set just above: radius is passed as the
                // first argument to ShapeUtils.getShapeTopRadius, along with 8dp.
                bannerBg.setBackground(ShapeUtils.getShapeTopRadius(radius, (int) DensityUtils.dpToPx(context, 8)));
                // The new LinearLayout params copy the size of the params set above and then add
                // 10dp margins on the left, top and right, with 0 at the bottom.
                int margin = (int) DensityUtils.dpToPx(context, 10);
                LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(bannerBg.getLayoutParams());
                bannerLayoutParams.setMargins(margin, margin, margin, 0);
                bannerBg.setLayoutParams(bannerLayoutParams);

                banner.setRadius((int) DensityUtils.dpToPx(context, 8));
                // With no topic, the title, image and click handlers keep whatever the layout or
                // an earlier bind gave them.
                if (topic != null) {
                    textView.setText(topic.getMasterTitle());
                    int padding = (int) DensityUtils.dpToPx(context, 5);
                    LinearLayout.LayoutParams bannerImgLayoutParams = new LinearLayout.LayoutParams(banner.getLayoutParams());
                    bannerImgLayoutParams.setMargins(padding, 0, padding, 0);
                    bannerImgLayoutParams.height = (int) DensityUtils.dpToPx(context, 80);
                    banner.setLayoutParams(bannerImgLayoutParams);

                    View moreTxt = holder.itemView.findViewById(2131231869);
                    // Tapping the "more" view reports the button code 40 along with the row
                    // position.
                    moreTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (listener != null) {
                                listener.onButtonClick(40, position);
                            }
                        }
                    });

                    // With no banner on the topic, the placeholder drawable is shown stretched
                    // with FIT_XY in place of a loaded image.
                    if (topic.getBanner() != null) {
                        String imgUrl = topic.getBanner().getImgUrl();
                        ImageHelper.getImageLoader().displaySquare(banner, imgUrl, 2131165821);
                    } else {
                        banner.setScaleType(ImageView.ScaleType.FIT_XY);
                        banner.setImageResource(2131165821);
                    }
                    banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (listener != null) {
                                listener.onItemClick(40, position);
                            }
                        }
                    });
                }
            } else if (holder.getItemViewType() == 41) {
                // Type 41 is a plain section header: the "more" view and the image are hidden and
                // the title is fixed text.
                View moreTxt = holder.itemView.findViewById(2131231869);
                moreTxt.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(moreTxt, View.GONE);
                banner.setVisibility(View.GONE);
                LinearLayout header_group_ll = (LinearLayout) holder.itemView.findViewById(2131232030);
                // The header group's size is copied, its height set to wrap content, and margins
                // of 15dp on top and 10dp below are added.
                LinearLayout.LayoutParams headgroupParams = new LinearLayout.LayoutParams(header_group_ll.getLayoutParams());
                int childMarginTop = (int) DensityUtils.dpToPx(context, 15);
                int childMarginBotom = (int) DensityUtils.dpToPx(context, 10);
                headgroupParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headgroupParams.setMargins(0, childMarginTop, 0, childMarginBotom);
                header_group_ll.setLayoutParams(headgroupParams);

                textView.setText("推荐商品");
                LinearLayout main_title_parent = (LinearLayout) holder.itemView.findViewById(2131233137);
                main_title_parent.setPadding((int) DensityUtils.dpToPx(context, 10), 0, 0, 0);
            }

        } else if (holder.getItemViewType() == 42) {

            // Type 42 rows are created from their own layout in onCreateViewHolder.
            ImageView video = (ImageView) holder.itemView.findViewById(2131231268);
            if (topic != null) {

                if (topic.getBanner() != null) {
                    String imgUrl = topic.getBanner().getImgUrl();
                    ImageHelper.getImageLoader().displaySquare(video, imgUrl, 2131165821);
                } else {
                    video.setScaleType(ImageView.ScaleType.FIT_XY);
                    video.setImageResource(2131165821);
                }
                // Tapping the image reports the item code 40, not 42, and the buy view below
                // reports the button code 39; the listener gets these codes and never the holder's
                // type.
                video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onItemClick(40, position);
                        }
                    }
                });
                View buyBtn = holder.itemView.findViewById(2131232924);
                buyBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (null != listener) {
                            listener.onButtonClick(39, position);
                        }
                    }
                });
            }
        } else if (holder.getItemViewType() == 39) {
            //场馆图片
            View bannerBg = holder.itemView.findViewById(2131231469);
            // As with types 40 and 41, the background view's params are reset here and its
            // background made transparent before the banner check.
            bannerBg.setLayoutParams(new VirtualLayoutManager.LayoutParams(layoutParams));
            bannerBg.setBackgroundColor(Color.TRANSPARENT);
            // Positions beyond the banners list are skipped: with 3 banners, positions 3 and up do
            // no image work and their header group stays as before.
            if (banners != null && banners.size() > 0 && position < banners.size()) {
                View group = holder.itemView.findViewById(2131232030);
                group.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(group, View.GONE);
                ImageView banner = (ImageView) holder.itemView.findViewById(2131231268);
                if (banners.get(position) != null) {
                    // The image gets a 10dp top margin and a fixed 80dp height; the left and right
                    // margins are 0, unlike the 5dp used for type 40.
                    int margin = (int) DensityUtils.dpToPx(context, 10);
                    LinearLayout.LayoutParams bannerImgLayoutParams = new LinearLayout.LayoutParams(banner.getLayoutParams());
                    bannerImgLayoutParams.setMargins(0, margin, 0, 0);
                    bannerImgLayoutParams.height = (int) DensityUtils.dpToPx(context, 80);
                    banner.setLayoutParams(bannerImgLayoutParams);
                    ImageHelper.getImageLoader().displaySquare(banner, banners.get(position).getImgUrl(), 2131165823);
                    banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            if (listener != null) {
                                listener.onItemClick(39, position);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Logs every holder creation with its view type, then picks one of two layouts; unknown types
     * go to the base adapter.
     */
    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Logger.i("HomeContainerAdapter", "VenueRecyclerViewAdapter viewType " + viewType);
        if (viewType == 40 || viewType == 41 || viewType == 39) {
            View root = LayoutInflater.from(context).inflate(2131427724, parent, false);
            return new HomeViewHolder(root);
        } else if (viewType == 42) {
            View root = LayoutInflater.from(context).inflate(2131427807, parent, false);
            return new HomeViewHolder(root);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onViewRecycled(HomeViewHolder holder) {
        // Only calls the base implementation; no per-row state is released here.
        super.onViewRecycled(holder);
    }

    /**
     * The position is ignored, so every row of this adapter uses the same layout and binding
     * branch.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void setBanners(List<CommonBanner> banners) {
        this.banners = banners;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stored only; rows already on screen show the new topic on their next bind.
     */
    public void setTopic(TopicRecommondList topic) {
        this.topic = topic;
    }

    /**
     * The value is stored as radius and used only when a type 40 background is built.
     */
    public void setRadius(int angle) {
        this.radius = angle;
    }

    /**
     * The first argument is a fixed code picked by the clicked view, and the second is the adapter
     * position captured when the row was bound. onButtonClick handles the "more" and buy views.
     */
    public interface ItemActionListener {
        void onItemClick(int viewType, int postion);   //图片点击

        void onButtonClick(int viewType, int postion);
    }
}
