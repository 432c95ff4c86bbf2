/*
 * Starts a third-party payment chosen by a numeric pay type and converts each SDK's result into
 * one of four PayCallback events. pay stores the caller's callback in the singleton, so a later
 * pay call replaces the callback that earlier results would reach. Alipay, WeChat and H5 results
 * arrive as Messages on the shared handler. CCB results arrive through a listener object, and
 * UnionPay results arrive through the ImmediateNotifier event registered at start. Every entry
 * point routes its outcome through onPaySuccess, onPayCancel or onPayFail, which do nothing when
 * no callback is set.
 */
package com.sollario.mall.orders.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayPlatform;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.base.utils.EventType;
import com.unionpay.UPPayAssistEx;
import com.sollario.mall.webview.WebNavigator;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.cinema.NavigationUtils;
import app.pay.AliPayUtils;
import app.pay.WxUtils;
import app.util.StringUtils;

import java.util.Map;

public class SdkPayUtils {
    /**
     * Created when the class is first initialised, and the handler field below is created with it.
     */
    private static final SdkPayUtils instance = new SdkPayUtils();

    private final String tag = "SDKPayUtils";

    private PayCallback callback;

    public static SdkPayUtils getInstance(){
        return instance;
    }

    /**
     * The callback is stored before validation, so even invalid input is reported to this caller
     * as a failure with a null message.
     */
    public void pay(Activity activity, int payType, RespPay payEntity, PayCallback callback) {
        setPayCallback(callback);

        // A pay type of 0, a missing activity or missing payment data stop here, before any SDK is
        // called.
        if (payType == 0 || payEntity == null || activity == null) {
            onPayFail(null);
            return;
        }

        try {
            // Each SDK branch except WeChat first requires a non-empty pay sign and fails with the
            // same message otherwise; WeChat receives the whole payEntity.
            if (payType == 11) {
                // 支付宝
                if (StringUtils.isEmpty(payEntity.getPaySign())) {
                    onPayFail("支付信息异常");
                    return;
                }

                AliPayUtils.getInstance().pay(activity, payEntity.getPaySign(), handler);

            } else if (payType == 21) {
                // 微信
                Logger.i(tag, "go to wx pay");

                WxUtils.pay(activity, handler, 2, payEntity);

            } else if (payType == 5) {
                Logger.i(tag, "go to CCB pay");

                if (StringUtils.isEmpty(payEntity.getPaySign())) {
                    onPayFail("支付信息异常");
                    return;
                }

                // 需先安装建行手机银行APP
                String packageName = "com.chinamworld.main";
                // The CCB SDK is started only when this package is installed on the device.
                boolean isApp = NavigationUtils.isAppInstalled(activity, packageName);
                // When the banking app is missing, a toast is shown and the callback reports a
                // failure.
                if(!isApp){
                    ToastUtils.showShortToast(activity, "需先安装建行手机银行APP");
                    onPayFail(null);
                    return;
                }

                startCcbPay(activity, payEntity.getPaySign());
            } else if(PayTypeUtils.isUnionPay(payType)){
                Logger.i(tag, "go to wx UnionPay");

                if (StringUtils.isEmpty(payEntity.getPaySign())) {
                    onPayFail("支付信息异常");
                    return;
                }

                startUnionPay(activity,payEntity.getPaySign(), payType);
            } else if (payType == 41) {
                if (StringUtils.isEmpty(payEntity.getPaySign())) {
                    onPayFail("支付信息异常");
                    return;
                }

                startH5Pay(activity, payEntity.getPaySign());

            } else if (payType == 6) {
                if (StringUtils.isEmpty(payEntity.getPaySign())) {
                    onPayFail("支付信息异常");
                    return;
                }

            }
        } catch (Exception ex) {
            // Any exception thrown while starting an SDK is logged and turned into a failure with
            // a null message.
            Logger.i(tag, "paySDK  : " + ex.getMessage());
            onPayFail(null);
        }
    }

    /**
     * Public, so a host can redirect results without starting a new payment; results always go to
     * whichever callback was set last.
     */
    public void setPayCallback(PayCallback payCallback) {
        this.callback = payCallback;
    }

    private void onPayCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private void onPayFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    private void onPaySuccess() {
        if (callback != null) {
            callback.onSuccess();
        }
    }


    // 建行支付
    private void startCcbPay(Activity activity, String sign) {
        try {
            CcbPayPlatform.Builder platformRequest = new CcbPayPlatform.Builder();
            // The pay sign is passed as the SDK's parameter string, and results come back through
            // ccbCallback.
            platformRequest.setActivity(activity)  //设置上下文activity对象
                    .setListener(ccbCallback)//设置支付结果回调
                    //服务器签名生成的支付参数
                    .setParams(sign).
                    setPayStyle(Platform.PayStyle.APP_PAY)
                    .build()
                    .pay();
        } catch (Exception ex) {
            Logger.e(tag, "ccbPay  : " + ex.getMessage());
            // Only errors thrown while building or starting the request are reported here; payment
            // outcomes come through ccbCallback.
            onPayFail(null);
        }
    }

    private void startUnionPay(Activity activity,String payData, int payType) {

        Logger.i(tag, "UnionPay  : " + payData);

        // Registers the listener on every union payment, and it receives the result string back
        // from that notifier. Payment mode "00" is passed on each start.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_UnionPay_CallBack, unionPayCallback);

        // A non-empty SE type for this pay type selects the SE payment entry point; otherwise the
        // standard UnionPay start is used.
        String seType = UnionPayEnum.getSeType(payType);
        if (!StringUtils.isEmpty(seType)) {
            UPPayAssistEx.startSEPay(activity, null, null, payData, "00", seType);
        } else {
            UPPayAssistEx.startPay(activity, null, null, payData, "00");
        }

    }

    private final int MSG_ALIPAY = 1;
    private final int MSG_WX_PAY = 10;
    private final int MSG_H5_PAY = 41;

    /**
     * Created with no Looper argument, so it binds to the thread that initialises the class, and
     * all three message kinds run there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The message object is the result map produced by the Alipay SDK; its status
                // string picks success, cancel or failure.
                case MSG_ALIPAY: {
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    String resultStatus = AliPayUtils.getInstance().getResultStatus(payResult);

                    Logger.i(tag, "handleMessage  : " + resultStatus);
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        onPaySuccess();

                    } else {
                        // "6001"为取消支付
                        if (TextUtils.equals(resultStatus, "6001")) {
                            onPayCancel();
                        } else {
                            // 其他值就可以判断为支付失败，（包含系统错误的情况）
                            onPayFail("支付失败");
                        }
                    }
                    break;
                }
                case MSG_WX_PAY: {
                    //微信支付回调
                    Logger.i(tag, "====msg===WX");
                    Logger.i(tag, "====msg===:" + msg.arg1);
                    //判断是否支付成功
                    if (msg.arg1 == 0) {
                        onPaySuccess();
                    } else if (msg.arg1 == -2) {
                        onPayCancel();
                    } else {
                        onPayFail(null);
                    }
                    break;
                }

                // The code value 41 matches the H5 pay type; the message object is the
                // ActionObject posted by the callback that startH5Pay registered.
                case MSG_H5_PAY: {
                    if (msg.obj != null)
                        handleH5PayResult((ActionObject) msg.obj);
                    break;
                }
            }
        }
    };

    private void handleH5PayResult(ActionObject action) {
        try {
            // An empty businessId produces no callback at all, so the caller gets neither success
            // nor failure.
            if (action != null && !StringUtils.isEmpty(action.getBusinessId())) {

                // The trade status is parsed from childId; a non-numeric value throws, is logged,
                // and no callback is made.
                int tradeStatus = Integer.parseInt(action.getChildId());
                if(callback!=null)
                    callback.onH5PayResult(action.getBusinessId(), tradeStatus);
            }
        } catch (Exception ex) {
            Logger.e(tag, "H5payOk  : " + ex.getMessage());
        }
    }

    //建行的支付回调
    CcbPayResultListener ccbCallback = new CcbPayResultListener() {
        @Override
        public void onSuccess(Map<String, String> map) {
            Logger.i(tag, "onSuccess  : " + map);
            // The SDK's result map is only logged entry by entry; any map the SDK reports as
            // success becomes onSuccess regardless of its contents.
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                Map.Entry pair = (Map.Entry) stringStringEntry;
                Logger.i(tag, "key --" + pair.getKey() + "  value --" + pair.getValue());
            }
            onPaySuccess();
        }

        @Override
        public void onFailed(String s) {
            Logger.i(tag, "失败 --" + s);
            // The SDK's failure text is passed on unchanged as the failure message.
            onPayFail(s);
        }
    };

    private ImmediateCallback unionPayCallback = new ImmediateCallback() {
        @Override
        public void onImmediate(Object obj) {
            if (obj == null) return;

            try{
                // The notifier result is expected as a String, compared case-insensitively; any
                // value other than success, fail or cancel is ignored, and a non-String object
                // throws, which is logged.
                String payResult = (String) obj;
                Logger.i(tag, "UnionPay CallBack  : " + payResult);
                if (payResult.equalsIgnoreCase("success")) {
                    onPaySuccess();
                } else if (payResult.equalsIgnoreCase("fail")) {
                    onPayFail(null);
                } else if (payResult.equalsIgnoreCase("cancel")) {
                    onPayCancel();
                }
            } catch (Exception ex) {
                Logger.i(tag, "UnionPay CallBack  : " + ex.getMessage());
            }
        }
    };

    public interface PayCallback {
        void onCancel();

        void onSuccess();

        // h5页面返回
        void onH5PayResult(String businessId, int status);

        void onFail(String msg);
    }

    private void startH5Pay(Activity activity, String paySign) {

        // This repeats the sign check in pay, so the method also fails cleanly if it is called
        // from any other path.
        if (StringUtils.isEmpty(paySign)) {
            onPayFail("支付信息异常");
            return;
        }

        // A fresh listener is registered on each H5 payment. The result is posted
        // through handler so the callback runs on the handler's thread.
        ImmediateNotifier.getInstance().registerCallback(EventType.Scene_H5Pay_CallBack, new ImmediateCallback() {
            @Override
            public void onImmediate(Object obj) {
                if (null != obj && null != handler) {
                    Message message = new Message();
                    message.what = MSG_H5_PAY;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }
        });

        // The pay sign is the address loaded by the web view; the result comes back later through
        // the callback registered above.
        WebNavigator.getInstance().startWebView(activity, "SDKPayUtils", null, paySign);

    }

}
