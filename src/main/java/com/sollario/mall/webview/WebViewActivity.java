/*
 * Hosts one WebFragment that shows the page named in the launching intent, and exposes itself
 * through the static instance so that WebNavigator can close, reload or message that page. The
 * field is set in onCreate and cleared in onDestroy. callRequest, reload, close and
 * onActivityResult forward to the fragment and do nothing once it has been cleared.
 */
package com.sollario.mall.webview;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import app.statusbar.StatusBarUtils;

public class WebViewActivity extends MallBaseActivity {

    private static String TAG = "WebViewActivity";
    /**
     * Holds the most recently created activity; a later onCreate overwrites it.
     */
    public static WebViewActivity instance;

    private WebFragment webFrag;


    public void callRequest(String data) {
        if (webFrag != null) {
            webFrag.callJs(data);
        }
    }

    public void reload() {
        if (webFrag != null) {
            webFrag.reloadPage();
        }
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }


    public void close() {
        if (webFrag != null) {
            webFrag.close();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_container);
        instance = this;

        StatusBarUtils.setLightStatusBar(this,true);

        String from = getIntent().getStringExtra("PathTAG");//跳转过来 请求来源页面
        String title = getIntent().getStringExtra("TAG_Title");//标题，可为空
        String url = getIntent().getStringExtra("TAG_URL");//网址
        // The share button defaults to shown when the extra is absent.
        boolean isShowShareDefault = getIntent().getBooleanExtra("TAG_ShareBtn_Default", true);
        Logger.i(TAG, "onCreate  : from:" + from + "  title:" + title + "  url:" + url);
        webFrag = WebFragment.newInstance(from, title, url, false, isShowShareDefault);
        FragmentManager ffm = getSupportFragmentManager();
        FragmentTransaction ft = ffm.beginTransaction();
        // ft.replace runs as an argument and places the fragment under the tag WebFrag in
        // F_content; VdsAgent receives the same arguments plus the transaction that replace
        // returned.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.F_content, webFrag, "WebFrag",
                ft.replace(R.id.F_content, webFrag, "WebFrag"));//网页
        // commitAllowingStateLoss commits even after the activity state has been saved, accepting
        // that the change may be lost on restore.
        ft.commitAllowingStateLoss();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        webFrag = null;
        instance = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFrag != null) {
            webFrag.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant for request code 103, judged by its first result, reloads the page; any
        // other result is ignored.
        if (requestCode == 103 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            webFrag.getWebView().reload();
        }
    }
}
