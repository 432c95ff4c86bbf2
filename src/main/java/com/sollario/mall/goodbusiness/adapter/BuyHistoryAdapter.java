/*
 * Binds a RecyclerView of purchase-history cards followed by one footer row. Every position except
 * the last uses view type 0 and binds buyHistories.get(position). Such a card shows a ranked
 * product line with an action button and, when present, a buyer show drawn as either a video
 * thumbnail or a looping image banner with a page counter. The last position uses type 102. The
 * adapter keeps a reference to that footer view so setFooterVisible can switch its background at
 * once, while the footer text follows the footerVisible flag on the next bind. Product-button taps
 * go to the OnActionListener, and media taps open PlayVideoActivity or PhotoActivity.
 */
package com.sollario.mall.goodbusiness.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.ultraviewpager.CommonBannerPagerAdapter;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.goodbusiness.activity.PlayVideoActivity;
import com.sollario.mall.goodbusiness.model.entity.BuyHistoryBean;
import com.sollario.mall.goodbusiness.model.entity.BuyerShowBean;
import com.sollario.mall.goodbusiness.model.entity.ProductBriefBean;
import com.sollario.mall.goodbusiness.model.entity.RespBuyDetail;
import com.sollario.mall.goodbusiness.widget.photoprview.PhotoActivity;
import com.sollario.mall.goodbusiness.widget.photoprview.ThumbViewInfo;

import app.goods.popup.ClickThrottle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;
import app.location.service.NetworkUtils;

import app.colleague.share.DialogUtils;

import app.image.ImageHelper;

import app.util.StringUtils;

public class BuyHistoryAdapter extends RecyclerView.Adapter<BuyHistoryAdapter.BuyHistoryViewHolder> {
    /**
     * Host activity used for inflating, reading resources and the screen width, and starting the
     * photo and video activities.
     */
    private Activity activity;
    /**
     * Footer item view, captured in both onCreateViewHolder and onBindViewHolder; null until a
     * footer is first created.
     */
    private View footerView;

    /**
     * History entries in display order; index i is shown at position i. Null until setData is
     * called.
     */
    private List<BuyHistoryBean> buyHistories;
    /**
     * Read by onBindViewHolder for the footer text and by setFooterVisible for the footer
     * background.
     */
    private boolean footerVisible;

    private String sourcePage;//source

    public BuyHistoryAdapter(Activity activity, String sourcePage) {
        this.activity = activity;
        this.sourcePage = sourcePage;
    }

    @Override
    public void onBindViewHolder(@NonNull BuyHistoryViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        // Type 102 is only returned for the last position, so every other row indexes buyHistories
        // directly.
        if (102 == getItemViewType(position)) {
            // Re-captured on each bind so that setFooterVisible acts on the footer view currently
            // bound.
            footerView = holder.itemView;
            if (footerVisible) {
                holder.footerText.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.VISIBLE);
            } else {
                holder.footerText.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.footerText, View.GONE);
            }
        } else {
            if(buyHistories.get(position).getProductBrief() != null) {
                final ProductBriefBean productBrief = buyHistories.get(position).getProductBrief();
                // The rank is the 1-based position, so position 0 shows "NO.1 " followed by the
                // master name.
                holder.rankText.setText("NO." + (position + 1) + " " + productBrief.getMasterName());//排行商品
                holder.salesText.setText("已售" + productBrief.getSalesCount() + "件");//销量
                // The listener reads actionListener at tap time, so a listener set after binding
                // is still used; while it is null the tap does nothing.
                holder.actionButton.setOnClickListener(new View.OnClickListener() {//事件
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (actionListener != null) {
                            actionListener.onAction(productBrief.getAction());
                        }
                    }
                });
            } else {
                // Clears the texts and the listener so a recycled holder neither shows nor acts
                // for the previous product.
                holder.rankText.setText("");
                holder.salesText.setText("");
                holder.actionButton.setOnClickListener(null);
            }

            if(buyHistories.get(position).getBuyerShow() != null) {
                final BuyerShowBean buyerShow = buyHistories.get(position).getBuyerShow();

                holder.dateText.setText(DateUtils.formatMonthDay(buyerShow.getCreatedAt()));//日期
                holder.titleText.setText(buyerShow.getTitle() + "");//标题
                // Only when the flag equals RespBuyDetail.HasVideo_has_1 and the first video is
                // non-null does the thumbnail get shown; any other flag value takes the
                // image-banner branch.
                if (RespBuyDetail.HasVideo_has_1 == buyerShow.getHasVideo()) {
                    if (ListUtils.isNotEmpty(buyerShow.getVideos()) && buyerShow.getVideos().get(0) != null) {
                        holder.imageLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(holder.imageLayout, View.VISIBLE);
                        holder.videoLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(holder.videoLayout, View.GONE);

                        // Shows the first video's preview image; only that first video is played
                        // from this card.
                        ImageHelper.getImageLoader().displayDefault(holder.thumbImage, buyerShow.getVideos().get(0).getPreviewUrl());

                        holder.thumbImage.setOnClickListener(new View.OnClickListener() {

                            // Sends the first video to PlayVideoActivity as a Parcelable under
                            // PlayVideoActivity.Key_videoModelInfo.
                            private void playVideo() {
                                Intent intent = new Intent(activity, PlayVideoActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable(PlayVideoActivity.Key_videoModelInfo, buyerShow.getVideos().get(0));
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            }

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!ClickThrottle.isRapidClick()) {
                                    // Off Wi-Fi, playback waits for the user to confirm in a
                                    // dialog; on Wi-Fi it starts at once.
                                    if (!NetworkUtils.isWifiConnected(activity)) {
                                        // size shown in MB, left out when unknown
                                        String sizeText = "";
                                        if (buyerShow.getVideos().get(0).getSize() > 0) {
                                            // Example: a size of 3072 gives 3072 / 1024 = 3, shown
                                            // as "3.00M". A size of 0 or below leaves the text
                                            // empty.
                                            String sizeMb = new DecimalFormat("0.00").format(buyerShow.getVideos().get(0).getSize() / 1024f);
                                            if (!StringUtils.isEmpty(sizeMb)) {
                                                sizeText = sizeMb + "M";
                                            }
                                        }
                                        DialogUtils.showConfirmDialog(activity, "您当前处于非Wi-Fi网络环境下，继续播放会消耗" + sizeText + "流量，是否继续？", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                            }
                                        }, "继续", new DialogInterface.OnClickListener() {
                                            @Override
                                            @Instrumented
                                            public void onClick(DialogInterface dialog, int which) {
                                                VdsAgent.onClick(this, dialog, which);
                                                playVideo();
                                            }
                                        }, true);
                                    } else {
                                        playVideo();
                                    }
                                }
                            }
                        });
                    }

                } else {
                    holder.videoLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(holder.videoLayout, View.VISIBLE);
                    holder.imageLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(holder.imageLayout, View.GONE);

                    if (ListUtils.isNotEmpty(buyerShow.getImgUrls())) {
                        // A new banner adapter is built on every bind, set to loop, with its
                        // height taken from margin450.
                        CommonBannerPagerAdapter commonBannerPagerAdapter = new CommonBannerPagerAdapter(activity);

                        commonBannerPagerAdapter.setBannerHeight((int) activity.getResources().getDimension(R.dimen.margin450));
                        commonBannerPagerAdapter.setLoop(true);
                        commonBannerPagerAdapter.setOnBannerClickListener(new CommonBannerPagerAdapter.OnBannerClickListener() {
                            @Override
                            public void onBannerClick(int pagerPos) {
                                if (!ClickThrottle.isRapidClick()) {
                                    ArrayList<ThumbViewInfo> list = new ArrayList<>();
                                    Rect bounds = new Rect();
                                    // The whole banner's on-screen rectangle, shifted down by the
                                    // status bar height on both edges, serves as the bounds for
                                    // every image. PhotoActivity then opens at the tapped page.
                                    holder.bannerPager.getGlobalVisibleRect(bounds);
                                    bounds.set(bounds.left, bounds.top + StatusBarUtils.getStatusBarHeight(activity), bounds.right, bounds.bottom + StatusBarUtils.getStatusBarHeight(activity));
                                    for (int i = 0; i < buyerShow.getImgUrls().size(); i++) {
                                        ThumbViewInfo info = new ThumbViewInfo(buyerShow.getImgUrls().get(i));
                                        info.setBounds(bounds);
                                        list.add(info);
                                    }
                                    PhotoActivity.startActivity(activity, list, pagerPos, sourcePage);
                                }
                            }
                        });
                        holder.bannerPager.getViewPager().setPageMargin(0);

                        // Each image URL becomes one CommonBanner page, in the same order as
                        // getImgUrls.
                        List<CommonBanner> list = new ArrayList<>();
                        for (String img : buyerShow.getImgUrls()) {
                            list.add(new CommonBanner(img));
                        }
                        commonBannerPagerAdapter.setData(list);

                        holder.bannerPager.setAdapter(commonBannerPagerAdapter);

                        holder.bannerPager.refresh();

                        // The counter starts on the first page, for example "1/3" for three
                        // images.
                        holder.pageIndexText.setText("1" + "/" + buyerShow.getImgUrls().size());

                        holder.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

                            @Override
                            public void onPageSelected(int position) {
                                // Because the banner loops, the selected position can exceed the
                                // image count, and the modulo maps it back. For example, with 3
                                // images, position 4 gives 4 % 3 + 1 = 2 and shows "2/3".
                                holder.pageIndexText.setText(((position) % buyerShow.getImgUrls().size() + 1) + "/" + buyerShow.getImgUrls().size());
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {}
                        });
                    }
                }

                holder.contentText.setText(buyerShow.getContent() + "");
            }
        }
    }

    @NonNull
    @Override
    public BuyHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View currentView;
        // Type 102 inflates the footer layout and records it as footerView; any other type
        // inflates a history card.
        if (102 == viewType) {
            currentView = LayoutInflater.from(activity).inflate(R.layout.item_buy_history_footer, parent, false);
            currentView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(currentView, View.VISIBLE);

            footerView = currentView;

        } else {
            currentView = LayoutInflater.from(activity).inflate(R.layout.item_buy_history, parent, false);
        }

        return new BuyHistoryViewHolder(currentView, viewType);
    }

    /**
     * Replaces the list reference without notifying the adapter. The footer stays at the end
     * because getItemCount and getItemViewType both derive from this list.
     */
    public void setData(List<BuyHistoryBean> buyHistories) {
        this.buyHistories = buyHistories;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, so 3 entries give 4 rows. A null list gives 0 rows and no
        // footer, while an empty list gives the footer alone.
        return buyHistories == null ? 0 : buyHistories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 entries, position 3 gives 3 + 1 == 4 and returns
        // 102.
        if (position + 1 == getItemCount()) {
            return 102;//脚步
        } else return 0;
    }

    /**
     * Holds the views of either layout. Card fields stay null in a footer holder and footerText
     * stays null in a card holder, so each field may only be used for its own view type.
     */
    public class BuyHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        TextView dateText;
        TextView salesText;

        TextView titleText;
        TextView pageIndexText;
        ImageView thumbImage;
        TextView contentText;

        RelativeLayout imageLayout;
        RelativeLayout videoLayout;

        TextView footerText;

        TextView actionButton;

        UltraViewPager bannerPager;

        public BuyHistoryViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // A new footer starts with its background and bottom view hidden and the fixed
            // end-of-list text set; setFooterVisible can show the background later.
            if (102 == viewType) {
                footerText = itemView.findViewById(R.id.footer_text);

                View footDecoration = itemView.findViewById(R.id.background_foot);
                footDecoration.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footDecoration, View.GONE);
                View footBottomView = itemView.findViewById(R.id.view_bottom);
                footBottomView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(footBottomView, View.GONE);

                footerText.setText("我是有底线的");
            } else {
                rankText = (TextView) itemView.findViewById(R.id.rank_text);
                dateText = (TextView) itemView.findViewById(R.id.date_text);
                salesText = (TextView) itemView.findViewById(R.id.sales_text);

                titleText = (TextView) itemView.findViewById(R.id.title_val);
                pageIndexText = (TextView) itemView.findViewById(R.id.current_position_text);
                thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
                contentText = itemView.findViewById(R.id.content_text);

                actionButton = itemView.findViewById(R.id.button2);

                videoLayout = itemView.findViewById(R.id.video_layout);

                bannerPager = itemView.findViewById(R.id.bannerPager);

                imageLayout = itemView.findViewById(R.id.image_layout);

                // Sets the media area's height to the screen width, so it spans the screen as a
                // square.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
                lp.height = DensityUtils.getScreenWidth(activity);
                imageLayout.setLayoutParams(lp);
            }
        }
    }

    /**
     * 设置脚步显示
     */
    public void setFooterVisible(boolean visible) {
        // Stores the flag for the next bind. If a footer view already exists, it also shows or
        // hides that footer's background at once; the footer text only changes when the footer is
        // rebound.
        this.footerVisible = visible;

        if (null != footerView) {
            View view = footerView.findViewById(R.id.background_foot);
            if (footerVisible) {
                view.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(view, View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(view, View.GONE);
            }
        }
    }

    /**
     * Receives the ActionEntity of the product whose button was tapped.
     */
    public interface OnActionListener {
        void onAction(ActionEntity actionEntity);
    }

    /**
     * Public and read at tap time; while it is null, taps on the product button do nothing.
     */
    public OnActionListener actionListener;

    public void setActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
