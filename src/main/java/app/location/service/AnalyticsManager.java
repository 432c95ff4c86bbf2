/*
 * Reports analytics events to the Baidu statistics SDK through one shared instance. initAnalytics
 * configures and starts the SDK, bindWebView attaches it to a web view with its chrome client, and
 * both track methods report an event using the id and name of a BaiduEventEnum value.
 */
package app.location.service;

import android.content.Context;
import android.webkit.WebView;

import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.webview.CustomWebView;

import java.util.HashMap;
import java.util.Map;

import com.baidu.mobstat.StatService;

/**
 * 埋点统计
 */
public class AnalyticsManager {

    private static AnalyticsManager instance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void trackEvent(Context context, BaiduEventEnum baiduEventEnum, String attributeName, String attributeValue) {
        Map<String, String> params = new HashMap<>();
        // A null name or value goes into the HashMap as is, since HashMap accepts null keys and
        // values.
        params.put(attributeName, attributeValue);
        trackEventWithParams(context, baiduEventEnum, params);
    }
    /**
     * 百度埋点统计方法
     */
    public void trackEventWithParams(Context context, BaiduEventEnum baiduEventEnum, Map<String, String> params) {
        // Event id and label both come from the enum constant, and the caller's map goes straight
        // to the SDK as the event's attributes.
        StatService.onEvent(context, baiduEventEnum.getEventId(), baiduEventEnum.getEventName(), params);
    }

    /**
     * 百度统计sdk 的 webview 注入
     */
    public void bindWebView(Context context, WebView webView, CustomWebView.ChromeClient webChromeClient) {
        StatService.trackWebView(context, webView, webChromeClient);
    }

    /**
     * 百度统计sdk 初始化
     */
    public void initAnalytics(Context context) {
        StatService.setAuthorizedState(context, false);
        StatService.autoTrace(context, true, true);
        StatService.start(context);
    }
}
