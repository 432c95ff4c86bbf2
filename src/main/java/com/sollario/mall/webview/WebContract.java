/*
 * Declares what the web page's presenter calls on its screen: reaching the WebView and the current
 * URL, closing, sharing, payment results and login. WebViewPresenter uses getCurrentUrl to vet
 * each page message.
 */
package com.sollario.mall.webview;

import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.third.RespPay;

public interface WebContract extends MvpView {
    /**
     * 获取webView
     *
     * @return
     */
    CustomWebView getWebView();

    /**
     * 处理ActionObject对应的action
     *
     * @param actionObject
     */
    void handleActionObject(ActionObject actionObject);

    /**
     * Given true only when a type-109 message carries businessId "0".
     */
    void setShareButtonVisible(boolean isShow);

    /**
     * 关闭当前界面
     */
    void close();

    /**
     * 打开分享界面
     */
    void openShare(ShareObject shareObject);

    /**
     * 一键分享
     */
    void quickShare(ShareObject shareObject);

    /**
     * 支付结果
     */
    void onPayResult(RespPay respPay);

    void notifyLoginSuccess();

    /**
     * 当前页面地址
     */
    String getCurrentUrl();

}
