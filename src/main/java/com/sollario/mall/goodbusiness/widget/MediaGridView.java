/*
 * Lays out buyer-show media as thumbnails in three rows taken from an inflated layout: one
 * full-width video, an image grid, or one row of source items. bindBuyerShow or bindSources clears
 * the rows, derives the cell size from the given width, stores the data and calls populate.
 * populate chooses the video, image or sources path and builds each cell through createItemView.
 * createItemView sizes the cell, drops the right margin at row ends, loads the preview image and
 * attaches click handlers that report to the image or video listener. setUseSources and
 * setClickEnabled are read while cells are built, so their values at bind time decide the layout
 * and the clicks.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.customplayer.VideoModelInfo;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.model.entity.BuyerShowBean;
import com.sollario.mall.goodbusiness.model.entity.GoodsBuyerShowBean;
import com.sollario.mall.goodbusiness.model.entity.RespBuyDetail;

import java.util.List;

import app.image.ImageHelper;

/**
 * 买家秀看详情视频
 */
public class MediaGridView extends LinearLayout {
    private Context context;
    /**
     * In px. Image cells are itemSize square, and video cells are itemSize wide.
     */
    private int itemSize; // 每个子视图的大小
    /**
     * Height of video cells. It is 0.5615 × width for a buyer-show video and itemSize in sources
     * mode.
     */
    private int videoHeight;
    private BuyerShowBean buyerShow; // 用来存储传入的买家秀数据
    private List<VideoModelInfo> videos;
    private List<String> imageUrls;
    private List<GoodsBuyerShowBean.SourcesBean> sources;
    private LinearLayout firstRow;
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    private boolean clickEnabled = true;
    /**
     * When true, populate and createItemView read sources. Otherwise they read buyerShow,
     * imageUrls and videos.
     */
    private boolean useSources = false; // 判断是否使用sources数据
    public OnClickItemImageListener imageClickListener;
    public OnClickItemVideoListener videoClickListener;

    public MediaGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void  init(Context context){
        this.context = context;
        // The layout is inflated without attaching and then added, after which findViewById can
        // reach the three rows inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.customview_media_grid_layout, this, false);

        addView(rootView);

        firstRow = (LinearLayout) findViewById(R.id.first_row);
        secondRow = (LinearLayout) findViewById(R.id.second_row);
        thirdRow = (LinearLayout) findViewById(R.id.third_row);
    }

    private void populate() {
        // Every source goes into firstRow whatever the count. A source type of 1 marks a video
        // cell, and positions are 1-based.
        if (useSources) {
            for (int i = 1; i <= sources.size(); i++) {
                boolean isHasVideo = (sources.get(i -1).getSourceType() == 1);
                View itemView = createItemView(isHasVideo, i);
                firstRow.addView(itemView);
            }
        }else {
            // Takes the video path only when the has-video flag equals HasVideo_has_1, the video
            // list is non-empty and its first entry is non-null. Otherwise it falls back to
            // images.
            if (RespBuyDetail.HasVideo_has_1 == this.buyerShow.getHasVideo() && ListUtils.isNotEmpty(this.buyerShow.getVideos())){
                VideoModelInfo videoModelInfo = this.buyerShow.getVideos().get(0);
                if (videoModelInfo != null){
                    addVideoItem();

                }else {

                    populateImages();
                }
            }else {
                populateImages();
            }
        }
    }

    /**
     * Builds one cell at position 1 for the first video and enlarges its play button to qb_px_48
     * on both sides.
     */
    private void addVideoItem() {
        // 添加单个视频项
        View itemView = createItemView(true, 1);
        ImageView ivPlayBtn = (ImageView) itemView.findViewById(R.id.iv_play_btn);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  ivPlayBtn.getLayoutParams();
        params.height = (int) context.getResources().getDimension(R.dimen.qb_px_48);
        params.width = (int) context.getResources().getDimension(R.dimen.qb_px_48);
        ivPlayBtn.setLayoutParams(params);

        firstRow.addView(itemView);
    }

    private void populateImages(){
        if (ListUtils.isEmpty(imageUrls)) return;

        // Exactly four images form a 2×2 grid.
        if (imageUrls.size() == 4){
            for (int i = 1; i <= 2; i++) {
                View itemView = createItemView(false, i);
                firstRow.addView(itemView);
            }

            for (int i = 3; i <= 4; i++) {
                View itemView = createItemView(false, i);
                secondRow.addView(itemView);
            }
        }else {
            // Any other count fills rows of three. Images after the ninth get no cell.
            for (int i = 1; i <= imageUrls.size(); i++) {
                if (i <= 3) {// 前3张图片放在第一行
                    View itemView = createItemView(false, i);
                    firstRow.addView(itemView);
                } else if (i <= 6) {// 第4到第6张图片放在第二行
                    View itemView = createItemView(false, i);
                    secondRow.addView(itemView);
                } else if (i <= 9) {// 第7到第9张图片放在第三行
                    View itemView = createItemView(false, i);
                    thirdRow.addView(itemView);
                }
            }
        }

    }
    @NonNull
    private View createItemView(boolean hasVideo, final int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.customview_media_grid_item_layout, null);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.media_image);
        ImageView ivPlayBtn = (ImageView) itemView.findViewById(R.id.iv_play_btn);
        LayoutParams layoutParams = new LayoutParams(
                itemSize,
                hasVideo ? videoHeight : itemSize
        );
        layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.qb_px_8); // 右边距
        layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.qb_px_8);

        if (useSources) {
            // In sources mode only the third cell drops its right margin.
            if (position == 3) {
                layoutParams.rightMargin = 0;
            }
        } else {
            // Drops the right margin on the last cell of each three-wide row. In the 2×2 layout
            // position 3 starts row two, so it keeps its margin.
            if ((position == 3 && ListUtils.isNotEmpty(imageUrls) && imageUrls.size() != 4) || position == 6 || position == 9) {
                layoutParams.rightMargin = 0;
            }
        }

        itemView.setLayoutParams(layoutParams);

        String resourceUrl = "";
        if (hasVideo){
            ivPlayBtn.setVisibility(View.VISIBLE);
            if (useSources) {
                resourceUrl = sources.get(position - 1).getVideo().getPreviewUrl();
            }else {
                resourceUrl = videos.get(position -1).getPreviewUrl();
            }
            if (clickEnabled){
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The clicked video is the one this item shows: its source's video in
                        // source mode, else the buyer show's video at this position.
                        if (videoClickListener != null && (useSources || ListUtils.isNotEmpty(videos))) {
                            videoClickListener.onVideoClick(view, useSources ? sources.get(position - 1).getVideo() : videos.get(position - 1));
                        }
                    }
                });
            }
        }else {
            ivPlayBtn.setVisibility(View.GONE);
            if (useSources) {
                resourceUrl = sources.get(position - 1).getImgUrl();
            }else {
                resourceUrl = imageUrls.get(position -1);
            }
            if (clickEnabled){
                // A final copy so the click listener can capture the URL.
                final String finalResourceUrl = resourceUrl;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (imageClickListener != null) {
                            // 传递view、图片URL和位置position
                            imageClickListener.onImageClick( view, finalResourceUrl, position);
                        }
                    }
                });
            }
        }

        // Loads the preview with CENTER_CROP, passing the default banner drawable for both
        // drawable arguments.
        ImageHelper.getImageLoader().displayImageWithOptions(imageView, resourceUrl,
                R.drawable.lib_base_default_ico_banner, R.drawable.lib_base_default_ico_banner, -1, ImageView.ScaleType.CENTER_CROP, null,true);

        return itemView;
    }

    public MediaGridView setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
        return this;
    }

    /**
     * 触发绘制子控件
     * @param buyerShow 买家秀数据
     * @param width 控件宽
     */
    public void bindBuyerShow(BuyerShowBean buyerShow,int width) {
        // With null data or a non-positive width, the existing cells are left untouched.
        if (buyerShow == null || width<=0) return;

        firstRow.removeAllViews();
        secondRow.removeAllViews();
        thirdRow.removeAllViews();

        if (RespBuyDetail.HasVideo_has_1 == buyerShow.getHasVideo() && ListUtils.isNotEmpty(buyerShow.getVideos())){
            // With a 1080 px width, the video is 1080 × 606 px.
            itemSize = width;//视频占满
             videoHeight = (int) (width*0.5615);//16：9
        }else {

            // Three columns separated by two qb_px_8 gaps. If the width is 1000 px and the gap is
            // 24 px, itemSize is (1000 − 48) / 3 = 317.
            itemSize = (int) ((width - getResources().getDimension(R.dimen.qb_px_8) * 2.0F) / 3.0F);
        }

        this.buyerShow = buyerShow;
        this.imageUrls = buyerShow.getImgUrls();
        this.videos = buyerShow.getVideos();

        populate();
    }

    public void bindSources(List<GoodsBuyerShowBean.SourcesBean> sources, int width) {
        if (sources == null || width <= 0) return;
        firstRow.removeAllViews();
        secondRow.removeAllViews();
        thirdRow.removeAllViews();
        itemSize = (int) ((width - getResources().getDimension(R.dimen.qb_px_8) * 2.0F) / 3.0F);
        // Source videos get square cells, the same size as images.
        videoHeight = itemSize;
        this.sources = sources;
        populate();
    }

    public MediaGridView setUseSources(boolean useSources) {
        this.useSources = useSources;
        return this;
    }
    public void setOnClickItemImageListener(OnClickItemImageListener listener) {
        this.imageClickListener = listener;
    }
    public void setOnClickItemVideoListener(OnClickItemVideoListener listener) {
        this.videoClickListener = listener;
    }

    // 定义图片点击的接口
    public interface OnClickItemImageListener {
        void onImageClick(View v, String imageUrl, int position);
    }
    // 定义视频点击的接口
    public interface OnClickItemVideoListener {
        void onVideoClick(View v, VideoModelInfo videoInfo);
    }
}
