/*
 * Wraps the WeChat OpenSDK for sharing, payment and login. All instances share one static IWXAPI,
 * which is created and registered with the appId of whichever instance triggers it first. Support
 * checks return false after first checking that WeChat is installed, and on failure they store a
 * string resource id in the static errorRes for the caller to show. The share methods wrap content
 * in a WXMediaMessage inside a SendMessageToWX.Req, target the instance's scene, and send it
 * through the shared api.
 */
package app.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.R;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

import app.util.StringUtils;

public class WXBaseApi {

    /**
     * Holds the resource of the last failed check. It is never reset on success, so read it only
     * right after a check returns false.
     */
    public static int errorRes;
    private static IWXAPI api;
    /**
     * Defaults to timeline sharing; setScene changes the target for later shares and for
     * isTimelineSupported.
     */
    private int scene = SendMessageToWX.Req.WXSceneTimeline;
    private Context context;
    private String appId;

    public WXBaseApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        initApi(context);
    }

    public boolean isInstalled() {
        // Relies on the constructor having already created the shared api through initApi.
        if (!api.isWXAppInstalled()) {
            errorRes = R.string.wx_not_installed;
            return false;
        } else {
            return true;
        }
    }

    public boolean isApiSupported() {
        if (!isInstalled()) {
            return false;
        } else if (api.getWXAppSupportAPI() < 570425345) {
            errorRes = R.string.wx_api_unsupported;
            return false;
        } else {
            return true;
        }
    }

    public boolean isTimelineSupported() {
        if (!isInstalled())
            return false;
        // The timeline version check only applies while scene is timeline; for other scenes an
        // installed WeChat is enough.
        if (scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < Build.TIMELINE_SUPPORTED_SDK_INT) {
            errorRes = R.string.wx_timeline_unsupported;
            return false;
        } else {
            return true;
        }
    }

    public boolean isPaySupported() {
        if (!isInstalled()) {
            return false;
        } else if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            errorRes = R.string.wx_pay_unsupported;
            return false;
        } else {
            return true;
        }
    }

    public void initApi(Context context) {
        // Only the first call ever creates the api. It uses the instance's appId field rather than
        // anything from the passed context.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
    }

    public void shareImage(Bitmap bitmap,
                           String description,
                           String title,
                           String mediaTagName,
                           String transaction) {
        //初始化一个WXImageObject对象
        Logger.i("WXBaseApi", "ShareImg" + ":" + scene);
        WXImageObject wxImageObject = new WXImageObject(bitmap);

        //用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage wxThumbMessage = new WXMediaMessage();
        wxThumbMessage.mediaObject = wxImageObject;
        // Null description and title become empty strings; mediaTagName is passed through as
        // given.
        wxThumbMessage.description = description == null ? "" : description;
        wxThumbMessage.title = title == null ? "" : title;
        wxThumbMessage.mediaTagName = mediaTagName;
        // createScaledBitmap can return the source itself when it is already 150x150. The thumb !=
        // bitmap test then stops the caller's bitmap from being recycled.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        wxThumbMessage.thumbData = compressThumbnail(thumb, thumb != bitmap);

        //构造一个Req
        SendMessageToWX.Req thumbReq = new SendMessageToWX.Req();
        //transaction用于唯一标识一个请求
        thumbReq.transaction = transaction;
        thumbReq.message = wxThumbMessage;
        thumbReq.scene = scene;

        //调用api接口发送数据到微信
        api.sendReq(thumbReq);
    }


    public void shareText(String description
            , String cashbackRatio
            , String mediaTagName
            , String transaction) {
        //初始化一个WXTextObject对象
        Logger.i("WXBaseApi", "ShareText");
        WXTextObject wxTextObject = new WXTextObject();
        // With description "Buy now" and ratio "5%", text is "Buy now5%". If only one is
        // non-empty, that one is used. If both are empty, text stays unset.
        if (!StringUtils.isEmpty(cashbackRatio) && !StringUtils.isEmpty(description)) {
            wxTextObject.text = description + cashbackRatio;
        } else {
            if (!StringUtils.isEmpty(cashbackRatio)) {
                wxTextObject.text = cashbackRatio;
            }
            if (!StringUtils.isEmpty(description)) {
                wxTextObject.text = description;
            }
        }

        //用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage wxThumbMessage = new WXMediaMessage();
        wxThumbMessage.mediaObject = wxTextObject;
        // Unlike the image and webpage shares, description is not replaced with an empty string
        // when null.
        wxThumbMessage.description = description;
        wxThumbMessage.mediaTagName = mediaTagName;

        //构造一个Req
        SendMessageToWX.Req thumbReq = new SendMessageToWX.Req();
        //transaction用于唯一标识一个请求
        thumbReq.transaction = transaction;
        thumbReq.message = wxThumbMessage;
        thumbReq.scene = scene;

        //调用api接口发送数据到微信
        api.sendReq(thumbReq);
    }

    public void shareWebpage(Bitmap bitmap,
                             String description,
                             String title,
                             String transaction,
                             String webpageUrl
    ) {
        //初始化一个WXWebpageObject，填写url
        Logger.i("WXBaseApi", "ShareWeb");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage wxThumbMessage = new WXMediaMessage(webpage);
        wxThumbMessage.description = description == null ? "" : description;
        wxThumbMessage.title = title == null ? "" : title;
        // The bitmap must be non-null because it is scaled for the thumbnail.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        wxThumbMessage.thumbData = compressThumbnail(thumb, thumb != bitmap);

        //构造一个Req
        SendMessageToWX.Req thumbReq = new SendMessageToWX.Req();
        //transaction用于唯一标识一个请求
        thumbReq.transaction = transaction;
        thumbReq.message = wxThumbMessage;
        thumbReq.scene = scene;

        //调用api接口发送数据到微信
        api.sendReq(thumbReq);
    }

    public byte[] compressThumbnail(Bitmap originalBmp, boolean shouldRecycle) {
        byte[] data;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 80 into memory. Recycling only after compress keeps the
        // pixels available while they are encoded.
        originalBmp.compress(Bitmap.CompressFormat.JPEG, 80, output);

        if (shouldRecycle) {
            originalBmp.recycle();
        }
        data = output.toByteArray();

        try {
            // Close failures are only printed; the byte array has already been taken.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    public IWXAPI getApi() {
        // Creates and registers the api the same way as initApi if it does not exist yet.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }
        return api;
    }

    public void sendPayRequest(PayReq payReq) {
        // Sends straight away without calling isPaySupported.
        api.sendReq(payReq);
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * 发送第三方登录请求
     *
     * @param state 授权请求的state
     */
    public void sendAuthRequest(String state) {
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info, friend and message permissions. The openId field is filled
        // with the appId.
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message";
        req.state = state;
        req.openId = appId;
        // Makes sure the shared api exists before the auth request is sent.
        api = getApi();
        Logger.i("WXBaseApi", "send the codeReq");
        api.sendReq(req);
    }
}
