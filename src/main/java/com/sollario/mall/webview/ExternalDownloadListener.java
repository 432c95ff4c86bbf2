/*
 * Hands each WebView download to another app: the download URL is wrapped in an ACTION_VIEW intent
 * and started from the held activity, so the download itself happens outside the WebView.
 */
package com.sollario.mall.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public class ExternalDownloadListener implements DownloadListener {
  private Activity activity;

  public ExternalDownloadListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition,
                              String mimetype, long contentLength) {
    if (activity != null) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      try {
        // With a null activity nothing is started, and when no app resolves the intent the catch
        // drops the download.
        activity.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No installed app can handle this download; ignore it.
      }
    }
  }
}
