/*
 * Receives callbacks from the WeChat SDK for login or bind authorization and for message sharing,
 * passes each result on to the app, then closes. onCreate and onNewIntent both hand the incoming
 * intent to an IWXAPI built by WxUtils, which calls back onReq or onResp on this activity.
 * Authorization results go out as Handler messages on WxUtils.callbackHandler and are told apart
 * by the request's state string. Share results become a short text dispatched through
 * ImmediateNotifier.
 */
package com.sollario.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.event.ImmediateNotifier;

import app.pay.WxUtils;
import com.sollario.mall.base.utils.EventType;

/**
 * 微信登录授权与分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having
     * already run.
     */
    private IWXAPI api;

    // 处理微信发来的消息
    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // The cast assumes the message carries an app-extend object; any other media type throws
        // ClassCastException here.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
        msg.append("description: ");
        msg.append(wxMsg.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(obj.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(obj.filePath);

        Logger.d("req", "goToShowMsg");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WxUtils.createWxApi(this);
        // Hands the launching intent to the SDK, which routes it to onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);

        Logger.d("WXEntryActivity", "onCreate");
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Replacing the stored intent keeps getIntent in step with the callback being delivered
        // when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        String openId;
        System.out.println("openid = " + req.openId);
        openId = req.openId;
        Logger.d("req", "openId:" + openId);
        // Only show-message requests from WeChat are acted on; every other request type is logged
        // and ignored.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response still finishes the activity, so the screen never stays open with nothing
        // to do.
        if (resp == null) {
            finish();
            return;
        }
        System.out.println("resp.getType() : " + resp.getType());

        // 登录授权回调
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp r = (SendAuth.Resp) resp;
            String code = r.code;
            String state = r.state;

            System.out.println("code received: " + (code != null));
            System.out.println("state = " + state);

            // The state echoes what the auth request sent, and it alone decides the message code:
            // 11 for login, 12 for bind, with the auth code in obj. Any other state is dropped. If
            // no handler is registered, the code is lost.
            if ("WX_Login".equals(state)) {
                if (WxUtils.callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = 11; // 登录授权成功
                    msg.obj = code;
                    WxUtils.callbackHandler.sendMessage(msg);
                }
            } else if ("WX_Bind".equals(state)) {
                if (WxUtils.callbackHandler != null) {
                    Message msg = new Message();
                    msg.what = 12; // 绑定授权成功
                    msg.obj = code;
                    WxUtils.callbackHandler.sendMessage(msg);
                }
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {// 分享消息的回调
            int ret = resp.errCode;
            String str = "";
            // Maps the SDK error code to a result text. For example, ERR_USER_CANCEL yields the
            // cancel text, and any unlisted code falls through to the generic one.
            switch (ret) {
                case BaseResp.ErrCode.ERR_OK:
                    str = "分享成功";
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    str = "分享取消";
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    str = "分享被拒绝";
                    break;
                default:
                    str = "分享返回";
                    break;
            }
            String transaction = resp.transaction;
            if (null != transaction) {
                System.out.println("transaction:" + transaction);
            } else {
                System.out.println("transaction is null");
            }
            // 通知分享结果
            ImmediateNotifier.getInstance().dispatch(EventType.EventType_SHARE_WX_RETURN, str);
        }
        // Runs for every non-null response, including types that neither branch handles, so each
        // callback closes the activity.
        finish();
    }
}
