/*
 * Wraps the WeChat Open SDK for login, account binding, payment, sharing and opening a mini
 * program. Each entry point builds a fresh WXBaseApi bound to the WeChat app id from AppLinks. It
 * checks installation or feature support first, and on failure reports through a toast or dialog
 * chosen by errorTipType. Login, bind and pay store the caller's Handler in the static
 * callbackHandler just before sending the request, so the response side can reach the caller.
 * Every such call overwrites the handler stored by the previous one.
 */
package app.pay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.config.AppLinks;
import app.config.NoticeUtils;

import app.util.StringUtils;

import app.colleague.share.DialogUtils;

import app.wechat.WXBaseApi;

public class WxUtils {

    /**
     * 微信回调Handler
     */
    public static Handler callbackHandler;

    /**
     * 创建微信API
     */
    public static IWXAPI createWxApi(Context context) {
        // Builds a throwaway WXBaseApi only to return its IWXAPI, registered with the same app id
        // every other method uses.
        WXBaseApi helper = new WXBaseApi(context, AppLinks.getInstance().getWechatAppId());
        return helper.getApi();
    }

    /**
     * 创建微信Helper
     */
    public static WXBaseApi createHelper(Context context) {
        return new WXBaseApi(context, AppLinks.getInstance().getWechatAppId());
    }

    /**
     * 获取微信支付请求信息
     */
    public static PayReq buildPayReq(RespPay respPay) {
        Logger.i("maizuo_WXUtil", "getWXPayReq");
        // A null respPay yields null. Otherwise each PayReq field is copied one to one from the
        // server response, with the pay signature going into sign.
        if (respPay == null) return null;
        PayReq payReq = new PayReq();
        payReq.appId = respPay.getAppId();
        payReq.partnerId = respPay.getPartnerId();
        payReq.prepayId = respPay.getPrepayId();
        payReq.nonceStr = respPay.getNonceStr();
        payReq.timeStamp = respPay.getTimeStamp();
        payReq.packageValue = respPay.getPackageValue();
        payReq.sign = respPay.getPaySign();
        return payReq;
    }

    /**
     * 微信绑定
     */
    public static void bindWeChat(Activity activity, Handler handler, int errorTipType) {
        if (activity == null) return;
        Logger.i("maizuo_WXUtil", "toLogin");
        WXBaseApi helper = createHelper(activity);
        // Installation is checked before API support. With errorTipType 1 neither failure shows
        // anything, because showError only acts on the toast type 2.
        if (!helper.isInstalled()) {
            showError(activity, "您尚未安装微信，无法进行微信绑定", errorTipType);
        } else if (!helper.isApiSupported()) {
            showError(activity, activity.getString(2131624175), errorTipType);
        } else {
            // The handler is stored only on the success path, replacing any earlier one. Apart
            // from the error text, the tag passed here, WX_Bind versus WX_Login, is the only
            // difference from login.
            callbackHandler = handler;
            helper.sendAuthRequest("WX_Bind");
        }
    }

    /**
     * 微信登录
     */
    public static void login(Activity activity, Handler handler, int errorTipType) {
        if (activity == null) return;
        Logger.i("maizuo_WXUtil", "toLogin");
        WXBaseApi helper = createHelper(activity);

        if (!helper.isInstalled()) {//是否安装
            showError(activity, "您尚未安装微信，无法进行微信登录", errorTipType);
        } else if (!helper.isApiSupported()) {//是否支持api
            showError(activity, activity.getString(2131624175), errorTipType);
        } else {
            // The handler is set before the request is sent, as in bindWeChat, so it is already in
            // place when the reply comes back.
            callbackHandler = handler;
            helper.sendAuthRequest("WX_Login");
        }
    }

    /**
     * 微信支付
     */
    public static void pay(Activity activity, Handler handler, int errorTipType, RespPay respPay) {
        Logger.i("maizuo_WXUtil", "toPay");
        if (activity == null) return;
        WXBaseApi helper = createHelper(activity);

        // Unlike login and bind, only isPaySupported is checked, and its failure reuses the same
        // string resource as the others.
        if (!helper.isPaySupported()) {
            showError(activity, activity.getString(2131624175), errorTipType);
        } else {
            callbackHandler = handler;
            // buildPayReq returns null for a null respPay, and that value is passed on to
            // sendPayRequest as it is.
            PayReq req = buildPayReq(respPay);
            helper.sendPayRequest(req);
        }
    }

    /**
     * 检查是否支持微信分享
     */
    public static boolean checkShareAvailable(Activity activity, int errorTipType) {
        Logger.i("maizuo_WXUtil", "check_WX_Share");
        if (activity == null) return false;
        WXBaseApi wxBaseApi = new WXBaseApi(activity, AppLinks.getInstance().getWechatAppId());
        //判断是否支持微信朋友圈分享
        if (wxBaseApi.isTimelineSupported()) {
            return true;
        } else {
            Logger.i("maizuo_WXUtil", "!wx_utils.Check_WX_Share");
            // errorTipType 1 shows a one-button alert and 2 a short toast, both with the text of
            // WXBaseApi.errorRes. Any other value shows nothing. False is returned in every
            // unsupported case.
            if (errorTipType == 1) {
                Logger.i("maizuo_WXUtil", "errorTipType == TIP_BY_DIALOG");
                DialogUtils.showAlertDialog(activity, "提醒", activity.getString(WXBaseApi.errorRes), "确定", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener does nothing except forward the click to VdsAgent.
                        VdsAgent.onClick(this, dialog, which);
                    }
                });
            } else if (errorTipType == 2) {
                Logger.i("maizuo_WXUtil", "errorTipType == TIP_BY_TOAST");
                ToastUtils.showShortToast(activity, activity.getString(WXBaseApi.errorRes));
            }
            return false;
        }
    }

    /**
     * 分享网页到微信
     */
    public static void shareWebPage(Activity activity, Bitmap bitmap, String title, String desc, String thumbPath, String webUrl, int scene) {
        Logger.i("maizuo_WXUtil", "shareWeb");
        if (activity == null) return;
        Logger.i("maizuo_WXUtil", "shareWeb  : " + webUrl);
        WXBaseApi helper = new WXBaseApi(activity, AppLinks.getInstance().getWechatAppId());
        // Each share builds its own WXBaseApi and sets the scene on it, so the scene has to be
        // passed on every call. Nothing carries over between shares.
        helper.setScene(scene);
        helper.shareWebpage(bitmap, title, desc, thumbPath, webUrl);
    }

    /**
     * 分享图片到微信
     */
    public static void shareImage(Activity activity, Bitmap bitmap, String title, String desc, String imgUrl, String thumbPath, int scene) {
        Logger.i("maizuo_WXUtil", "shareImg");
        if (activity == null) return;
        WXBaseApi helper = new WXBaseApi(activity, AppLinks.getInstance().getWechatAppId());
        helper.setScene(scene);
        helper.shareImage(bitmap, title, desc, imgUrl, thumbPath);
    }

    /**
     * 分享文本到微信
     */
    public static void shareText(Activity activity, String text, String title, String desc, String thumbPath, int scene) {
        Logger.i("maizuo_WXUtil", "shareText");
        if (activity == null) return;
        WXBaseApi helper = new WXBaseApi(activity, AppLinks.getInstance().getWechatAppId());
        helper.setScene(scene);
        helper.shareText(text, title, desc, thumbPath);
    }

    private static void showError(Activity activity, String text, int errorTipType) {
        // 仅在吐司提示方式下显示
        if (errorTipType == 2) {
            // Unlike checkShareAvailable, dialog type 1 is ignored here, so only type 2 gives the
            // user feedback.
            ToastUtils.showShortToast(activity, text);
        }
    }

    public static void launchMiniProgram(Context context, String toUserName, String path) {
        // Any exception while building or sending the request is logged and swallowed.
        try {
            // A blank mini program id returns before any API object is created. A blank path
            // leaves req.path at its default.
            if (StringUtils.isEmpty(toUserName))//user为空，直接返回
                return;
            // 填应用自己在微信开放平台申请到的appid
            IWXAPI api = WXAPIFactory.createWXAPI(context, AppLinks.getInstance().getWechatAppId());
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = toUserName; // 填小程序原始id
            if (!StringUtils.isEmpty(path))
                req.path = path; //拉起小程序页面的路径
            req.miniprogramType = 0;// 0 正式  1测试  2体验 
            api.sendReq(req);
        } catch (Exception e) {
            Logger.e("maizuo_WXUtil", "LaunchPtogram  : " + e.getMessage());
        }
    }

    public static void launchMiniProgramByParam(Context context) {
        try {
            // Expected form is id|path. For example, abc|pages/index launches abc at pages/index,
            // and a|b|c uses a and b and drops c.
            String miniprogram = NoticeUtils.getInstance().getNotice(context).getProgramParam();// 格式：小程序原始id|页面路径
            if (!StringUtils.isEmpty(miniprogram) && miniprogram.contains("|")) {
                // split takes a regex, so the pipe is escaped. A value such as abc| splits into
                // one element, so index 1 throws and the catch logs it.
                String[] tempLp = miniprogram.split("\\|");
                launchMiniProgram(context, tempLp[0], tempLp[1]);
            }
        } catch (Exception e) {
            Logger.e("maizuo_WXUtil", "LaunchPtogramUserInfo  : " + e.getMessage());
        }
    }

}
