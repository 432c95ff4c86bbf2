/*
 * A WebView subclass that draws a 3-pixel horizontal progress bar as a child view and moves it
 * with every scroll so it stays at the top of the visible area. It installs an inner
 * WebChromeClient that shows or hides the bar as pages load. The client allows geolocation only
 * when the current page URL passes the mall or whitelist check, and hands titles, fullscreen
 * custom views and file chooser requests to the listener set by setCallBacklistener. The Android
 * location permission request uses the activity given to setActivity.
 */
package com.sollario.mall.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;

import app.location.service.AnalyticsManager;
import app.util.StringUtils;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Layout editor previews skip all setup below, so the bar, chrome client and zoom settings
        // are never created there.
        if (isInEditMode())
            return;

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 3 pixels high, at x=0, y=0; onScrollChanged rewrites these x and y fields
        // later.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
        addView(progressBar);

        final ChromeClient client = new ChromeClient();
        setWebChromeClient(client);
        // The same client instance is registered with the view, with VdsAgent and, when the
        // privacy flag is false, with AnalyticsManager.
        VdsAgent.setWebChromeClient(this, client);

        if(!PrivacyUtils.getInitPrivacyFlag(context)){
            AnalyticsManager.getInstance().bindWebView(context, this, client);
        }


        //显示webview缩放按钮
        WebSettings webSettings = getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
    }

    /**
     * Requests the first entry of PermissionUtils.permissions with request code 103 only when it
     * is not already granted; both callback bodies are empty, so the result changes nothing here.
     */
    private void requestLocationPermission() {
        if (!PermissionUtils.hasPermission(PermissionUtils.permissions[0], activity)) {
            PermissionUtils.getInstance().requestPermissions(activity, 103, new PermissionUtils.PermissionCallback() {
                @Override
                public void onResult(boolean hasPermission) {

                }

                @Override
                public void onDenied() {

                }
            }, true);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The bar follows the scroll offset, so scrolling down 500 pixels places it at y=500, the
        // top of what is on screen. The cast relies on the AbsoluteLayout params set in the
        // constructor.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        params.x = l;
        params.y = t;
        progressBar.setLayoutParams(params);

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class ChromeClient extends WebChromeClient{
        @Override
        @Nullable
        public Bitmap getDefaultVideoPoster() {
            try {
                // If decoding throws, the exception is dropped and the platform's default poster
                // is returned below.
                return  BitmapFactory.decodeResource(CustomWebView.this.getContext().getResources(), R.drawable.ic_loading_white_big);
            }
            catch (Exception e){

            }
            return super.getDefaultVideoPoster();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // 100 means the load has finished, so the bar is hidden. Any lower value shows the bar
            // again if it was hidden; for example, 40 on a new load makes it visible at 40.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
                }

                progressBar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            String pageUrl = CustomWebView.this.getUrl();
            // The decision uses the URL of the current page, not the requesting origin. The third
            // argument, false, means the answer is not retained, so the prompt fires again next
            // time.
            boolean allow = WebUrlUtils.getInstance().isMallUrl(getContext(), pageUrl) || WebUrlUtils.getInstance().isWhiteListUrl(getContext(), pageUrl);
            callback.invoke(origin, allow, false);
            if (allow) {
                requestLocationPermission();
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(listener!=null){
                listener.onTitleChanged(title);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            if(listener!=null){
                listener.onCustomViewShown(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if(listener!=null){
                listener.onCustomViewHidden();
            }
        }

        // For Lollipop 5.0+ Devices
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells WebView the app handles the chooser, so the listener must
            // deliver the chosen files through this callback.
            fileCallback = filePathCallback;
            String accept = null;
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null  && fileChooserParams.getAcceptTypes().length > 0) {
                accept = "";
                for (String type : fileChooserParams.getAcceptTypes()) {
                    if (!StringUtils.isEmpty(type)) {
                        accept += (accept.isEmpty() ? "" : ",") + type;
                    }
                }
            }
            if (listener != null) {
                // Only the array callback is supplied; uploadCallback is always null on this path.
                listener.onFileChooserRequested(StringUtils.isEmpty(accept) ? null : accept, null, fileCallback);
            }
            return true;
        }
    }


    public interface ChromeEventListener {
        void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback);

        void onFileChooserRequested(String acceptType, ValueCallback<Uri> uploadCallback, ValueCallback<Uri[]> filePathCallback);

        void onTitleChanged(String title);

        void onCustomViewHidden();
    }

    private ProgressBar progressBar;
    private Activity activity;
    /**
     * May be null; each chrome event checks it before forwarding.
     */
    private ChromeEventListener listener;
    private ValueCallback<Uri[]> fileCallback;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setCallBacklistener(ChromeEventListener listener) {
        this.listener = listener;
    }
}
