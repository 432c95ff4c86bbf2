/*
 * Opens and drives the web page activity from elsewhere in the app. startWebViewWithShare packs
 * the URL, the source tag and the share-button default into intent extras, which WebViewActivity
 * reads in onCreate. closeWebView, reloadWebView and sendRequest reach the live page through
 * WebViewActivity.instance and do nothing while none exists.
 */
package com.sollario.mall.webview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.rensarix.baselibrary.Logger;

import app.util.StringUtils;

/**
 * Description  impl mall webview task
 */
public class WebNavigator {
  private static final WebNavigator instance = new WebNavigator();
  private final String logTag = "WebProvider";

  private WebNavigator() {// singleton
  }

  public static WebNavigator getInstance() {
    return instance;
  }

  public void startWebView(Context context, String from, String title, String loadUrl) {
    startWebViewWithShare(context, from, title, loadUrl, true);
  }

  public void startWebViewWithShare(Context context, String from, String title, String loadUrl, boolean isShareBtnShow) {
    // An empty URL or a null context opens nothing, and launch failures are only logged.
    if (!StringUtils.isEmpty(loadUrl) && context != null) {
      try {
          Intent intent = new Intent();
          intent.setClass(context, WebViewActivity.class);
          intent.putExtra("PathTAG", from);
          intent.putExtra("TAG_URL", loadUrl);
          intent.putExtra("TAG_ShareBtn_Default", isShareBtnShow);
          // Lets a context that is not an activity, such as the application, start the screen,
          // which requires a new task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
      } catch (Exception e) {
        Logger.i(logTag, "ToWebActivity  : " + e.getMessage());
      }
    }
  }

  public void closeWebView() {
    if (WebViewActivity.instance != null)
        WebViewActivity.instance.close();
  }

  public void reloadWebView() {
    if (WebViewActivity.instance != null)
        WebViewActivity.instance.reload();
  }

  public void sendRequest(String data) {
    if (StringUtils.isEmpty(data)) {
      return;
    }
    if (WebViewActivity.instance != null) {
        //带上类型
        JsonObject message = new JsonObject();
        // Wraps the payload for the page and hands it to the fragment's callJs; for example, data
        // abc becomes {"type":"401","data":"abc"}.
        message.addProperty("type", "401");
        message.addProperty("data", data);
        WebViewActivity.instance.callRequest(message.toString());
    }
  }

}
