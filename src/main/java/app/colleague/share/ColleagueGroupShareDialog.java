/*
 * Shows a colleague-group share dialog that offers three ways to share: a link with wording built
 * from the group's price stages, a rendered image saved to storage and then shared, or a QR code
 * of the share URL. bindData (or showForGroupId, which calls it) must run before show(), because
 * show() does nothing while groupInfo is null and the share helpers need the stored activity.
 * show() registers two ImmediateNotifier callbacks, and the dismiss listener removes them again. A
 * share-return event switches the dialog to its result view. Permission-result events continue the
 * image save. The optional ShareCallback listener is told when asynchronous work starts and ends.
 */
package app.colleague.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.widget.ShareView;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;
import com.sollario.mall.colleague.util.ColleagueHandleUtils;
import com.sollario.mall.colleague.util.FontStyleCustom;
import com.sollario.mall.goodbusiness.model.entity.Community.ColleagueGroupInfo;
import com.sollario.mall.orders.utils.ColleagueGroupShareUtils;
import com.sollario.mall.user.model.entity.response.RespAddress;
import com.sollario.mall.user.util.UserUtils;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.location.service.DensityUtils;
import app.location.service.ImageUtils;
import app.order.OrderProvider;
import app.goods.popup.ColleagueGroupUtils;
import app.ui.FontColorUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 同事群分享
 */
public class ColleagueGroupShareDialog extends Dialog {
    private final String TAG = "ColleagueGroupShareDialog";
    private Context context;
    /**
     * Inflated once in the constructor and reused for every show. Every findViewById in this class
     * searches this view.
     */
    private View contentView;
    private ColleagueGroupInfo groupInfo;
    //-1:隐藏内容，1:分享选项，2:二维码，3:分享结果
    private final int MODE_NONE = -1;
    private final int MODE_FIRST = 1;
    private final int MODE_SECOND = 2;
    private final int MODE_THIRD = 3;
    private Activity activity;
    /**
     * QR code cached on the first tap of tv_share_to_txm. bindData clears it, so each bound group
     * gets its own code.
     */
    private Bitmap qrBitmap;
    /**
     * Set by the ShareView success callback. While it is non-null, prepareShareImage skips
     * rendering and goes straight to saving. bindData clears it.
     */
    private Bitmap shareBitmap = null;
    private ShareCallback listener;
    /**
     * Created by the first requestPermission call and only re-shown after that. It stays null if
     * PermissionUtils returns no dialog.
     */
    private ImageDialog permissionDialog;
    /**
     * Counts share-return events since the last show or dismiss, and selects the wording in
     * showShareResult.
     */
    private int shareCount = 0;
    /**
     * Formatted full address used on the share image. An empty string means it has not been
     * fetched yet, and bindData resets it to empty.
     */
    private String address;
    /**
     * Set from the current user's order info. bindData does not clear it, so it keeps its earlier
     * value when new info has no order info.
     */
    private String orderId;
    /**
     * Built lazily by fetchShareUrl and reset by bindData.
     */
    private String shareUrl;

    /**
     * Uses the given theme and layout resources. The listener may be null, because notifyStart and
     * notifyEnd check for it.
     */
    public ColleagueGroupShareDialog(@NonNull Context context, ShareCallback listener) {
        super(context, 2131689678);
        this.context = context;
        this.listener = listener;
        // Inflated here, not in onCreate, because bindData fills views such as tv_return_price
        // before the first show() triggers onCreate.
        contentView = View.inflate(context, 2131427832, null);
    }

    // 保存图片
    private void saveImage() {
        {
            // Writes shareBitmap as a JPEG into a mall/group folder under the temp image path.
            // Success opens the saved-image dialog and failure opens the not-saved dialog. A null
            // bitmap does nothing, and an exception is only logged, which leaves this dialog
            // showing.
            try {
                if (null != shareBitmap) {
                    String path = FileUtil.getImgTmpFilePath(activity).getAbsolutePath() + File.separator + "mall" + File.separator + "group";
                    String fileName;
                    // Files are named after the group code, so a group with code A1 always writes
                    // sdyx_share_A1.jpg. Without a code the current millisecond time keeps the
                    // name unique.
                    if (null != groupInfo && !StringUtils.isEmpty(groupInfo.getGroupCode())) {
                        fileName = "sdyx_share_" + groupInfo.getGroupCode() + ".jpg";
                    } else {
                        fileName = "sdyx_share_" + System.currentTimeMillis() + ".jpg";
                    }
                    // filePath is only used in the log line.
                    String filePath = path + File.separator + fileName;
                    Logger.i(TAG, "saveImg  : " + path);
                    // Both follow-up dialogs dismiss this dialog first, which fires the dismiss
                    // listener.
                    if (BitmapUtils.saveBitmap(context, shareBitmap, path, fileName)) {
                        Logger.i(TAG, "saveImgToSD  : " + filePath);
                        showImageSavedDialog();
                    } else {
                        Logger.i(TAG, "saveImgToSD  : " + "图片保存失败");
                        showImageReadyDialog();
                    }
                }
            } catch (Exception e){
                Logger.e(TAG, "saveImgToSD  : " + e.getMessage());
            }
        }
    }

    /**
     * Shares the cached image with an empty title and description and type 1. It does nothing when
     * no image exists, and failures are only logged.
     */
    private void shareBitmapToWx() {
        try{
            if(null != shareBitmap){
                ColleagueGroupShareUtils.getInstance().shareGroupImg(activity,"","",shareBitmap, 1);
            }
        } catch (Exception e){
            Logger.e(TAG, "shareBitmapToWxSession  : " + e.getMessage());
        }
    }

    /**
     * 分享同事拼链接
     */
    private void shareGroupLink(int type) {
        // Builds title, summary and image URL from the group's stages, then hands them with the
        // group code to shareGroupUrl. type is 1 from tv_share_to_wx and 2 from
        // tv_share_to_pengyouquan. A null groupInfo returns without any message.
        if (groupInfo == null) {
            return;
        }
        try {
            // These stay zero when the group has no current user order info, so the wording then
            // shows a formatted zero price.
            int curProductCount = 0;
            int userReturnPrice = 0;
            CommunityActiveStage smallestStage = null;
            CommunityActiveStage maxTage = null;
            CommunityActiveStage currentStage = null;
            CommunityActiveStage fullReturnStage = null;
            String url = null;
            if (null != groupInfo) {
                url = groupInfo.getGroupCode();
                if (groupInfo.getCurrentUserOrderInfo() != null) {
                    userReturnPrice = groupInfo.getCurrentUserOrderInfo().getPrice();
                    curProductCount = groupInfo.getCurrentUserOrderInfo().getCount();
                }
                // The list is read by position into smallestStage, maxTage and currentStage. A
                // fourth entry, when present, becomes fullReturnStage.
                List<CommunityActiveStage> busStages = ColleagueHandleUtils.getInstance().getBusStages(groupInfo);
                if (null != busStages && busStages.size() > 0) {
                    smallestStage = busStages.get(0);
                    maxTage = busStages.get(1);
                    currentStage = busStages.get(2);
                    if (busStages.size() >= 4) {
                        fullReturnStage = busStages.get(3);
                    }
                }
            }
            // url holds only the group code. An empty code stops the share with an error toast.
            if (StringUtils.isEmpty(url)) {
                Logger.i(TAG, "shareUrlToWx  groupCode : " + url);
                ToastUtils.showShortToast(context, "分享数据错误,请重试!");
                return;
            }
            // If any of the first three stages is missing, the share stops with the same toast.
            if (null == smallestStage || null == maxTage || null == currentStage) {
                Logger.i(TAG, "shareUrlToWx  lowStageObject : " + smallestStage);
                Logger.i(TAG, "shareUrlToWx  maxtageObject : " + maxTage);
                Logger.i(TAG, "shareUrlToWx  currentStage : " + currentStage);
                ToastUtils.showShortToast(context, "分享数据错误,请重试!");
                return;
            }
            int userMaxReturnPrice = groupInfo.getMaxReturnPrice();//达到最大的降价
            int maxCount = 0;
            int maxPrice = 0;//已降到最低价
            // Without a full-return stage, or with a negative value, maxPrice and maxCount are
            // both 0. This later makes the fallback branch show the whole current-stage price.
            if (null != fullReturnStage) {
                maxPrice = fullReturnStage.getProductPrice();
            }
            if (maxPrice <= 0) {
                maxPrice = 0;
            }

            if (null != fullReturnStage) {
                maxCount = fullReturnStage.getProductNum();
            }
            if (maxCount <= 0) {
                maxCount = 0;
            }
            String content = "";
            String summary = "";
            String imgUrl = "";
            // First of four wordings, chosen in order. It applies while the group is at or below
            // maxTage's stage and short of its count. Example: maxTage needs 10 and currentCount
            // is 7, so content reads 仅需3个名额！ followed by maxTage's formatted price.
            if (groupInfo.getStage() <= maxTage.getStage() && groupInfo.getCurrentCount() < maxTage.getProductNum()) {
                //小于二级返现  不达标
                int subCount = maxTage.getProductNum() - groupInfo.getCurrentCount();
                if (subCount < 0) {
                    subCount = 0;
                }
                String priceFormat = PriceFormatter.getInstance().formatPrice(maxTage.getProductPrice());
                content = "仅需" + subCount + "个名额！";
                content += "我们就可以" + priceFormat + "拼";
                // Product info is optional. An empty image URL is turned into null, so the share
                // call receives null rather than an empty string.
                if (groupInfo.getProductInfo() != null) {
                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getMasterName()))
                        content += " " + groupInfo.getProductInfo().getMasterName();
                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getSlaveName()))
                        summary = groupInfo.getProductInfo().getSlaveName();
                    imgUrl = groupInfo.getProductInfo().getImgUrl();
                    if (StringUtils.isEmpty(imgUrl))
                        imgUrl = null;
                }
            } else if (groupInfo.getCurrentCount() >= smallestStage.getProductNum()) {
                int returnPrice = maxTage.getProductPrice() - smallestStage.getProductPrice();
                int shownReturnPrice = returnPrice >= 0 ? returnPrice : 0;
                String price = PriceFormatter.getInstance().formatPrice(shownReturnPrice);
                content = "已降" + price + "！";
                content += "我" + PriceFormatter.getInstance().formatPrice(userReturnPrice) + "正在拼";
                if (groupInfo.getProductInfo() != null) {
                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getMasterName()))
                        content += " " + groupInfo.getProductInfo().getMasterName();
                    imgUrl = groupInfo.getProductInfo().getImgUrl();
                    if (StringUtils.isEmpty(imgUrl))
                        imgUrl = null;

                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getSlaveName()))
                        summary = groupInfo.getProductInfo().getSlaveName();
                }
            } else if (maxCount == smallestStage.getProductNum()) {
                content = "我" + PriceFormatter.getInstance().formatPrice(userReturnPrice) + "正在拼";
                if (groupInfo.getProductInfo() != null) {
                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getMasterName()))
                        content += " " + groupInfo.getProductInfo().getMasterName();
                    imgUrl = groupInfo.getProductInfo().getImgUrl();
                    if (StringUtils.isEmpty(imgUrl))
                        imgUrl = null;
                }
                // Example: maxCount 20 and currentCount 12 give 仅差8份！. Without a full-return stage
                // maxCount is 0 and this clamps to 0.
                int subCount = maxCount - groupInfo.getCurrentCount();
                if (subCount <= 0) {
                    subCount = 0;
                }
                int returnPrice = maxTage.getProductPrice() - smallestStage.getProductPrice();
                int shownReturnPrice = returnPrice >= 0 ? returnPrice : 0;
                String summaryText = "仅差" + subCount + "份！";
                summaryText += "每份价" + PriceFormatter.getInstance().formatPrice(smallestStage.getProductPrice()) + "，";
                summary = summaryText + "所有拼团人员最高可退还" + PriceFormatter.getInstance().formatPrice(shownReturnPrice) + "差价！100%真实";
            } else {
                // 不达标
                content = "我" + PriceFormatter.getInstance().formatPrice(userReturnPrice) + "正在拼";
                if (groupInfo.getProductInfo() != null) {
                    if (!StringUtils.isEmpty(groupInfo.getProductInfo().getMasterName()))
                        content += " " + groupInfo.getProductInfo().getMasterName();
                    imgUrl = groupInfo.getProductInfo().getImgUrl();
                    if (StringUtils.isEmpty(imgUrl))
                        imgUrl = null;
                }

                int subCount = maxCount - groupInfo.getCurrentCount();
                if (subCount <= 0) {
                    subCount = 0;
                }
                // The fallback shows the current-stage price minus maxPrice for both the further
                // drop and the per-share refund. Example: 2800 minus 2500 gives 300. With no
                // full-return stage maxPrice is 0, so the whole 2800 is shown.
                int returnPrice = currentStage.getProductPrice() - maxPrice;
                int shownReturnPrice = returnPrice >= 0 ? returnPrice : 0;
                String summaryText = "还差" + subCount;
                summaryText += "份再降" + PriceFormatter.getInstance().formatPrice(shownReturnPrice);
                summaryText += "并每份退还" + PriceFormatter.getInstance().formatPrice(shownReturnPrice) + "差价，相当于折上再折！快来跟我一起拼吧。";
                summary = summaryText;
            }
            // activity comes from bindData. This call is made only after every check above has
            // passed.
            ColleagueGroupShareUtils.getInstance().shareGroupUrl(activity,url,content,summary,imgUrl,type);
        } catch (Exception e) {
            // Any exception tells the listener to finish and is logged. The user sees no toast on
            // this path.
            notifyEnd();
            Logger.e(TAG, "shareUrl  : " + e.getMessage());
        }
    }

    /**
     * Runs after a message dialog's share button, since those dialogs dismissed this one.
     * Rebinding clears the cached URL, QR code, image and address, so the next album tap renders
     * the image again.
     */
    private void reshow() {
        if (!isShowing()) {
            // show() then resets shareCount and the mode and registers the notifier callbacks
            // again.
            bindData(activity, groupInfo);
            show();
        }
    }

    /**
     * 运行时权限
     */
    private void requestPermission(String type, String message, final String permission) {
        // The dialog and its callbacks are built only on the first call, so later calls reuse the
        // permission captured then. Request code 102 matches the check in resultCallback.
        if (permissionDialog == null) {
            if ((permissionDialog = PermissionUtils.showPermissionDialog(activity, type, message, 102, false, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean requested) {
                    // requested false means the system request was not made. For storage
                    // permission this falls back to the not-saved dialog, and any other permission
                    // shows the saved dialog. requested true only logs; the real outcome arrives
                    // through resultCallback.
                    if (!requested) {
                        if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
                            showImageReadyDialog();
                        else {
                            permissionDialog.dismiss();
                            showImageSavedDialog();
                        }
                    } else
                        Logger.i(TAG, "requested  : " + requested);
                }

                // Denial dismisses the permission dialog and offers sharing without a saved file.
                @Override
                public void onDenied() {
                    permissionDialog.dismiss();
                    showImageReadyDialog();
                }
            }, permission)) == null) {
                // PermissionUtils returned no dialog, so sharing goes ahead without saving.
                showImageReadyDialog();
            }
        } else {
            // Re-shows the dialog built on the first call, with that call's callbacks.
            permissionDialog.show();
            VdsAgent.showDialog(permissionDialog);
        }
    }

    /**
     * 弹出分享至微信对话框(图片已保存在相册)
     */
    private void showImageSavedDialog() {
        // Dismissing first runs the dismiss listener: it ends progress, resets shareCount and
        // unregisters both notifier callbacks until reshow calls show() again.
        dismiss();
        DialogUtils.showMessageDialog(activity, null, "图片已生成并保存在手机相册，现在就可以分享给微信的同事", Gravity.CENTER, "分享到微信同事群", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Shares the cached image, then restores this dialog with the same group.
                shareBitmapToWx();
                reshow();
            }
        }, true);
    }

    /**
     * 弹出分享至微信对话框(图片未保存到相册)
     */
    private void showImageReadyDialog() {
        // Same flow as showImageSavedDialog; only the message differs, telling the user the image
        // was not saved.
        dismiss();
        DialogUtils.showMessageDialog(activity, null, "图片已生成，现在就可以分享给微信的同事", Gravity.CENTER, "分享到微信同事群", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                shareBitmapToWx();
                reshow();
            }
        }, true);
    }

    /**
     * 显示分享结果：还差n份,再分享一次
     */
    private void showShareResult() {
        // The guard runs before the counter changes, so events while hidden are not counted.
        if (!isShowing())
            return;
        Logger.i(TAG, "showShareResult  : ");
        CommunityActiveStage lowStageObject = null;
        int userPrice = 0;
        CommunityActiveStage maxtageObject = null;
        CommunityActiveStage currentStage = null;
        if (groupInfo != null) {
            if (groupInfo.getCurrentUserOrderInfo() != null) {
                userPrice = groupInfo.getCurrentUserOrderInfo().getPrice();
            }
            List<CommunityActiveStage> stages = ColleagueHandleUtils.getInstance().getBusStages(groupInfo);
            if (stages != null && stages.size() > 0) {
                lowStageObject = stages.get(0);
                maxtageObject = stages.get(1);
                currentStage = stages.get(2);
                if (stages.size() >= 4) {
                    CommunityActiveStage fullReturnStage = stages.get(3);
                }
            }
        }
        // A missing stage returns before shareCount is incremented, so that event does not count
        // as a share.
        if (null == lowStageObject || null == maxtageObject || null == currentStage) {
            Logger.i(TAG, "shareUrlToWx  lowStageObject : " + lowStageObject);
            Logger.i(TAG, "shareUrlToWx  currentStage : " + currentStage);
            Logger.i(TAG, "shareUrlToWx  maxtageObject : " + maxtageObject);
            return;
        }
        // Incremented first, so the first return reads 1, the second 2, and later returns reach
        // the generic wording.
        shareCount++;
        // Negative amounts are floored at 0. The amount is formatted once here and reused in
        // whichever wording is chosen below.
        int maxReturnPriceSize = ColleagueHandleUtils.getInstance().getMaxReturnPrice(groupInfo);
        if (maxReturnPriceSize < 0) {
            maxReturnPriceSize = 0;
        }
        // Each FontStyleCustom pairs a text piece with a style value, and buildStyledText joins
        // them in list order.
        List<FontStyleCustom> list = new ArrayList<>();
        SpannableString spannableString = PriceFormatter.getInstance().formatPriceSpan(maxReturnPriceSize, 9, 14);
        //达到最大返现
        if (groupInfo.getCurrentCount() >= lowStageObject.getProductNum()) {
            list.add(new FontStyleCustom("棒棒哒，您已获得最高退还金额", 0));
            if (maxReturnPriceSize > 0) {
                list.add(new FontStyleCustom(spannableString, 2131034428));
            }
        } else {
            // The first return asks for 2 more groups, the second for 1, and any later return
            // shows the generic text.
            if (shareCount == 1) {
                list.add(new FontStyleCustom("再分享到", 0));
                list.add(new FontStyleCustom("2", 2131034428));
                list.add(new FontStyleCustom("个同事群，退还", 0));
                list.add(new FontStyleCustom(spannableString, 2131034428));
                list.add(new FontStyleCustom("的几率会翻倍", 0));
            } else if (shareCount == 2) {
                list.add(new FontStyleCustom("再分享到", 0));
                list.add(new FontStyleCustom("1", 2131034428));
                list.add(new FontStyleCustom("个同事群，退还", 0));
                list.add(new FontStyleCustom(spannableString, 2131034428));
                list.add(new FontStyleCustom("的几率接近100%", 0));
            } else {
                list.add(new FontStyleCustom("棒棒哒，分享越多越容易获得", 0));
                list.add(new FontStyleCustom(spannableString, 2131034428));
                list.add(new FontStyleCustom("返现", 0));
            }
        }
        SpannableStringBuilder builder = FontColorUtils.buildStyledText(context, list);
        // A null result leaves the dialog in its current mode and the text unchanged.
        if (null != builder) {
            ((TextView) contentView.findViewById(R.id.tv_share_result2)).setText(builder);
            setShareMode(MODE_THIRD);
        }
    }

    /**
     * @param type -1:隐藏内容，1:分享选项，2:二维码，3:分享结果
     */
    private void setShareMode(int type) {
        // The background is turned on before the switch, so every mode except MODE_NONE shows it.
        // Each visibility change is also reported to VdsAgent.
        View background = contentView.findViewById(R.id.linear_content_bg);
        background.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(background, View.VISIBLE);
        switch (type) {
            // MODE_NONE hides only the background and leaves the inner views as they were.
            case MODE_NONE:
                background.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(background, View.GONE);
                break;
            case MODE_FIRST: {
                View content = contentView.findViewById(R.id.linear_content);
                content.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(content, View.VISIBLE);
                View qrcode = contentView.findViewById(R.id.linear_qrcode);
                // INVISIBLE rather than GONE keeps the QR area's space in the layout while the
                // share options show.
                qrcode.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(qrcode, View.INVISIBLE);
                View share = contentView.findViewById(R.id.linear_share);
                share.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(share, View.VISIBLE);
                View resultBack = contentView.findViewById(R.id.tv_share_result_back_parent);
                resultBack.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(resultBack, View.GONE);
                View close = contentView.findViewById(R.id.iv_close);
                close.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(close, View.VISIBLE);
                break;
            }
            case MODE_SECOND: {
                View content = contentView.findViewById(R.id.linear_content);
                content.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(content, View.VISIBLE);
                View qrcode = contentView.findViewById(R.id.linear_qrcode);
                qrcode.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(qrcode, View.VISIBLE);
                View share = contentView.findViewById(R.id.linear_share);
                share.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(share, View.GONE);
                View resultBack = contentView.findViewById(R.id.tv_share_result_back_parent);
                resultBack.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(resultBack, View.GONE);
                View close = contentView.findViewById(R.id.iv_close);
                close.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(close, View.VISIBLE);
                break;
            }
            // Result mode hides the content and the close button. Tapping the background still
            // dismisses the dialog, and iv_back returns to the options.
            case MODE_THIRD: {
                View content = contentView.findViewById(R.id.linear_content);
                content.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(content, View.GONE);
                View share = contentView.findViewById(R.id.linear_share);
                share.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(share, View.GONE);
                View resultBack = contentView.findViewById(R.id.tv_share_result_back_parent);
                resultBack.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(resultBack, View.VISIBLE);
                View qrcode = contentView.findViewById(R.id.linear_qrcode);
                qrcode.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(qrcode, View.INVISIBLE);
                View close = contentView.findViewById(R.id.iv_close);
                close.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(close, View.GONE);
                break;
            }
        }
    }

    /**
     * 通知分享开始
     */
    private void notifyStart() {
        // A null listener is allowed. Calls are not strictly paired with notifyEnd.
        if (null != listener) {
            listener.onShareStarted();
        }
    }

    /**
     * 准备分享图片
     */
    private void prepareShareImage() {
        // Entry point of the album button. It renders the image when none is cached, then
        // continues to the permission check and save.
        if (groupInfo == null)
            return;
        // A cached image skips both the address fetch and the rendering.
        if (shareBitmap == null) {
            notifyStart();
            // Success caches the bitmap, ends progress and saves it. An error only ends progress
            // and logs, so the next tap starts over.
            final ShareView.ShareCallback callback = new ShareView.ShareCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Logger.i(TAG, "completa  : " + "create img completa");
                    shareBitmap = bitmap;
                    // Progress must end before saving, because the save path can dismiss this
                    // dialog.
                    notifyEnd();
                    saveImageWithPermission();
                }

                @Override
                public void error(String info) {
                    // No user-facing message is shown when rendering fails.
                    notifyEnd();
                    Logger.i(TAG, "completa  : " + "create img failed " + info);
                }
            };
            //已经获取了地址信息，不从接口再次获取
            if (StringUtils.isEmpty(address)) {
                // The address is fetched at most once per bind. After it is stored, later renders
                // reuse it.
                ColleagueGroupUtils utils = new ColleagueGroupUtils();
                utils.fetchGroupAddress(groupInfo.getGroupCode(), new ColleagueGroupUtils.ResultCallback<RespAddress>() {
                    @Override
                    public void onResult(String what, RespAddress obj) {
                        // A null response leaves address empty, but the image is still rendered,
                        // so a later tap fetches again.
                        if (obj != null) {
                            address = "";
                            address = UserUtils.formatFullAddress(obj);
                        }
                        // Runs in both cases, so the callback always reaches renderShareView.
                        renderShareView(callback);
                    }
                });
            } else {
                renderShareView(callback);
            }
        } else {
            // The cached image skips notifyStart, so no progress is reported on this path.
            saveImageWithPermission();
        }
    }

    /**
     * @param callback 加载地址信息后生成分享图片的回调
     */
    private void renderShareView(ShareView.ShareCallback callback) {
        // Puts a fresh ShareView in fl_share_view_parent, replacing any earlier one, and gives it
        // the group, address, share URL and callback. ShareView reports the finished bitmap
        // through the callback.
        try {
            Logger.i(TAG, "createShareImg  : ");
            ShareView shareView = new ShareView(context);
            ((FrameLayout) contentView.findViewById(R.id.fl_share_view_parent)).removeAllViews();
            ((FrameLayout) contentView.findViewById(R.id.fl_share_view_parent)).addView(shareView);
            // fetchShareUrl builds the URL here if bindData has not already done so.
            shareView.setShareViewData(groupInfo, address, fetchShareUrl(), callback);
        } catch (Exception e) {
            Logger.e(TAG, "createShareImg  : " + e.getMessage());
            {
                // Exceptions are forwarded to callback.error, so notifyEnd still runs and progress
                // stops.
                if (null != callback) {
                    callback.error(e.getMessage());
                }
            }
        }
    }

    private String fetchShareUrl() {
        // Computed once from the group code and cached until the next bindData. After binding null
        // info it returns null.
        if (StringUtils.isEmpty(shareUrl) && groupInfo != null) {
            shareUrl = ColleagueGroupShareUtils.getInstance().getGroupShareUrl(activity, groupInfo.getGroupCode());
        }
        return shareUrl;
    }

    /**
     * 通知分享结束
     */
    private void notifyEnd() {
        // Also called by the dismiss listener, by the group-info fetch and when link building
        // fails, so it can run with no matching notifyStart.
        if (null != listener)
            listener.onShareFinished();
    }

    /**
     * 带权限访问
     */
    private void saveImageWithPermission() {
        {
            // A null image only logs, so a save requested before rendering finishes does nothing.
            if (null != shareBitmap) {
                // Runtime permissions exist only from API 23. Older versions save directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When permission is missing, the save resumes from resultCallback (request
                    // code 102) or from the permission dialog's callbacks.
                    if (!PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity)) {
                        requestPermission("保存分享图片", activity.getString(2131624059), "android.permission.WRITE_EXTERNAL_STORAGE");
                    } else {
                        saveImage();
                    }
                } else
                    saveImage();
            } else {
                Logger.i(TAG, "saveImgPermission  : sharebitmap is null");
            }
        }
    }

    /**
     * 绑定同事群数据
     */
    public void bindData(Activity activity, ColleagueGroupInfo info) {
        // Stores the activity and group and clears every per-group cache, so a new group never
        // reuses an old URL, QR code, image or address.
        this.activity = activity;
        this.groupInfo = info;
        // Must happen before fetchShareUrl below, which would otherwise keep the previous group's
        // URL.
        shareUrl = null;
        qrBitmap = null;
        shareBitmap = null;
        address = "";
        if (info != null) {
            // Builds the share URL up front, so the QR code and image use the same cached value.
            fetchShareUrl();
            View returnPriceLayout = contentView.findViewById(R.id.linear_return_price);
            returnPriceLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(returnPriceLayout, View.GONE);
            if (info.getCurrentUserOrderInfo() != null) {
                orderId = info.getCurrentUserOrderInfo().getOrderId();
            }
            int userMaxReturnPrice = info.getMaxReturnPrice();//达到最大的降价
            // The return-price row is hidden first and shown only for a positive amount. Example:
            // 0 keeps it hidden.
            if (userMaxReturnPrice > 0) {
                ((TextView) contentView.findViewById(R.id.tv_return_price)).setText(PriceFormatter.getInstance().formatPriceSpan(userMaxReturnPrice, 17, 25));
                View returnPriceView = contentView.findViewById(R.id.linear_return_price);
                returnPriceView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(returnPriceView, View.VISIBLE);
            }
        } else {
            // With null info, groupInfo is now null, so a following show() returns without
            // showing.
            ToastUtils.showShortToast(context, "系统异常");
            dismiss();
        }
    }

    /**
     * 根据同事群ID弹出对话框
     */
    public void showForGroupId(final Activity activity, String groupId) {
        // An empty id returns without notifying the listener.
        if (StringUtils.isEmpty(groupId))
            return;
        // Progress starts before the fetch and ends in its callback, before binding.
        notifyStart();
        ColleagueGroupUtils utils = new ColleagueGroupUtils();
        utils.fetchGroupInfo(groupId, new ColleagueGroupUtils.ResultCallback<ColleagueGroupInfo>() {
            @Override
            public void onResult(String what, ColleagueGroupInfo obj) {
                // A null result reaches bindData, which shows a toast. show() then returns early
                // because groupInfo is null.
                notifyEnd();
                bindData(activity, obj);
                show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs on the first show(). It configures the window and wires every click listener once
        // for the dialog's lifetime.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen without a title bar. setWindowAnimations(0) below turns off the window
        // animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(0);
        // Below KITKAT the fullscreen flag is set again. From KITKAT on, the status and navigation
        // bars are made translucent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // shareCount and the mode are also reset in show(), which runs on every later display.
        setCancelable(true);
        shareCount = 0;
        setShareMode(MODE_FIRST);
        // The close icon and the background both dismiss the dialog, which fires the dismiss
        // listener.
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        contentView.findViewById(R.id.linear_content_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        // tv_share_to_wx passes type 1 and tv_share_to_pengyouquan passes type 2 to
        // shareGroupLink.
        contentView.findViewById(R.id.tv_share_to_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareGroupLink(1);
            }
        });

        contentView.findViewById(R.id.tv_share_to_pengyouquan).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareGroupLink(2);
            }
        });

        // Starts the render, save and share flow in prepareShareImage.
        contentView.findViewById(R.id.tv_share_to_album).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                prepareShareImage();
            }
        });

        // The QR code is built once per bind from the share URL, 163dp wide with a 15dp logo
        // decoded from a drawable resource.
        contentView.findViewById(R.id.tv_share_to_txm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reuses the code cached for the current group.
                if (qrBitmap == null) {
                    Bitmap mBp = BitmapFactory.decodeResource(context.getResources(), 2131165484);
                    int logoSize = DensityUtils.dp2px(context, 15.0f);
                    qrBitmap = ImageUtils.createQrCode(fetchShareUrl(), DensityUtils.dp2px(context, 163.0f), logoSize, mBp);
                }
                // If createQrCode returns null, the dialog stays on the share options.
                if (null != qrBitmap) {
                    ((ImageView) contentView.findViewById(R.id.iv_qrCode)).setImageBitmap(qrBitmap);
                    setShareMode(MODE_SECOND);
                }
            }
        });

        // Returns from the QR or result view to the share options.
        contentView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //帮助二维码页面回退
                setShareMode(MODE_FIRST);
            }
        });

        // orderId comes from bindData and can be null or left over from an earlier group.
        contentView.findViewById(R.id.tv_get_order).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //我的订单
                OrderProvider.getInstance().openOrderDetail(context, orderId);
            }
        });

        //分享结果dialog消失后关闭页面回调
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismiss, including those from bindData and the message dialogs. It
                // ends progress, resets the counter and unregisters both event types so later
                // events no longer reach this dialog.
                notifyEnd();
                shareCount = 0;
                ImmediateNotifier.getInstance().removeCallback(EventType.EventType_SHARE_WX_RETURN);
                ImmediateNotifier.getInstance().removeCallback(EventType.EventType_Permission_Result);
            }
        });
    }

    @Override
    public void show() {
        // Refuses to show before a group is bound, so every helper can rely on groupInfo being
        // non-null.
        if (null == groupInfo)
            return;
        // The first super.show() triggers onCreate, which sets up views and listeners.
        super.show();
        VdsAgent.showDialog(this);
        // Each display starts on the share options with a zero share count.
        shareCount = 0;
        setShareMode(MODE_FIRST);
        //分享完成
        ImmediateNotifier.getInstance().registerCallback(EventType.EventType_SHARE_WX_RETURN, immediateCallback);
        //权限申请结果
        ImmediateNotifier.getInstance().registerCallback(EventType.EventType_Permission_Result, resultCallback);
    }

    /**
     * 分享结束的回调
     */
    private ImmediateCallback immediateCallback = new ImmediateCallback() {
        @Override
        public void onImmediate(Object obj) {
            // Handles the share-return event: shows the result text and counts the share.
            // Exceptions are only logged.
            try {
                Logger.i(TAG, "EventImmediateCallBack callBack  : ");
                //显示分享结果：还差n份,再分享一次
                showShareResult();
            } catch (Exception e) {
                Logger.i(TAG, "EventImmediateNotification callBack  : " + e.getMessage());
            }
        }
    };

    /**
     * 权限申请结果的回调
     */
    private ImmediateCallback resultCallback = new ImmediateCallback() {
        @Override
        public void onImmediate(Object obj) {
            // Handles permission results forwarded as a list.
            if (obj == null) {
                return;
            }
            try {
                List<Object> objs = (List<Object>) obj;
                // Anything other than exactly three entries is ignored.
                if (objs.size() <= 0 || objs.size() != 3) {
                    return;
                }
                // Entries are read as request code, permission names and grant results, in that
                // order. A wrong type throws a ClassCastException, which is caught and logged.
                int requestCode = (Integer) objs.get(0);
                String permissions[] = (String[]) objs.get(1);
                int[] grantResults = (int[]) objs.get(2);
                Logger.i(TAG, "callBack  : " + requestCode);
                Logger.i(TAG, "callBack  : " + permissions);
                Logger.i(TAG, "callBack  : " + grantResults);
                // Only request code 102, the one used by requestPermission, is handled.
                if (requestCode == 102) {
                    boolean success = false;
                    // Only the first grant result decides. Granted saves the image; anything else
                    // offers sharing without saving.
                    if (null != grantResults && grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            success = true;
                        }
                    }
                    if (success)
                        saveImage();
                    else
                        showImageReadyDialog();
                }
            } catch (Exception e) {
                Logger.i(TAG, "EventImmediateNotification callBack  : " + e.getMessage());
            }
        }
    };

    /**
     * Implemented by the caller to show and hide progress. onShareFinished also fires on every
     * dismissal and on link-share failure, so it can arrive without onShareStarted.
     */
    public interface ShareCallback {
        //显示进度
        public void onShareStarted();

        //隐藏进度
        public void onShareFinished();
    }
}
