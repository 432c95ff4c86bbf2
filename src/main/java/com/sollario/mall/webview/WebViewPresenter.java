/*
 * Serves as the JavaScript bridge and presenter for the web page screen. Pages call
 * ActionDataToApp with a type code, JSON data and a callback name, and the current page URL is
 * first checked against the mall domain and the allow list. The switch then answers through
 * WebUrlUtils.sendCallback, asks the attached WebContract view to close, share, pay or handle an
 * action, posts app events through EventNotifier, or routes unknown types to ActionRouter.
 * Callback names from login requests are kept until LoginCallBack answers them all with the token.
 */
package com.sollario.mall.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.movie.model.entity.response.FilmAudience;
import com.sollario.mall.movie.model.entity.response.FilmAudienceIdentity;

import app.event.EventNotifier;
import app.location.service.UserManager;
import app.order.OrderProvider;
import io.reactivex.disposables.CompositeDisposable;
import app.util.JsonUtils;
import app.util.StringUtils;
import action.ActionRouter;

import java.util.ArrayList;
import java.util.List;

public class WebViewPresenter extends BasePresenter<WebContract> {

    private final String TAG = "WebViewPresenter";

    // 101  获取tocken  回调
    // 102  跳转登陆 回调
    // 103  跳转订单确认页 回调
    // 104  关闭web
    // 105  获取优惠券成功
    // 106  app分享 partTwo
    // 107  app分享  partOne
    // 108  h5支付
    // 109  APP设置分享按钮状态 partTwo
    // 110  获取tocken
    // 111  支付完成
    // 112  绑定手机号成功，支付确认页H5

    private final String Type_GetTocken = "101";

    private final String Type_ToLogin = "102";

    private final String Type_ToOrderConfirm = "103";

    private final String Type_CloseWeb = "104";

    private final String Type_getCoupon_Success = "105";

    private final String Type_App_Share_Data = "106";

    private final String Type_App_Share = "107";

    private final String H5_SudaPAY = "108";

    private final String Hide_Share_Btn = "109";

    private final String Type_Get_Tocken = "110";

    private final String Type_Pay_Complete = "111";

    private final String Type_ModifyMobile_Complete = "112";

    private final String Type_Select_Filmer_Complete = "113";

    private final String Type_AfterSale_Status_refresh= "114";
    private final String Type_LoginOut= "115";

    private final String Type_getCoupon_Success_Type1 = "1";


    private Context context;


    /**
     * Holds the callback names gathered from type-102 messages. Duplicates are kept, so a name
     * recorded twice is answered twice, and LoginCallBack empties the list.
     */
    private List<String> loginHandlerName = new ArrayList<>();

    public static final String JSNAME = "MallBindJs";


    public WebViewPresenter(Context context) {
        this.context = context;
        this.compositeDisposable = new CompositeDisposable();
    }

    public static final int LoginRequestCode = 10;

    /**
     * Sends {"orderId":value} to the named handler, with value inserted as plain text; nothing is
     * sent while no view is attached.
     */
    private void OrderConfirmCallBack(String handlerName, String value) {
        if (isViewAttached()) {
            WebUrlUtils.getInstance().sendCallback(getView().getWebView(), handlerName, "{\"orderId\":\"" + value + "\"}");
        }
    }

    /**
     * Answers the named handler with {"token":...}, using an empty string when the user has no
     * token. The page check is repeated here because LoginCallBack calls this later, when the
     * WebView may show another page, and a page that does not match then gets nothing.
     */
    public void tockenCallBack(String handlerName) {
        String tocken = "";
        if (!StringUtils.isEmpty(UserManager.getInstance().getToken(context))) {
            tocken = UserManager.getInstance().getToken(context);
        }
        if (isViewAttached() && isTrustedPage()) {
            WebUrlUtils.getInstance().sendCallback(getView().getWebView(), handlerName, "{\"token\":\"" + tocken + "\"}");
        }
    }

    // 只应答商城页或白名单页的调用
    private boolean isTrustedPage() {
        // With no view the URL is null, and both matchers return false on an empty URL, so every
        // message is dropped while the view is detached.
        String pageUrl = isViewAttached() ? getView().getCurrentUrl() : null;
        return WebUrlUtils.getInstance().isMallUrl(context, pageUrl) || WebUrlUtils.getInstance().isWhiteListUrl(context, pageUrl);
    }

    /**
     * Runs on the WebView's JavaScript bridge thread, not the UI thread. Any exception is caught
     * and logged, including the one a null type raises in the switch and a non-numeric param in
     * type 103.
     */
    @JavascriptInterface
    public void ActionDataToApp(String type, String data, String handlerName) {
        try {
            Logger.i(TAG, "ActionDataToApp  : " + "actionType: " + type + "\n actionJson:" + data + "\n handlerName:" + handlerName);
            // Messages from pages that are neither the mall nor on the allow list are dropped
            // before any type is handled.
            if (!isTrustedPage()) {
                return;
            }

            switch (type) {
                case Type_GetTocken:// type=101   获取tocken
                    tockenCallBack(handlerName);
                    break;
                case Type_ToLogin://type=102   跳转登录，记录回调名，登录后回传token
                    // The name is stored before the view is notified, so a LoginCallBack that
                    // follows finds it.
                    loginHandlerName.add(handlerName);
                    if (isViewAttached()) {
                        getView().notifyLoginSuccess();
                    }
                    break;

                case Type_ToOrderConfirm://type=103   跳转到订单确认页  params : {"actionType":"1","params":"{"businessId":"30368986","param":"1"}"}
                    ActionObject orderObj = JsonUtils.fromJson(data, ActionObject.class);
                    if (orderObj != null && !StringUtils.isEmpty(orderObj.getBusinessId())) {
                        int firm = 0;
                        if (!StringUtils.isEmpty(orderObj.getParam())) {
                            // For example, param "1" gives firm 1 and an empty param keeps 0; a
                            // non-numeric param throws here, and nothing is opened.
                            firm = Integer.parseInt(orderObj.getParam());
                        }
                        OrderProvider.getInstance().openThirdOrderConfirm(context, orderObj.getBusinessId(), firm);//订单确认页
                    }
                    break;

                case Type_CloseWeb://type=104   关闭web  params : {"actionType":"1","params":"{}"}
                    if (isViewAttached())
                        getView().close();
                    break;
                case Type_getCoupon_Success://type=105   优惠券领劵成功    params : {"actionType":"1","params":"{"businessId":"101"}"}   1:当前用户领取成功
                    ActionObject actionObject = JsonUtils.fromJson(data, ActionObject.class);
                    // Only businessId "1" posts the coupon event; any other value is ignored.
                    if (actionObject != null && !StringUtils.isEmpty(actionObject.getBusinessId())) {
                        if (Type_getCoupon_Success_Type1.equals(actionObject.getBusinessId())) {//1:当前用户领取成功
                            EventNotifier.getInstance().enqueue(EventType.EventType_getCoupon_Success);
                        }
                    }
                    break;
                case Type_App_Share_Data://type=106   app分享     params : ShareObject
                    ShareObject webShareObject = JsonUtils.fromJson(data, ShareObject.class);
                    if (isViewAttached() && webShareObject != null) {
                        getView().openShare(webShareObject);
                    }
                    break;

                case Hide_Share_Btn://type=109   设置分享按钮状态     params : ActionObject(businessId)
                    ActionObject actionObject1 = JsonUtils.fromJson(data, ActionObject.class);
                    if (actionObject1 != null && !StringUtils.isEmpty(actionObject1.getBusinessId())) {
                        // A businessId of "0" shows the share button, and any other non-empty
                        // businessId hides it; an empty one changes nothing.
                        if (isViewAttached())
                            getView().setShareButtonVisible("0".equals(actionObject1.getBusinessId()));
                    }
                    break;

                case Type_App_Share://type=107   app分享一键分享     params : ShareObject   回调
                    ShareObject webShareObject1 = JsonUtils.fromJson(data, ShareObject.class);
                    if (isViewAttached() && webShareObject1 != null) {
                        getView().quickShare(webShareObject1);
                    }
                    break;
                case H5_SudaPAY://type=108  第三方支付    "{"metaData":"","prepayId":"","uniqueId":""}"   回调
                    RespPay pay = JsonUtils.fromJson(data, RespPay.class);
                    if (pay != null && isViewAttached()) {
                        getView().onPayResult(pay);
                    }
                    break;
                case Type_Get_Tocken:// type=110   获取tocken  参数为空 handlerName:{"handlerName":"USER_INFO"} 回调
                    // Handled exactly like type 101.
                    tockenCallBack(handlerName);
                    break;
                case Type_Pay_Complete:// type=111   支付完成
                    ActionObject actionObject11 = JsonUtils.fromJson(data, ActionObject.class);
                    // The parsed action is passed to the view whether or not businessId is set.
                    if (actionObject11 != null && isViewAttached()) {
                        getView().handleActionObject(actionObject11);
                    }
                    break;
                case Type_ModifyMobile_Complete:// type=112 绑定手机号成功，支付确认页H5
                    ActionObject actionObject12 = JsonUtils.fromJson(data, ActionObject.class);
                    // Without a businessId, the event is not posted and the page is not closed.
                    if (actionObject12 != null && !StringUtils.isEmpty(actionObject12.getBusinessId())) {
                        EventNotifier.getInstance().enqueueWithData(EventType.EventType_ModifyMobile_Complate, actionObject12.getBusinessId());
                        if (isViewAttached()) {
                            getView().close();
                        }
                    }
                    break;
                case Type_Select_Filmer_Complete:// type=113
                    // Unlike 112, this always posts the event and always closes the page; the list
                    // stays null when data is empty or does not parse.
                    List<FilmAudienceIdentity> audiences = null;
                    if (!StringUtils.isEmpty(data)) {
                        FilmAudience obj = JsonUtils.fromJson(data, FilmAudience.class);
                        if (obj != null) {
                            audiences = obj.getParam();
                        }
                    }
                    EventNotifier.getInstance().enqueueWithData(EventType.EventType_Select_FilmAudienceIdentity, audiences);
                    if (isViewAttached()) {
                        getView().close();
                    }
                    break;
                case Type_AfterSale_Status_refresh:// 114
                    // Posts the order-status event only when data parses to an ActionObject with a
                    // businessId.
                    if (!StringUtils.isEmpty(data)) {
                        ActionObject actionObject14 = JsonUtils.fromJson(data, ActionObject.class);
                        if (actionObject14 != null && !StringUtils.isEmpty(actionObject14.getBusinessId())) {
                            EventNotifier.getInstance().enqueueWithData(EventType.EventType_Order_Update_Status_H5, actionObject14.getBusinessId());
                        }
                    }
                    break;
                case Type_LoginOut:// 115  退出登录
                    // Logs the user out through UserManager and sends no reply to the page.
                    UserManager.getInstance().logout(context);
                    break;
                default:
                    // Any type not listed above goes to ActionRouter with the raw data and this
                    // presenter's tag as the source.
                    ActionRouter.getInstance().route(context, type, data, TAG);
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "ActionDataToApp  : " + e.getMessage());
        }
    }

    /**
     * Sends the current token to every handler name saved by type 102, in arrival order, and then
     * clears the list. Each reply still needs an attached view and a matching page.
     */
    public void LoginCallBack() {
        Logger.i(TAG, "LoginCallBack");
        if (loginHandlerName != null && loginHandlerName.size() > 0) {
            for (String handlerName : loginHandlerName) {
                tockenCallBack(handlerName);
            }
            loginHandlerName.clear();
        }
    }

    /**
     * Replaces the WebView's user agent with the string that UserAgentUtils.getWebUserAgent builds
     * from the current one. Null settings are skipped, and failures are only logged.
     */
    public void setUserAgentString(WebSettings getSettings) {
        try {
            if (getSettings == null)
                return;

            String userAgentString = getSettings.getUserAgentString();
            getSettings.setUserAgentString(UserAgentUtils.getWebUserAgent(context, userAgentString));
        } catch (Exception e) {
            Logger.i(TAG, "setUserAgentString  : " + e.getMessage());
        }
    }


}
