/*
 * Hosts one WebView page that loads mall URLs through a transfer address carrying the login token
 * and opens other URLs directly. The view is created lazily by getWebView, which sets up the
 * settings, the JavaScript bridge to the presenter, the WebViewClient and the chrome callbacks.
 * The chrome callbacks drive full-screen video, page titles and file choosing. The WebViewClient
 * keeps currentUrl up to date, and that URL keys the share data and the thumbnail guess used by
 * shareLocal. Payment, share and action requests arrive through the WebContract methods, and
 * results go back to the page through callJs.
 */
package com.sollario.mall.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseActivity;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.share.ShareObject;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.third.RespPay;
import com.sollario.mall.orders.utils.SdkPayUtils;

import app.location.service.UserManager;
import app.config.ConfigUtils;
import app.event.EventNotifier;
import app.event.ImmediateNotifier;
import app.navigation.address.UserProvider;
import app.photopicker.ImagePickerPopup;
import share.ShareHelper;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class WebFragment extends MvpMallBaseFragment<WebContract, WebViewPresenter> implements WebContract {

    /**
     * Created once by getWebView; stays null until a load, reload or callJs first asks for it, so
     * onDestroy and handleBack check it for null.
     */
    private CustomWebView webView;
    /**
     * Bundle key shared by newInstance and initArguments; both must use the same string.
     */
    private static String TAG_IS_HIDDEN_TitleBar = "TAG_IS_HIDDEN_TitleBar";
    private String pathTag;
    private String url;
    private String title;
    /**
     * Written on the UI thread by the page callbacks and read in shouldInterceptRequest, which
     * WebView calls off the UI thread, hence volatile.
     */
    private volatile String currentUrl;
    private boolean hideTitleBar;
    private final String TAG = "WebFragment";
    private ImagePickerPopup filePopup;
    /**
     * Callback from the WebView for the current full-screen view; non-null only between
     * onCustomViewShown and onCustomViewHidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * At most one of these two pending chooser callbacks is answered per request; each is set to
     * null once it has received a value.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    private boolean isExiting;
    private boolean hideNavButton = false;
    /**
     * Page URL to share targets ("wx:chat", "wx:moment"), filled by openShare and read by
     * shareLocal.
     */
    private Map<String, Map<String, ShareObject>> shareDataMap = new HashMap<>();
    /**
     * Page URL to first image URL seen while it loaded; synchronized because
     * shouldInterceptRequest writes it from a WebView worker thread.
     */
    private Map<String, String> thumbUrlMap = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Shows the picker popup for a page file input: an accept type that FileUtil.isVideo accepts
     * selects source type 2, and any other or empty type selects 1. The popup and its listener are
     * built on the first call only, and later calls just switch the source type.
     */
    private void showFileChooser(String acceptType) {
        try {
            // Reset so that closing the popup without choosing an option answers the page with
            // null.
            pickerState = 0;
            int innerType = 1;
            if (!StringUtils.isEmpty(acceptType)) {
                if (FileUtil.isVideo(acceptType)) {
                    innerType = 2;
                } else {
                    innerType = 1;
                }
            }
            if (filePopup == null) {
                filePopup = new ImagePickerPopup(context, innerType, (BaseActivity) getActivity());
                filePopup.setMaxDuration(0);
                filePopup.setListener(new ImagePickerPopup.PickerListener() {
                    @Override
                    public void onRequestPermission() {
                        // A permission request ends this pick attempt, so the pending callback is
                        // answered with null and cleared.
                        if (filePathCallbacks != null) {
                            filePathCallbacks.onReceiveValue(null);
                            filePathCallbacks = null;
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }

                    @Override
                    public void onOptionSelected(int pick) {
                        pickerState = pick;
                    }

                    @Override
                    public void onPopupDismissed() {
                        // An option was chosen, so the activity result will answer the callback
                        // instead; answering here too would reply twice.
                        if (pickerState > 0) {
                            return;
                        }
                        if (filePathCallbacks != null) {
                            filePathCallbacks.onReceiveValue(null);
                            filePathCallbacks = null;
                        } else if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                            filePathCallback = null;
                        }
                    }
                });
                filePopup.configure();
            } else {
                filePopup.setSourceType(innerType);
            }
            PopupWindow popupWindow = filePopup;
            View rootView = findView(R.id.webview);
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            // Reports the same showAtLocation to the VdsAgent instrumentation; the popup itself is
            // shown by the line above.
            VdsAgent.showAtLocation(popupWindow, rootView, Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            Logger.e(TAG, "choosePicture  : " + e.getMessage());
        }
    }

    /**
     * 0 while the picker is open with nothing chosen; set to the chosen option by
     * onOptionSelected.
     */
    private int pickerState = 0;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FileUtil.FLAG_CHOOSE_IMG && requestCode != FileUtil.FlAG_CHOOSE_VIDEO && requestCode != FileUtil.FLAG_CAPTURE_VIDEO && requestCode != FileUtil.FLAG_CHOOSE_CINEMA) {
            return;
        }

        if (filePathCallbacks == null) {
            return;
        }
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FileUtil.FLAG_CHOOSE_CINEMA) {
                // For the FLAG_CHOOSE_CINEMA code, FileUtil resolves the file path, using the
                // popup's image file name when a popup exists; an empty path gives null.
                String retFile = FileUtil.getChooseFileWithActivityResult(getActivity(), filePopup == null ? null : filePopup.getImageFileName(), requestCode, resultCode, data);
                if (!StringUtils.isEmpty(retFile)) {
                    results = new Uri[]{Uri.fromFile(new File(retFile))};
                } else {
                    results = null;
                }
            } else if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                // A multi-select result becomes one Uri per clip item, e.g. three picked images
                // give an array of length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // A single data string, when present, replaces any clip-data array with a
                // one-element array.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }

        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

    /**
     * Turns cookies on and deletes session and persistent cookies, so each newly created WebView
     * starts with no cookies; any failure is only logged.
     */
    private void clearCookies(WebView webView) {
        try {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(webView.getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieSyncManager.sync();//同步通知

        } catch (Exception ex) {
            Logger.e(TAG, "clearCookie  : " + ex.getMessage());
        }

    }

    /**
     * Flips the requested orientation from the current configuration: portrait asks for landscape
     * and anything else asks for portrait. Used on both entering and leaving full-screen video.
     */
    private void toggleOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Logger.i(TAG, "横屏");
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            Logger.i(TAG, "竖屏");
        }
    }

    /**
     * Reads the values stored by newInstance and then builds the views and starts loading; called
     * from onCreateView once rootView exists, because initView2 looks views up through it.
     */
    private void initArguments() {
        Bundle bundle = getArguments();
        pathTag = bundle.getString("PathTAG");
        url = bundle.getString("TAG_URL");
        title = bundle.getString("TAG_Title");
        hideTitleBar = bundle.getBoolean(TAG_IS_HIDDEN_TitleBar);
        // Applies the default share-button visibility before any page has asked for a change.
        setShareButtonVisible(bundle.getBoolean("TAG_ShareBtn_Default"));
        if (!StringUtils.isEmpty(url)) {
            if (url.equals(ConfigUtils.getInstance().getConfig(getHostActivity()).getMovieUrl())) {
            } else if (url.equals(ConfigUtils.getInstance().getConfig(getHostActivity()).getSetPwdUrl())) {
            }
        }
        initView2();
    }

    @Override
    public void initView2() {
        super.initView2();
        setTitleText("");
        View fullScreenLayout = findView(R.id.layFullScreen);
        fullScreenLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fullScreenLayout, View.GONE);
        View closeButton = findView(R.id.imgRight);
        closeButton.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(closeButton, View.INVISIBLE);
        // Right header button finishes the host activity.
        findView(R.id.imgRight).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Also reached from handleActionObject after a payment callback.
                close();
            }
        });
        findView(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareLocal();
            }
        });
        // With hideNavButton set, the header view is hidden, which also hides its back handler.
        if (hideNavButton) {
            View headerView = findView(R.id.webview_headerView);
            headerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(headerView, View.GONE);
        }
        findView(R.id.webview_headerView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                handleBack();
            }
        });
        findView(R.id.imgCloseFull).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    View fullScreen = findView(R.id.layFullScreen);
                    fullScreen.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(fullScreen, View.GONE);
                    // Telling the WebView its custom view is hidden lets it leave full screen; the
                    // chrome listener then restores the layout.
                    if (null != customViewCallback) {
                        customViewCallback.onCustomViewHidden();
                    }
                } catch (Exception ex) {
                    Logger.e(TAG, "onClick  : " + ex.getMessage());
                }
            }
        });
        loadUrl(url);
        // Set right after loading so that share data and thumbnails are keyed by the start URL
        // before onPageStarted runs.
        currentUrl = url;
        findView(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Reloads whatever page the WebView currently shows.
                reloadPage();
            }
        });
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retrying from the error view reloads the initial url field, not the page that
                // failed.
                loadUrl(url);
            }
        });
    }

    @Override
    public void handleActionObject(final ActionObject actionObject) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != actionObject) {
                    if (!StringUtils.isEmpty(actionObject.getBusinessId())) {
                        ImmediateNotifier.getInstance().dispatch(EventType.Scene_H5Pay_CallBack, actionObject);
                        close();
                    }
                }
            }
        });
    }

    @Override
    public void openShare(ShareObject shareObject) {
        Map<String, ShareObject> shareMap = new HashMap<>();
        shareMap.put("wx:chat", shareObject);
        shareMap.put("wx:moment", shareObject);
        shareDataMap.put(currentUrl, shareMap);
        Logger.i(TAG, "setShareData: " + shareObject);
    }

    @Override
    public void onPayResult(RespPay respPay) {
        if (null != respPay) {
            if (!StringUtils.isEmpty(respPay.getPayType())) {
                Logger.i(TAG, "paySDK  : " + respPay.getPayType());
                int type = Integer.parseInt(respPay.getPayType());
                SdkPayUtils.getInstance().pay(getActivity(), type, respPay, new SdkPayUtils.PayCallback() {
                    @Override
                    public void onCancel() {
                        String ret = "{\"type\":\"402\",\"data\":\"-1\"}";
                        callJs(ret);
                    }

                    @Override
                    public void onSuccess() {
                        String ret = "{\"type\":\"402\",\"data\":\"0\"}";
                        callJs(ret);
                    }

                    @Override
                    public void onH5PayResult(String orderNo, int type) {
                        String ret = "{\"type\":\"402\",\"data\":\"0\"}";
                        callJs(ret);
                    }

                    @Override
                    public void onFail(String info) {
                        String ret = "{\"type\":\"402\",\"data\":\"999\"}";
                        callJs(ret);
                    }


                });
            }
        }
    }

    @Override
    public void setShareButtonVisible(final boolean visible) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View shareView = findView(R.id.ivShare);
                int visibility = visible ? View.VISIBLE : View.GONE;
                shareView.setVisibility(visibility);
                VdsAgent.onSetViewVisibility(shareView, visibility);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public CustomWebView getWebView() {
        if (webView == null) {
            webView = (CustomWebView) findView(R.id.webview);
            webView.setActivity(getActivity());
            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, HTTPS pages may not load HTTP subresources.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            //clearCookie
            clearCookies(webView);
            //关闭webView中缩放按钮
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("gbk");
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            // 页面加载完成前不加载网络图片
            webSettings.setBlockNetworkImage(true);
            // 禁止保存密码
            webSettings.setSavePassword(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            // 支持网页数据库
            webSettings.setDatabaseEnabled(true);

            // 支持地理定位
            webSettings.setGeolocationEnabled(true);

            // 支持DomStorage
            webSettings.setDomStorageEnabled(true);

            // 启用插件支持
            webSettings.setPluginState(WebSettings.PluginState.ON);

            //设置支持最大缓存
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

            //设置数据库缓存路径
            webSettings.setDatabasePath(getHostActivity().getApplicationContext().getDir("database", 0).getPath());

            // 设置Web视图应用缓存路径
            webSettings.setAppCachePath(getHostActivity().getApplicationContext().getCacheDir().getAbsolutePath());

            //允许文件查看
            webSettings.setAllowFileAccess(true);

            webSettings.setAppCacheEnabled(true);

            // 设置User-Agent
            getPresenter2().setUserAgentString(webSettings);

            // Any page loaded in this WebView can call the presenter's JavaScript interface
            // methods through this name.
            webView.addJavascriptInterface(getPresenter2(), "MallBindJs");

            // 设置下载文件监听
            webView.setDownloadListener(new ExternalDownloadListener(getHostActivity()));

            webView.requestFocus();

            webView.setFocusable(true);
            webView.setClickable(true);
            // This client must be set before the first loadUrl so that page start, override and
            // interception go through it.
            webView.setWebViewClient(webViewClient);
            webView.setCallBacklistener(new CustomWebView.ChromeEventListener() {
                @Override
                public void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback) {
                    try {
                        toggleOrientation();
                        View fullScreen = findView(R.id.layFullScreen);
                        fullScreen.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(fullScreen, View.VISIBLE);
                        FrameLayout videoContainer = (FrameLayout) findView(R.id.videoContainer);
                        videoContainer.addView(view);
                        customViewCallback = callback;
                    } catch (Exception ex) {
                        Logger.e(TAG, "onShowCustomView  : " + ex.getMessage());
                    }
                }

                @Override
                public void onTitleChanged(String title) {
                    Logger.i(TAG, "onReceivedTitle  : Title  " + title);
                    try {
                        if (!StringUtils.isEmpty(title)) {
                            String webUrl = webView.getUrl();
                            if (!webUrl.contains(title)) {
                                setTitleText(title);
                            }
                        }
                    } catch (Exception ex) {
                        Logger.e(TAG, "getTitle  : " + ex.getMessage());
                    }
                }

                @Override
                public void onCustomViewHidden() {
                    try {
                        toggleOrientation();
                        webView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
                        View fullScreen = findView(R.id.layFullScreen);
                        fullScreen.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(fullScreen, View.GONE);
                        FrameLayout videoContainer = (FrameLayout) findView(R.id.videoContainer);
                        videoContainer.removeAllViews();
                        customViewCallback = null;
                    } catch (Exception ex) {
                        Logger.e(TAG, "onHideCustomView  : " + ex.getMessage());
                    }
                }

                @Override
                public void onFileChooserRequested(String acceptType, ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbacks) {
                    WebFragment.this.filePathCallback = filePathCallback;
                    WebFragment.this.filePathCallbacks = filePathCallbacks;
                    showFileChooser(acceptType);
                }
            });
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of BACK is handled; returning the handleBack result lets
                    // the key pass on when there was no page history.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return handleBack();
                        }
                    }
                    return false;
                }
            });
        }
        return webView;
    }

    /**
     * 关闭页面
     */
    @Override
    public void close() {
        // Finishes the whole host activity rather than popping this fragment.
        getHostActivity().finish();
    }

    /**
     * 允许外部调用的退出或返回
     *
     * @return 是否已在网页内返回
     */
    public boolean handleBack() {
        // The order matters: page history comes first, then closing. With hideNavButton set and no
        // history it returns false and does nothing, so the caller handles the back press.
        isExiting = true;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (!hideNavButton) {
            close();
            return false;
        }
        return false;
    }

    /**
     * Tracks the current URL, chooses which URLs stay in the WebView, lifts the image block when a
     * page finishes, and records a thumbnail candidate per page.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!StringUtils.isEmpty(url)) {
                currentUrl = url;
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String overrideUrl) {
            Logger.i(TAG, "shouldOverrideUrlLoading:" + overrideUrl);
            try {
                if (StringUtils.isEmpty(overrideUrl) || view == null) {
                    return super.shouldOverrideUrlLoading(view, overrideUrl);
                } else if (overrideUrl.startsWith("img://")) {
                    Logger.i(TAG, "img = " + overrideUrl);
                    return false;
                } else if (overrideUrl.toLowerCase().startsWith("http") || overrideUrl.toLowerCase().startsWith("https")
                        || overrideUrl.toLowerCase().startsWith("file")) {
                    return false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(overrideUrl));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception ex) {
                Logger.e(TAG, "shouldOverrideUrlLoading  : " + ex.getMessage());
                return true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.i(TAG, "onPageFinished URL:" + url);
            super.onPageFinished(view, url);
            // Lifts the image block set in getWebView now that the page has loaded.
            view.getSettings().setBlockNetworkImage(false);
            if (!StringUtils.isEmpty(url)) {
                currentUrl = url;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.i(TAG, "onReceivedError");
            // The message depends on the fragment's initial url field: only an empty one gets the
            // explicit no-address text.
            if (StringUtils.isEmpty(url)) {
                showErrorView("无请求地址");
            } else {
                showErrorView(null);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends form data when a page is reloaded after a POST.
            resend.sendToTarget();
            Logger.i(TAG, "onFormResubmission");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load, so pages with certificate errors never display.
            handler.cancel();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            // Copied once so the check and the put below use the same key even if a new page
            // starts meanwhile.
            String pageUrl = currentUrl;
            synchronized (thumbUrlMap) {
                // Only the first .png, .jpg or .jpeg request per page is kept; the match is on the
                // URL end, so "a.png?x=1" does not count.
                if (StringUtils.isEmpty(thumbUrlMap.get(pageUrl))) {
                    if (!StringUtils.isEmpty(url)) {
                        if (url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg")
                                || url.toLowerCase().endsWith(".jpeg")) {
                            thumbUrlMap.put(pageUrl, url);
                        }
                    }
                }
            }
            // Nothing is replaced; the WebView loads every request itself.
            return super.shouldInterceptRequest(webView, url);
        }

    };

    /**
     * Shares the current page, using openShare data when there is some. Otherwise it builds a URL
     * share from the page address, WebView title and recorded thumbnail, with the address as
     * description. The fallback map is not stored, so it is rebuilt on each tap.
     */
    private void shareLocal() {
        Map<String, ShareObject> shareObjectMap = shareDataMap.get(currentUrl);
        if (null == shareObjectMap) {
            shareObjectMap = new HashMap<>();
            ShareObject shareObject = new ShareObject();
            shareObject.setUrl(currentUrl);
            shareObject.setTitle(webView.getTitle());
            shareObject.setThumbUrl(thumbUrlMap.get(currentUrl));
            shareObject.setDescription(currentUrl);
            shareObject.setType("url");

            shareObjectMap.put("wx:chat", shareObject);
            shareObjectMap.put("wx:moment", shareObject);
        }
        Logger.i(TAG, "localShare: " + shareObjectMap.get("wx:chat"));
        Logger.i(TAG, "localShare: " + shareObjectMap.get("wx:moment"));
        new ShareHelper(getActivity(), shareObjectMap, "App分享").showPopupAt(R.id.webview);
    }

    /**
     * Sends a message to the page through WebUrlUtils; getWebView creates the WebView if no page
     * has been loaded yet.
     */
    public void callJs(String retString) {
        CustomWebView wv = getWebView();
        WebUrlUtils.getInstance().sendCallRequest(wv, retString);
    }

    @Override
    public WebViewPresenter createPresenter2() {
        return new WebViewPresenter(getHostActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != FileUtil.FLAG_CHOOSE_IMG && requestCode != FileUtil.FlAG_CHOOSE_VIDEO && requestCode != FileUtil.FLAG_CAPTURE_VIDEO && requestCode != FileUtil.FLAG_CHOOSE_CINEMA) {
            return;
        }
        if (filePathCallback == null && filePathCallbacks == null) {
            return;
        }
        if (filePathCallbacks != null) {
            handleFileResult(requestCode, resultCode, data);
        } else {
            if (filePathCallback == null) {
                return;
            }
            String retFile = FileUtil.getChooseFileWithActivityResult(getActivity(), filePopup == null ? null : filePopup.getImageFileName(), requestCode, resultCode, data);
            Uri result = null;
            if (!StringUtils.isEmpty(retFile)) {
                result = Uri.fromFile(new File(retFile));
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape switches the window to full screen and portrait restores the status bar; other
        // orientations change nothing.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    /**
     * The keys written here are the ones initArguments reads; the isShowTitle value is stored
     * under TAG_IS_HIDDEN_TitleBar.
     */
    public static WebFragment newInstance(String pathTag, String title, String url, boolean isShowTitle,boolean sharebtnvisible) {
        Bundle bundle = new Bundle();
        bundle.putString("PathTAG", pathTag);
        bundle.putString("TAG_URL", url);
        bundle.putString("TAG_Title", title);
        bundle.putBoolean(TAG_IS_HIDDEN_TitleBar, isShowTitle);
        bundle.putBoolean("TAG_ShareBtn_Default", sharebtnvisible);
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns on hardware acceleration for the whole host window, which WebView video playback
        // relies on.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        subTAG = TAG;
        KeyboardResizeHelper.attach(getHostActivity());
        // Subscribes to login and logout events; onDestroy removes the subscription.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_LoginOut}, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.web_layout, null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View layoutHeader =  rootView.findViewById(R.id.layoutHeader);
            // From KitKat on, the header is pushed down by the status bar height, so content is
            // not drawn under the bar.
            layoutHeader.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Must follow the inflate above, because initArguments reaches the views through rootView.
        initArguments();
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // JavaScript is turned off and the WebView is detached from its parent before destroy;
            // a failure skips the remaining steps and is only logged.
            if (webView != null) {
                // 先从父布局移除,再销毁
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(false);
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
            super.onDestroy();
            EventNotifier.getInstance().removeSubscriber(this);
        } catch (Exception ex) {
            Logger.e(TAG, "onDestroy  : " + ex.getMessage());
        }
    }

    @Override
    public void onEvent(int type, Object eventObj) {
        super.onEvent(type, eventObj);
        if (EventType.EventType_LoginOut == type) {

        } else if (EventType.EventType_Login == type) {
            getPresenter2().LoginCallBack();
        }

    }

    public void loadUrl(String url) {
        Logger.i(TAG, "====================================================================");
        Logger.i(TAG, "Url:" + url);

        if (StringUtils.isEmpty(url)) {
            showErrorView("无请求地址");
            return;
        } else {
            if (WebUrlUtils.getInstance().isMallUrl(getHostActivity(), url)) {
                if (WebUrlUtils.getInstance().isWhiteListUrl(getHostActivity(), url)) {
                    loadOtherUrl(url);
                } else {
                    String targetUrl = WebUrlUtils.getInstance().getTransferUrl2(getHostActivity());
                    String reqUrl = "";
                    try {
                        reqUrl = targetUrl + "?url=" + URLEncoder.encode(url, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        reqUrl = targetUrl + "url=" + URLEncoder.encode(url);
                    }
                    if (!StringUtils.isEmpty(UserManager.getInstance().getToken(getHostActivity()))) {
                        reqUrl += "&token=" + UserManager.getInstance().getToken(getHostActivity());
                    }
                    // The log line hides the token value by replacing it with asterisks.
                    Logger.i(TAG, "requrl:" + reqUrl.replaceAll("&token=[^&]*", "&token=***"));
                    WebView wv = getWebView();
                    wv.loadUrl(reqUrl);
                    VdsAgent.loadUrl(wv, reqUrl);
                }
            } else {
                Logger.i(TAG, "Not mall :" + url);
                loadOtherUrl(url);
            }
        }
    }

    private void loadOtherUrl(String url) {
        Logger.i(TAG, "loadOtherUrl :" + url);
        if (!WebUrlUtils.getInstance().isHttpUrl(url)) {
            url = "http://" + url;
        }
        WebView wv = getWebView();
        wv.loadUrl(url);
        VdsAgent.loadUrl(wv, url);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Renews the event subscription each time the fragment resumes.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void notifyLoginSuccess() {
        UserProvider.getInstance().toLogin(getHostActivity());
    }

    @Override
    public String getCurrentUrl() {
        // The last URL set by initView2 or a page start or finish; may lag behind a page that is
        // still loading.
        return currentUrl;
    }

    public void reloadPage() {
        CustomWebView wv = getWebView();
        wv.reload();
    }

    public void setTitleText(String title) {
        TextView mTitle = (TextView) findView(R.id.tvTitle);
        mTitle.setText(title);
    }

    @Override
    public void quickShare(final ShareObject shareObject) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, ShareObject> shareObjectMap = new HashMap<>();
                shareObjectMap.put("wx:chat", shareObject);
                shareObjectMap.put("wx:moment", shareObject);
                new ShareHelper(getActivity(), shareObjectMap, "App分享").showPopupAt(R.id.webview);
            }
        });
    }

}
