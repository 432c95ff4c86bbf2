/*
 * Builds an off-screen share card from group-buying data and turns it into a bitmap handed back
 * through a callback. setShareViewData fills texts, visibility, the progress and stage-price views
 * and an optional QR code from ColleagueGroupInfo, then passes the logo, product and founder image
 * URLs to showImages. showImages sets a shared tracker's pending count to three and starts each
 * load, and every finished, failed or cancelled load, and every empty URL, takes one off that
 * count. When the count reaches zero the tracker calls captureBitmap, which measures, lays out and
 * draws the view onto a new bitmap passed to onSuccess, or reports an exception through error.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.model.Community.CommunityUsers;
import com.sollario.mall.colleague.util.FontStyleCustom;
import com.sollario.mall.colleague.view.LabberView.StagePriceView;
import com.sollario.mall.colleague.view.ProgressView.SelfProgressView;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;

import app.image.ImageHelper;
import app.image.ImageLoadingListener;
import app.location.service.DensityUtils;
import app.location.service.ImageUtils;
import app.ui.FontColorUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareView extends LinearLayout {
    private View layoutView;

    /**
     * Starting sizes only: initView overwrites both with DensityUtils.dip2px results for 360 and
     * 640, and captureBitmap uses whatever they hold then.
     */
    private int layoutWidth = 720;
    private int layoutHeight = 1280;

    /**
     * Counts image loads that are still outstanding and captures the card when none remain; a
     * single instance is shared, so a second setShareViewData call resets the count and listener
     * the first call was using.
     */
    class ImageLoadTracker implements ImageLoadingListener {
        /**
         * Set to 3 by each showImages call and reduced by one per image outcome or skipped image.
         */
        private int pendingCount = 0;
        private ShareCallback listener;

        /**
         * A load that starts changes nothing; only completed, failed and cancelled loads reduce
         * the count.
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Exception failReason) {
            checkAllLoaded();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            checkAllLoaded();
        }

        /**
         * Capture runs on whichever thread delivers the last outcome, and any exception from it
         * reaches the listener as an error message prefixed with "create img error"; with no
         * listener the bitmap or error is dropped.
         */
        public void checkAllLoaded() {
            pendingCount--;
            Logger.i("ShareView","AllloadCompleta  : " + pendingCount);
            if (pendingCount <= 0) {
                try {
                    Bitmap bitmap = captureBitmap();
                    if (listener != null){
                        listener.onSuccess(bitmap);
                    }
                } catch (Exception e) {
                    if (listener != null){
                        listener.error("create img error " + e.getMessage());
                    }
                }

            }
        }

        public void setListener(ShareCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            checkAllLoaded();
        }

        public void setPendingCount(int count) {
            this.pendingCount = count;
        }
    }

    /**
     * Reused for every showImages call rather than created per request.
     */
    private ImageLoadTracker imageLoadTracker = new ImageLoadTracker();

    private Context context;

    public ShareView(Context context) {
        super(context);
        initView(context);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Both values also size this view's own layout params below and fix the bitmap size in
        // captureBitmap.
        layoutWidth = DensityUtils.dip2px(context, 360.0F);
        layoutHeight = DensityUtils.dip2px(context, 640.0F);
        // View.inflate with a non-null root attaches the layout to that root and returns the root,
        // so layoutView is this ShareView and the findViewById calls search its children.
        layoutView = View.inflate(context, R.layout.layout_share_collective, this);
        LinearLayout.LayoutParams lp = new LayoutParams(layoutWidth, layoutHeight);
        layoutView.setLayoutParams(lp);
    }

    // Loads the three images; the bitmap is captured once all of them have finished.
    private void showImages(String logoUrl, String productImgUrl, String userIconUrl, ShareCallback callback) {
        try {
            // The count is set before any load starts because an empty URL reduces it at once;
            // with three empty URLs it goes 3, 2, 1, 0 and the capture runs inside the third call.
            imageLoadTracker.setPendingCount(3);
            imageLoadTracker.setListener(callback);

            Logger.i("ShareView","showImg  communitylogo : " + logoUrl);
            Logger.i("ShareView","showImg  productImg : " + productImgUrl);
            Logger.i("ShareView","showImg  userIcon : " + userIconUrl);

            // The logo gets a placeholder image before loading and is hidden when there is no URL.
            if (!StringUtils.isEmpty(logoUrl)) {
                layoutView.findViewById(R.id.img_circle_logo).setVisibility(VISIBLE);
                ((ImageView) layoutView.findViewById(R.id.img_circle_logo)).setImageResource(R.drawable.icon_share_default);
                ImageHelper.getImageLoader().displayImage(((ImageView) layoutView.findViewById(R.id.img_circle_logo)), logoUrl, imageLoadTracker);
            } else {
                // The logo is handled first, so skipping it here only lowers the count from 3 to 2
                // and cannot trigger a capture.
                imageLoadTracker.checkAllLoaded();
                layoutView.findViewById(R.id.img_circle_logo).setVisibility(GONE);
            }

            ((ImageView) layoutView.findViewById(R.id.img_product)).setImageResource(R.drawable.icon_point_default);
            // The product placeholder is set whether or not a URL exists, so an empty URL still
            // captures with the default image.
            if (!StringUtils.isEmpty(productImgUrl)) {
                ImageHelper.getImageLoader().displayImage(((ImageView) layoutView.findViewById(R.id.img_product)), productImgUrl, imageLoadTracker);
            } else {
                imageLoadTracker.checkAllLoaded();
            }


            ((ImageView) layoutView.findViewById(R.id.img_user_icon)).setImageResource(R.drawable.default_avatar);
            // The founder avatar was also reset in setShareViewData, so a missing founder leaves
            // the default avatar in the capture.
            if (!StringUtils.isEmpty(userIconUrl)) {
                ImageHelper.getImageLoader().displayImage(((ImageView) layoutView.findViewById(R.id.img_user_icon)), userIconUrl, imageLoadTracker);
            } else {
                imageLoadTracker.checkAllLoaded();
            }
        }catch (Exception e){
            // Any exception while starting the loads reports error with a null message.
            Logger.e("ShareView", "showImg  : " + e.getMessage());
            if (callback != null){
                callback.error(null);
            }
        }


    }

    /**
     * Forcing exact measure specs and calling layout lets the view render at layoutWidth by
     * layoutHeight without being attached to a window; ARGB_8888 uses four bytes per pixel, so 720
     * by 1280 takes 3,686,400 bytes.
     */
    public Bitmap captureBitmap() {
        int w = View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY);
        measure(w, h);
        layout(0, 0, layoutWidth, layoutHeight);
        Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        draw(c);
        return bitmap;
    }

    /**
     * Fills every field of the card and ends by calling showImages; any exception along the way
     * becomes error(e.getMessage()), which may itself be null.
     */
    public void setShareViewData(ColleagueGroupInfo colleagueGroupInfo, String inviteCode, String shareUrl, ShareCallback callback) {
        if (layoutView == null) {
            if (callback != null){
                callback.error("layout is null");
            }
            return;
        }

        // The logo and founder icon stay null when absent, while the product image starts empty;
        // showImages treats both as missing through StringUtils.isEmpty.
        String communitylogo = null; //团logo
        String productImg = "";//商品图片
        String userIcon = null;//团长头像
        try {
            if (colleagueGroupInfo != null && colleagueGroupInfo.getCommunityInfo() != null)
                communitylogo = colleagueGroupInfo.getCommunityInfo().getLogo();
            String communityName = "";
            if (colleagueGroupInfo != null && colleagueGroupInfo.getCommunityInfo() != null)
                communityName = colleagueGroupInfo.getCommunityInfo().getName();
            // The title row appears only when both a logo and a name exist.
            if (!StringUtils.isEmpty(communitylogo) && !StringUtils.isEmpty(communityName)) {
                layoutView.findViewById(R.id.rl_title).setVisibility(VISIBLE);
                ((TextView) layoutView.findViewById(R.id.txt_community_name)).setText(communityName + "  圈子");
            } else {
                layoutView.findViewById(R.id.rl_title).setVisibility(GONE);
            }


            String productMasterName = "";
            if (colleagueGroupInfo != null && colleagueGroupInfo.getProductInfo() != null) {
                if (!StringUtils.isEmpty(colleagueGroupInfo.getProductInfo().getImgUrl())) {
                    productImg = colleagueGroupInfo.getProductInfo().getImgUrl();
                }
                if (!StringUtils.isEmpty(colleagueGroupInfo.getProductInfo().getMasterName())) {
                    productMasterName = colleagueGroupInfo.getProductInfo().getMasterName();
                }
            }
            ((TextView) layoutView.findViewById(R.id.txt_product_name)).setText(productMasterName);


            ((ImageView) layoutView.findViewById(R.id.img_user_icon)).setImageResource(R.drawable.default_avatar);
            // The founder row and texts are reset before filling, so values from an earlier call
            // do not remain when the new data lacks them.
            layoutView.findViewById(R.id.ll_order_info).setVisibility(GONE);
            ((TextView) layoutView.findViewById(R.id.txt_leader_name)).setText("");
            ((TextView) layoutView.findViewById(R.id.txt_user_count)).setText("");
            ((TextView) layoutView.findViewById(R.id.txt_fid_code)).setText("");

            ((TextView) layoutView.findViewById(R.id.txt_active_price)).setText("邀请同事拼团返现");
            ((ImageView) layoutView.findViewById(R.id.img_invite_code)).setImageResource(R.drawable.icon_share_default);
            // The pickup text is shown only for a non-empty code and otherwise stays blank.
            if (!StringUtils.isEmpty(inviteCode)) {
                ((TextView) layoutView.findViewById(R.id.txt_fid_code)).setText("提货地址：" + inviteCode);
            }

            //团长信息
            if (colleagueGroupInfo != null) {
                // The first non-null user with isFounder equal to 1 supplies the avatar URL and
                // name and reveals the order row; later founders are ignored.
                if (colleagueGroupInfo.getUsers() != null && colleagueGroupInfo.getUsers().size() > 0) {
                    for (CommunityUsers communityUsers : colleagueGroupInfo.getUsers()) {
                        if (communityUsers == null) continue;
                        if (1 == communityUsers.getIsFounder()) {
                            userIcon = communityUsers.getHeadIcon();
                            layoutView.findViewById(R.id.ll_order_info).setVisibility(VISIBLE);
                            ((TextView) layoutView.findViewById(R.id.txt_leader_name)).setText(communityUsers.getNickname());
                            break;
                        }
                    }
                }

                // Stays 0 when there is no order info, which later keeps the default slogan.
                int currentPrice = 0;
                if (colleagueGroupInfo.getCurrentUserOrderInfo() != null)
                    currentPrice = colleagueGroupInfo.getCurrentUserOrderInfo().getPrice();

                int userNumber = 0;
                // The scan keeps the largest productNum and the lowest productPrice; for stages
                // (2, 900) and (5, 700) it gives 5 users and price 700.
                int activePrice = Integer.MAX_VALUE;
                if (colleagueGroupInfo.getActiveStageInfo() != null && colleagueGroupInfo.getActiveStageInfo().size() > 0) {
                    for (CommunityActiveStage activeStage : colleagueGroupInfo.getActiveStageInfo()) {
                        if (activeStage == null) continue;
                        if (userNumber < activeStage.getProductNum()) {
                            userNumber = activeStage.getProductNum();
                        }
                        if (activePrice > activeStage.getProductPrice()) {
                            activePrice = activeStage.getProductPrice();
                        }
                    }
                }

                // With no usable stage userNumber stays 0 and the count text stays blank.
                if (userNumber > 0) {
                    ((TextView) layoutView.findViewById(R.id.txt_user_count)).setText("同事" + userNumber + "人团");
                }
                // With no stages activePrice stays at Integer.MAX_VALUE, which no int exceeds, so
                // the slogan stays; for current 1000 and active 700 the text shows 700 and a
                // refund of 300.
                if (activePrice > 0 && currentPrice > 0 && currentPrice > activePrice) {
                    SpannableString activePricetxt = PriceFormatter.getInstance().getPrice(activePrice, 10, 15);
                    int reducePrice = (currentPrice - activePrice);
                    if (reducePrice < 0) {
                        reducePrice = 0;
                    }
                    SpannableString reducePricetxt = PriceFormatter.getInstance().getPrice(reducePrice, 10, 15);
                    List<FontStyleCustom> fontStyleCustomList = new ArrayList<>();
                    fontStyleCustomList.add(new FontStyleCustom("拼到", 0));
                    fontStyleCustomList.add(new FontStyleCustom(activePricetxt, 0));
                    fontStyleCustomList.add(new FontStyleCustom("退还", 0));
                    fontStyleCustomList.add(new FontStyleCustom(reducePricetxt, 0));
                    // The four parts are joined in order into one styled text, and a null result
                    // leaves the default slogan in place.
                    SpannableStringBuilder ssbPrice = FontColorUtils.buildStyledText(context, fontStyleCustomList);
                    if (ssbPrice != null){
                        ((TextView) layoutView.findViewById(R.id.txt_active_price)).setText(ssbPrice);
                    }
                }

                ((SelfProgressView) layoutView.findViewById(R.id.progressView)).setStages(colleagueGroupInfo.getActiveStageInfo(), colleagueGroupInfo.getCurrentCount());
                ((StagePriceView) layoutView.findViewById(R.id.stage_price)).setSelectedStages(colleagueGroupInfo.getActiveStageInfo(),
                        colleagueGroupInfo.getStage());

                // The QR code is drawn with a bundled logo before the image loads begin, so it is
                // already in place when the capture runs.
                if (!StringUtils.isEmpty(shareUrl)) {
                    Logger.i("ShareView","setShareViewData  shareUrl : " + shareUrl);
                    Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_code);
                    Bitmap QR_Code = ImageUtils.create2DCodeWithLogo(shareUrl, DensityUtils.dip2px(context, 55.0F), DensityUtils.dip2px(context, 6.0F), mBitmap);
                    ((ImageView) layoutView.findViewById(R.id.img_invite_code)).setImageBitmap(QR_Code);
                }
            }

            // Called last because the capture can happen synchronously inside showImages when
            // every URL is empty, so all text and views must be set first.
            showImages(communitylogo, productImg, userIcon, callback);
        }catch (Exception e){
            Logger.e("ShareView", "setShareViewData  : " + e.getMessage());
            if (callback != null){
                callback.error(e.getMessage());
            }
        }


    }

    /**
     * onSuccess receives the captured bitmap; error receives a message that can be null.
     */
    public interface ShareCallback {
        void onSuccess(Bitmap bitmap);

        void error(String message);
    }

}
