// Stand-in for the Baidu Mobile Statistics (MTJ) SDK, written from the app's calls: nothing is recorded or sent.
package com.baidu.mobstat;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public final class StatService {
    private StatService() {
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, String> attributes) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void autoTrace(Context context, boolean trackActivity, boolean trackFragment) {
    }

    public static void start(Context context) {
    }

    public static void trackWebView(Context context, WebView webView, WebChromeClient client) {
    }
}
