/*
 * Receives WeChat Pay results from the SDK and hands them to the app before closing. onCreate and
 * onNewIntent pass the intent to an IWXAPI from WxUtils, which calls onResp; incoming requests are
 * ignored. The outcome reaches the app as a Handler message on WxUtils.callbackHandler, then the
 * response details are logged and the activity finishes.
 */
package com.sollario.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.pay.WxUtils;

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WxUtils.createWxApi(this);
        api.handleIntent(getIntent(), this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With no handler registered, the result is not delivered, but it is still logged and the
        // activity still closes.
        if (WxUtils.callbackHandler != null) {
            Message msg = new Message();
            msg.what = 10; // 支付结果

            if (resp == null) {
                // A null response is reported as arg1 -1. Otherwise arg1 carries the SDK errCode,
                // so receivers read the outcome from arg1 alone.
                msg.arg1 = -1;
            } else {
                Logger.d(TAG, "onPayFinish, errCode = " + resp.errCode);
                msg.arg1 = resp.errCode;
            }
            WxUtils.callbackHandler.sendMessage(msg);
        }

        if (null != resp) {
            // The cast assumes every response delivered to this activity is a payment response.
            PayResp payresp = (PayResp) resp;
            Logger.d(TAG, "onPayFinish, payresp.prepayId = " + payresp.prepayId);
            Logger.d(TAG, "onPayFinish, payresp.returnKey = " + payresp.returnKey);
            Logger.d(TAG, "onPayFinish, payresp.extData = " + payresp.extData);
            Logger.d(TAG, "onPayFinish, payresp.errCode = " + payresp.errCode);
        }

        finish();
    }

}
