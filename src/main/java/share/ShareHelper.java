/*
 * Runs a share popup and sends the chosen item to the chat or moment target through WxUtils.
 * showPopup and showPopupAt build a SharePopup with this helper as its click listener, then hide
 * every item whose key has no entry in the shareObjects map. onClick maps the clicked view id to
 * an item number and calls share. share tells the listener, then either shares text at once or
 * goes through dispatchShare. dispatchShare finds a thumbnail bitmap or starts an asynchronous
 * image load, and ShareImageListener finishes the share when that load ends. Static helpers build
 * share objects, the statistics URL and the share URL.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.encryption.Md5;
import com.sollario.mall.base.config.entity.Config;
import com.sollario.mall.base.share.ShareFlagData;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.BitmapUtils;
import com.sollario.mall.base.utils.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.colleague.share.LoadingDialog;
import app.image.ImageHelper;
import app.image.ImageLoadOptions;
import app.pay.WxUtils;
import app.location.service.UserManager;
import app.context.AppContext;
import app.util.JsonUtils;
import app.util.StringUtils;

public class ShareHelper implements View.OnClickListener {

    private String sourceTag;
    private Activity activity;
    /**
     * The keys used are "wx:chat" and "wx:moment". A missing key hides that item in the popup, and
     * onClick passes null to share when the entry is absent.
     */
    private Map<String, ShareObject> shareObjects = null;
    private SharePopup sharePopup;
    private LoadingDialog loadingDialog;
    private ShareListener listener;
    /**
     * Public. shareContent overwrites it with the value it passes to WxUtils: 0 for item 1 and 1
     * for any other item. It stays -1 until the first share.
     */
    public int shareType = -1;

    private ShareImageListener imageListener;

    /**
     * One listener is made on first use and then reused, so only the most recent object and item
     * number set on it are kept.
     */
    private ShareImageListener getImageListener() {
        if (this.imageListener == null) {
            this.imageListener = new ShareImageListener();
        }
        return this.imageListener;
    }

    /**
     * Callback for the thumbnail load started by dispatchShare. It closes the loading dialog and
     * finishes the share with the loaded bitmap, or with the default resource when the load fails
     * or yields null.
     */
    private class ShareImageListener extends ImageLoadOptions {
        private ShareObject shareObject;

        /**
         * Item number 1, 2 or 3 as passed to dispatchShare. It hides the outer class's shareType
         * field inside this class.
         */
        private int shareType;

        public void setShareObject(ShareObject shareObject) {
            this.shareObject = shareObject;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, Exception failReason) {
            super.onLoadingFailed(imageUri, view, failReason);
            dismissLoading();
            // The dialog is closed first, then nothing more happens if no object was set.
            if (shareObject == null) {
                return;
            }

            // default share thumbnail
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), 2131165484);

            // Items 1 and 2 both go to shareContent, which picks the target from the number. Item
            // 3 goes to shareQrCode, and any other value drops the share.
            switch (shareType) {
                case 1:
                    shareContent(shareType, shareObject, bitmap);
                    break;
                case 2:
                    shareContent(shareType, shareObject, bitmap);
                    break;
                case 3:
                    shareQrCode(shareObject, bitmap);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            dismissLoading();
            if (shareObject == null) {
                return;
            }

            Bitmap bitmap = loadedImage;
            // A successful load can still hand back null, so the default image stands in.
            if (loadedImage == null) {
                bitmap = BitmapFactory.decodeResource(activity.getResources(), 2131165484);
            }

            switch (shareType) {
                case 1:
                    shareContent(shareType, shareObject, bitmap);
                    break;
                case 2:
                    shareContent(shareType, shareObject, bitmap);
                    break;
                case 3:
                    shareQrCode(shareObject, bitmap);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * SharePopup receives this helper as its click listener along with the source tag. showPopup
     * and showPopupAt replace this popup with a new one each time.
     */
    public ShareHelper(Activity activity, Map<String, ShareObject> shareObjects, String sourceTag) {
        this.activity = activity;
        this.shareObjects = shareObjects;
        this.sourceTag = sourceTag;
        this.sharePopup = new SharePopup(activity, this, sourceTag);
    }

    public void setShareObjects(Map<String, ShareObject> shareObjects) {
        this.shareObjects = shareObjects;
    }


    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    public interface ShareListener {
        void onShareClick(int itemId, ShareObject shareObject);
    }


    /**
     * Image share: the bitmap travels on the object, so dispatchShare uses it directly and loads
     * nothing.
     */
    public static ShareObject buildImageShareObject(String title, String description, Bitmap image) {
        ShareObject shareObject = new ShareObject();
        shareObject.setTitle(title);
        shareObject.setType("image");
        shareObject.setDescription(description);
        shareObject.setShareBitmap(image);
        return shareObject;
    }

    /**
     * Url share: dispatchShare loads the thumbnail later from thumbUrl.
     */
    public static ShareObject buildUrlShareObject(String title, String description, String url, String thumbUrl) {
        ShareObject shareObject = new ShareObject();
        shareObject.setTitle(title);
        shareObject.setType("url");
        shareObject.setDescription(description);
        shareObject.setUrl(url);
        shareObject.setThumbUrl(thumbUrl);
        return shareObject;
    }

    /**
     * Builds two url objects that differ only in target, keyed "wx:chat" and "wx:moment", so both
     * popup items stay visible. Each target gets its own object, so changing one leaves the other
     * as it was.
     */
    public static Map<String, ShareObject> buildShareObjects(String title,
                                                             String description,
                                                             String url,
                                                             String thumbUrl) {
        Map<String, ShareObject> map = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            ShareObject item = new ShareObject();
            item.setTitle(title);
            item.setType("url");
            item.setDescription(description);
            item.setUrl(url);
            item.setThumbUrl(thumbUrl);
            switch (i) {
                case 0:
                    item.setTarget("wx:chat");
                    map.put("wx:chat", item);
                    break;
                case 1:
                    item.setTarget("wx:moment");
                    map.put("wx:moment", item);
                    break;
            }
        }

        return map;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to VdsAgent before anything else runs.
        VdsAgent.onClick(this, v);
        // The popup is closed before sharing, so it is gone when the loading dialog or the share
        // screen appears.
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        // Two popup view ids map to items 1 and 2 and their map entries. Any other id is ignored.
        switch (v.getId()) {
            // WeChat chat item
            case 2131230889:
                share(1, shareObjects.get("wx:chat"));
                break;
            // WeChat moment item
            case 2131230890:
                share(2, shareObjects.get("wx:moment"));
                break;

            default:
                break;
        }

    }

    /**
     * Item numbers: 1 and 2 lead to shareContent, 3 to shareQrCode and 4 to shareMiniProgram. Any
     * other value only logs and tells the listener. The listener is told before the share starts,
     * and the object it gets may be null.
     */
    public void share(int shareItem, ShareObject shareObject) {

        if (activity != null) {
            Logger.i(activity.getClass().getSimpleName(), "share:" + shareItem);
        }

        if (listener != null) {
            listener.onShareClick(shareItem, shareObject);
        }

        if (shareItem == 1) {
            // Text needs no thumbnail, so it skips dispatchShare and its image loading.
            if (shareObject != null && "text".equals(shareObject.getType())) {
                shareContent(1, shareObject, null);
            } else {
                dispatchShare(1, shareObject);
            }
        } else if (shareItem == 2) {
            if (shareObject != null && "text".equals(shareObject.getType())) {
                shareContent(2, shareObject, null);
            } else {
                dispatchShare(2, shareObject);
            }
        } else if (shareItem == 3) {
            if (shareObject != null && "text".equals(shareObject.getType())) {
                shareQrCode(shareObject, null);
            } else {
                dispatchShare(3, shareObject);
            }
        } else if (shareItem == 4) {
            shareMiniProgram(shareObject);
        }
    }

    /**
     * Bitmap order: the object's own bitmap, then the decoded base64 thumbData, then the default
     * resource, but only when thumbUrl is empty. If the bitmap is still null, thumbUrl is
     * non-empty and is loaded asynchronously. Example: no bitmap, empty thumbData and a thumbUrl
     * set leads to the loading dialog showing and ShareImageListener finishing the share.
     */
    private void dispatchShare(int shareItem, ShareObject shareObject) {
        if (shareObject == null) {
            return;
        }

        Bitmap bitmap = shareObject.getShareBitmap();
        if (bitmap == null && !StringUtils.isEmpty(shareObject.getThumbData())) {
            bitmap = null;
            try {
                // If decoding fails, bitmap stays null and the later steps take over.
                bitmap = BitmapUtils.decodeBitmap(android.util.Base64.decode(shareObject.getThumbData(), android.util.Base64.DEFAULT));
            } catch (Exception e) {
                // fall back to the thumb URL or the default image
            }
        }
        // With no URL to load, the default resource is the last fallback.
        if (bitmap == null && StringUtils.isEmpty(shareObject.getThumbUrl())) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), 2131165484);
        }

        if (bitmap == null) {
            // getImageListener makes sure imageListener is non-null for the next lines. The object
            // and item number must be set before loadImage, because the callback reads them.
            getImageListener().setShareObject(shareObject);
            imageListener.setShareType(shareItem);
            showLoading();
            ImageHelper.getImageLoader().loadImage(shareObject.getThumbUrl(), imageListener);
        } else {
            switch (shareItem) {
                case 1:
                    shareContent(shareItem, shareObject, bitmap);
                    break;
                case 2:
                    shareContent(shareItem, shareObject, bitmap);
                    break;
                case 3:
                    shareQrCode(shareObject, bitmap);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Maps item 1 to value 0 and any other item to 1, stores it in shareType, then calls the
     * WxUtils method that matches the object's type: text, url or image. Example: item 2 with type
     * "url" gives shareType 1, then shareWebPage with the bitmap as its thumbnail. An unknown type
     * returns without sharing or logging.
     */
    private void shareContent(int shareItem, ShareObject shareObject, Bitmap bitmap) {

        if (shareObject == null) {
            return;
        }


        if (shareItem == 1) {
            shareType = 0;
        } else {
            shareType = 1;
        }

        // shareType has already been set even when this check fails and the method returns.
        if (!WxUtils.checkShareAvailable(activity, 2)) {
            return;
        }

        if ("text".equals(shareObject.getType())) {
            WxUtils.shareText(activity, shareObject.getText(), shareObject.getDescription(), shareObject.getMediaTagName(), shareObject.getHandlerName(), shareType);
        } else if ("url".equals(shareObject.getType())) {
            WxUtils.shareWebPage(activity, bitmap, shareObject.getDescription(), shareObject.getTitle(), shareObject.getHandlerName(), shareObject.getUrl(), shareType);
        } else if ("image".equals(shareObject.getType())) {
            WxUtils.shareImage(activity, bitmap, shareObject.getDescription(), shareObject.getTitle(), shareObject.getMediaTagName(), shareObject.getHandlerName(), shareType);
        } else {
            return;
        }

        Logger.i("Mall_ShareUtil", "示例商城是一个很好的平台");

    }

    private void shareMiniProgram(ShareObject shareObject) {
    }

    private void shareQrCode(ShareObject shareObject, Bitmap bitmap) {
    }

    /**
     * The dialog is shown only while the activity is not finishing. It is built once and reused,
     * and can be cancelled with back but not by touching outside it.
     */
    public void showLoading() {
        if (activity != null && !activity.isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setCancelable(true);
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    /**
     * Does nothing when no dialog exists or the dialog is already hidden.
     */
    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Appends the URL-encoded JSON of buildShareFlagData as the "shareData" parameter. A URL with
     * no "?" gets "?shareData=…", and one with "?" after its first character gets "&shareData=…".
     * Null or empty input comes back unchanged, and any error is rethrown wrapped in Exception.
     */
    public static String buildStatisticsUrl(Context context, int eventId, String shareUrl) throws Exception {
        if (StringUtils.isEmpty(shareUrl)) {
            return shareUrl;
        }
        try {
            ShareFlagData shareData = ShareHelper.buildShareFlagData(context, eventId);
            String shareDataJson = JsonUtils.toJson(shareData);
            Logger.i("Mall_ShareUtil", "getShareUrlForStatistics  shareData : " + shareDataJson);
            StringBuilder sb = new StringBuilder();
            String result = sb.append("shareData=")
                    .append(StringUtils.isEmpty(shareDataJson)
                            ? "" : URLEncoder.encode(shareDataJson, "UTF-8"))
                    .toString();

            // indexOf > 0 treats a "?" at position 0 the same as no "?".
            if (shareUrl.indexOf("?") > 0) {
                shareUrl = shareUrl + "&" + result;
            } else {
                shareUrl = shareUrl + "?" + result;
            }
            Logger.i("Mall_ShareUtil", "getShareUrlForStatistics  : " + shareUrl);

        } catch (Exception ex) {
            throw new Exception(ex);
        }
        return shareUrl;
    }

    /**
     * Builds the configured share base URL with channelId, src=1, actionType set to url as given
     * (not encoded), and actionData set to the URL-encoded appConfig, or empty when appConfig is
     * empty. The url parameter is replaced by this result, and errors are rethrown wrapped.
     */
    public static String buildShareUrl(Context context, String url, String appConfig) throws Exception {
        try {
            Logger.i("Mall_ShareUtil", "getShareUrl  : " + appConfig);

            StringBuilder sb = new StringBuilder();
            sb.append(new Config().getShareurl())
                    .append("?channelId=").append(AppContext.getInstance().getChannelId(context))
                    .append("&src=").append(1)
                    .append("&actionType=").append(url)
                    .append("&actionData=").append(
                            StringUtils.isEmpty(appConfig)
                                    ? "" : URLEncoder.encode(appConfig, "UTF-8"));


            url = sb.toString();
            Logger.i("Mall_ShareUtil", "getShareUrl  : " + url);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return url;
    }


    /**
     * Fills the five fields in order. The identifier is the Md5 of "userId&eventId&agentId&time",
     * with the time in milliseconds. A user id that is not an integer makes parseInt throw, and
     * that exception is rethrown wrapped.
     */
    public static ShareFlagData buildShareFlagData(Context context, int eventId) throws Exception {
        try {
            ShareFlagData shareflag = new ShareFlagData();

            // 1、fromUserId
            String userId = UserManager.getInstance().getUserId(context);
            // An empty user id becomes 0.
            shareflag.setFromUserId(StringUtils.isEmpty(userId) ? 0 : Integer.parseInt(userId));

            // 2、eventId
            shareflag.setEventId(eventId);

            // 3、agentid
            shareflag.setFromAgentId(AppContext.getInstance().getAgentId(context));

            // 4、shareCount
            shareflag.setShareCount(0);

            // 5、shareIdentifier
            shareflag.setShareIdentifier(Md5.getVal_UTF8(shareflag.getFromUserId() + "&"
                    + eventId + "&" + shareflag.getFromAgentId() + "&" + System.currentTimeMillis()));

            return shareflag;
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }


    /**
     * Items are set up with initItems before they are looked up. Each target without a map entry
     * is hidden, and VdsAgent is told about the change.
     */
    private void hideUnavailableItems(SharePopup sharePopup) {
        if (sharePopup == null) {
            return;
        }

        sharePopup.initItems();

        // shareObjects is non-null here because both callers check it before showing the popup.
        if (shareObjects.get("wx:chat") == null) {
            View view = sharePopup.findView(activity, 2131230889);
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }
        if (shareObjects.get("wx:moment") == null) {
            View view = sharePopup.findView(activity, 2131230890);
            view.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(view, View.GONE);
        }

    }

    /**
     * A null or empty map shows an error toast instead of the popup. Otherwise a new popup is
     * made, shown at the bottom centre of parent, and its unavailable items are hidden after it is
     * shown.
     */
    public void showPopup(View parent) {
        if (shareObjects == null || shareObjects.size() <= 0) {
            ToastUtils.showShortToast(activity, "分享操作出错，请稍后重试！");
            return;
        }
        sharePopup = new SharePopup(activity, this, sourceTag);
        sharePopup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        hideUnavailableItems(sharePopup);
    }

    /**
     * Same as showPopup, but anchored to the view that parentId finds in the activity.
     */
    public void showPopupAt(int parentId) {
        if (shareObjects == null || shareObjects.size() <= 0) {
            ToastUtils.showShortToast(activity, "分享操作出错，请稍后重试！");
            return;
        }
        sharePopup = new SharePopup(activity, this, sourceTag);
        sharePopup.showAtLocation((View) activity.findViewById(parentId),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        hideUnavailableItems(sharePopup);

    }


}
