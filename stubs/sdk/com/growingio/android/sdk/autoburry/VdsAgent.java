// Stand-in for the GrowingIO 2.x SDK's VdsAgent hooks, written from the app's calls: every hook is a no-op.
package com.growingio.android.sdk.autoburry;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * The app calls these hooks next to the platform call they observe (the dialog is shown, the
 * fragment replaced, the url loaded by the caller itself), so each hook only observes; nothing is
 * recorded or sent.
 */
public final class VdsAgent {
    private VdsAgent() {
    }

    /**
     * Every hook here returns at once, and the fragment hooks hand back the result they were
     * given. In the GrowingIO SDK these hooks feed its automatic tracking of clicks, pages,
     * dialogs and web views. Under this stub, no such event is ever captured, whatever the app
     * passes in.
     */
    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void onClick(Object listener, DialogInterface dialog, int which) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onCheckedChanged(Object listener, RadioGroup group, int checkedId) {
    }

    public static void onFocusChange(Object listener, View view, boolean hasFocus) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onNewIntent(Object activity, Intent intent) {
    }

    public static void onLocationChanged(Object listener, Location location) {
    }

    public static void showDialog(Dialog dialog) {
    }

    public static void showToast(Toast toast) {
    }

    public static void showAtLocation(PopupWindow popup, View parent, int gravity, int x, int y) {
    }

    public static void showAsDropDown(PopupWindow popup, View anchor) {
    }

    public static void showAsDropDown(PopupWindow popup, View anchor, int xoff, int yoff) {
    }

    public static FragmentTransaction onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
            Fragment fragment, FragmentTransaction result) {
        return result;
    }

    public static FragmentTransaction onFragmentTransactionReplace(FragmentTransaction transaction, int containerId,
            Fragment fragment, String tag, FragmentTransaction result) {
        return result;
    }

    public static FragmentTransaction onFragmentTransactionAdd(FragmentTransaction transaction, int containerId,
            Fragment fragment, String tag, FragmentTransaction result) {
        return result;
    }

    public static FragmentTransaction onFragmentShow(FragmentTransaction transaction, Fragment fragment,
            FragmentTransaction result) {
        return result;
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }

    public static void loadUrl(WebView webView, String url) {
    }

    public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType,
            String encoding, String historyUrl) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void onProgressChangedStart(WebView webView, int progress) {
    }

    public static void onProgressChangedEnd(WebView webView, int progress) {
    }
}
