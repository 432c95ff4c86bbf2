/*
 * Base activity that gives its subclasses page-view reporting, an inline loading panel, a blocking
 * loading dialog and an inline error panel. A subclass hands over a PageEvent through
 * setPageEvent. onResume then publishes the page's request id into the shared
 * DataReporter.currentPageName and stamps an enter time. onPause clears that name and reports the
 * event with a leave time, so each resume and pause pair yields at most one report. The loading
 * and error helpers look up fixed view ids lazily, hide each other before showing, and do nothing
 * when a layout lacks those views. Payment results and permission results are forwarded to other
 * components through ImmediateNotifier.
 */
package com.sollario.mall.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseActivity;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.LoadView;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.RequestHeaderManager;

import app.colleague.share.LoadingDialog;
import app.datareport.DataReporter;
import app.event.ImmediateNotifier;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MallBaseActivity extends BaseActivity implements LoadView {

    public static final String TAG = "MallBaseActivity";


    /**
     * Both views are found by id on first use and then cached. They stay null when the layout
     * lacks the view, which turns the loading and error helpers into no-ops.
     */
    protected View loadingView;
    protected View errorView;
    /**
     * Read only when the four-argument showErrorView runs, so setting it afterwards changes
     * nothing until the panel is shown again.
     */
    private View.OnClickListener onClickListener;
    private LoadingDialog mLoadingDialog;

    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private Drawable drawable;

    /**
     * Null until setPageEvent is called, and every reporting method skips its work while it is
     * null.
     */
    private PageEvent Reportevent;
    /**
     * Set when the current visit has been reported and cleared by setEnterTime on resume; it keeps
     * reportEvent from sending a second report for the same visit.
     */
    private boolean flag = false;
    /**
     * Generated on the first request made while an event is set, then kept for the activity's
     * lifetime, so every resume republishes the same id.
     */
    private String requestId = null;

    @Override
    public void RefereHttpHeader() {

        super.RefereHttpHeader();
        Logger.i(subTAG,"RefereHttpHeader :  " + subTAG);
        // Runs after the base refresh and passes this activity to the header manager as the
        // context for rebuilding request headers.
        RequestHeaderManager.getInstance().updateRequestHeader(this);
    }

    /**
     * Returns true when a user is logged in. Otherwise it opens the login flow and returns false,
     * so callers should stop the action that needed a login.
     */
    public boolean ValidityLogin(){
        if(UserManager.getInstance().isLogin(MallBaseActivity.this)){
            return true;
        } else {
            UserProvider.getInstance().toLogin(MallBaseActivity.this);
            return false;
        }
    }


    /**
     * Only the shared page name is reset; requestId is kept, so the next setPageRequestIdCache
     * publishes the same id again. Pages without an event leave the shared name untouched.
     */
    public void clearPageRequestIdCache(){
        if(Reportevent != null){
            Logger.i("DataReport", "clearPageRequestIdCache  : " + this.getClass().getSimpleName() );
            DataReporter.currentPageName = null;
        }
    }


    @Override
    public void dismissActionLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void dismissErrorView() {
        if (errorView == null) errorView = findViewById(R.id.layout_error_view);
        if (errorView != null) errorView.setVisibility(View.GONE);
    }


    @Override
    public void dismissLoading() {
        if (loadingView == null) loadingView = findViewById(R.id.layout_loadingView);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            disMissCommonLoading();
        }
    }


    private void disMissCommonLoading(){
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }


    /**
     * Returns 0 when no event is set, the same value reportEvent treats as not reportable.
     */
    public int getPageEventId() {
        if (Reportevent != null) {
            return Reportevent.getEventId();
        }
        return 0;
    }

    /**
     * The id is generated lazily and also written into the event's tId. Without an event this
     * generates nothing and returns the current field, which is null on a fresh activity.
     */
    public String getPageRequestId() {
        if (StringUtils.isEmpty(requestId)) {

            if (Reportevent != null) {
                requestId = DataReporter.getInstance().generateUuid();
                Reportevent.settId(requestId);
            }
        }
        return requestId;
    }


    public boolean isShowErrorView() {
        if (errorView == null) errorView = findViewById(R.id.layout_error_view);
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Any result carrying a non-empty pay_result extra, whatever its request or result
            // code, is dispatched as Scene_UnionPay_CallBack with the extra's string as payload.
            if(data != null && data.getExtras() != null) {
                String payResult = data.getExtras().getString("pay_result");
                if(!StringUtils.isEmpty(payResult)){
                    ImmediateNotifier.getInstance().dispatch(EventType.Scene_UnionPay_CallBack, payResult);
                }
            }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the base setup has already run.
        setRes();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void initView() {
    }


    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The analytics SDK sees the intent before normal handling. setIntent then makes later
        // getIntent calls return this new intent instead of the one that started the activity.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The shared page name is cleared before reporting, so this page's id is not left
        // published while it is in the background.
        clearPageRequestIdCache();
        reportEvent();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Listeners receive a raw list in a fixed order and must unpack it by position: index 0 is
        // the request code as a boxed Integer, 1 the permissions array, 2 the grant results array.
        List list = new ArrayList();
        list.add(requestCode);
        list.add(permissions);
        list.add(grantResults);
        ImmediateNotifier.getInstance().dispatch(EventType.EventType_Permission_Result,list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes the page id first, then records the enter time; setEnterTime also clears flag,
        // which reopens reporting for this visit.
        setPageRequestIdCache();
        setEnterTime();
    }

    public void reportEvent() {
        // Reports once per visit, and only with a non-zero event id and a recorded enter time.
        // Example: resumed at server time 1000 and paused at 5000, the event goes out with enter
        // 1000 and leave 5000. The enter time is then reset to 0 so the next resume records a
        // fresh one.
        if (flag) return;
        try {
            if (Reportevent != null && Reportevent.getEventId() != 0 && Reportevent.getEnterTime() > 0) {
                Reportevent.setLeaveTime(DateUtils.getInstance().getServerTimeMillis());
                // flag is set before the report call. If reportPage throws, the catch logs it, the
                // enter time stays set, and this visit is not retried until the next resume.
                flag = true;
                DataReporter.getInstance().reportPage(MallBaseActivity.this, Reportevent);
                Reportevent.setEnterTime(0);
            }
        } catch (Exception e) {
            Logger.e(subTAG,"reportEvent  : " + e.getMessage());
        }
    }

    private void setRes() {
        try {
            // Replaces this activity's resource configuration with a default one, so values such
            // as the system font scale are reset to their defaults. Failures are only logged.
            Resources res = super.getResources();
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }catch (Exception e){
            Logger.e(subTAG,"setRes  : " + e.getMessage());
        }
    }

    public void setBaseInfo(String title){
        TextView name = findViewById(R.id.header_include_content_tv);
        // The title is left unchanged when it is null or empty, or when the layout has no title
        // view.
        if (name != null && !StringUtils.isEmpty(title)) {
            name.setText(title);
        }
        StatusBarUtils.setLightStatusBar(this, true);
        // From KitKat on, the status bar placeholder gets top padding equal to the status bar
        // height, so the content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarView = findViewById(R.id.layout_base_status_bar);
            if (statusBarView != null) {
                statusBarView.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    public void setEnterTime() {
        try {
            // An existing enter time is kept, so a second resume without a pause, or a resume
            // after a failed report, does not restart the measured interval.
            if (Reportevent != null && Reportevent.getEnterTime() <= 0) {
                Reportevent.setEnterTime(DateUtils.getInstance().getServerTimeMillis());
            }
            flag = false;
        } catch (Exception e) {
            Logger.e(subTAG,"setEnterTime  : " + e.getMessage());
        }
    }

    public void setOnErrorClickListener(View.OnClickListener onErrorClickListener) {
        this.onClickListener = onErrorClickListener;
    }

    /**
     * A null event is ignored, and the previous event stays in place.
     */
    public void setPageEvent(PageEvent event) {
        if (event == null) return;
        try {
            Reportevent = event;
            // When the event already has a tId this step is skipped. setPageRequestIdCache below
            // still calls getPageRequestId, which on its first use generates an id and stores it
            // in the event.
            if(StringUtils.isEmpty(Reportevent.gettId())){
                Reportevent.settId(getPageRequestId());
            }

            setPageRequestIdCache();
        } catch (Exception e) {
            Logger.e(subTAG,"setPageEvent  : " + e.getMessage());
        }
    }

    public void setPageRequestIdCache(){
        if(Reportevent != null){
            Logger.i("DataReport", "setPageRequestIdCache  : " + this.getClass().getSimpleName() + "     " + getPageRequestId() );
            DataReporter.currentPageName = getPageRequestId();
        }
    }

    @Override
    public void showActionLoading() {
        // Hides the inline loading panel so that only the dialog is visible.
        dismissLoading();
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // The dialog is created once and reused. The back key dismisses it; touching outside
            // does not.
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // No dialog is opened while the activity is finishing.
        if (!mLoadingDialog.isShowing() && !isFinishing()){
            mLoadingDialog.show();
        }
    }

    @Override
    public void showErrorView(int resource, String message) {
        showErrorView(resource, message, null ,false);
    }

    @Override
    public void showErrorView(String message) {
        // -1 selects the default error image in the four-argument overload.
        showErrorView(-1, message);
    }

    @Override
    public void showErrorView(String message, boolean flag ,boolean isShowBtn) {
        // When flag is true the given message is shown. When it is false the message is discarded
        // and the fixed network error text is shown instead.
        if(flag){
            showErrorView(-1,message,null,isShowBtn);
        } else {
            showErrorView(-1,"网络异常，请检查网络或重新加载",null,isShowBtn);
        }

    }

    @Override
    public void showErrorView(String message, boolean isShowBtn) {
        // Passes false, so the given message is never displayed and the fixed network error text
        // is used.
        showErrorView(message, false ,isShowBtn);
    }


    @Override
    public void showLoading() {
        dismissErrorView();
        dismissActionLoading();
        if (loadingView == null) loadingView = findViewById(R.id.layout_loadingView);
        if (loadingView != null) {
            imageView = loadingView.findViewById(R.id.base_loadingView_img);
            // The drawable is loaded once and reused. The cast below needs base_loading_image to
            // be an AnimationDrawable, otherwise it throws ClassCastException.
            if(drawable ==null){
                drawable = context.getResources().getDrawable(R.drawable.base_loading_image);
            }
            imageView.setImageDrawable(drawable);
            animationDrawable = (AnimationDrawable) imageView.getDrawable();
            loadingView.setVisibility(View.VISIBLE);
            showCommonLoading();
        }

    }

    private void showCommonLoading(){
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Hides both loading forms, then fills in the panel. The same listener goes on the whole panel
     * and, when isShowBtn is true, on the retry button. A null or empty message keeps whatever
     * text the panel already had, and detail shows a second line only when it is non-empty.
     */
    public void showErrorView(int resource, String message, String detail, boolean isShowBtn) {
        dismissActionLoading();
        dismissLoading();
        if (errorView == null) errorView = findViewById(R.id.layout_error_view);
        if (errorView != null) {
            errorView.setOnClickListener(onClickListener);
            errorView.setVisibility(View.VISIBLE);
            ImageView img = errorView.findViewById(R.id.error_view_img);
            TextView tv = errorView.findViewById(R.id.error_view_main);
            TextView errorBtn = errorView.findViewById(R.id.errorview_img_2_main);
            if (isShowBtn) {
                errorBtn.setVisibility(View.VISIBLE);
                errorBtn.setOnClickListener(onClickListener);
            } else {
                errorBtn.setVisibility(View.GONE);
                errorBtn.setOnClickListener(null);
            }
            // -1 is the sentinel for the default error image.
            if (resource == -1) resource = R.drawable.base_image_error;
            if (img != null) {
                img.setImageResource(resource);
            }
            if (tv != null) {
                if (!StringUtils.isEmpty(message)) {
                    tv.setText(message);
                }
            }
            TextView tv1=errorView.findViewById(R.id.error_view_main_2);
            if (!StringUtils.isEmpty(detail)) {
                tv1.setText(detail);
                tv1.setVisibility(View.VISIBLE);
            } else {
                tv1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showNetWorkErrorView(String message) {
        // The message argument is ignored: the fixed network text is shown with the retry button,
        // through the two-argument overload.
        showErrorView("网络异常，请检查网络或重新加载", true);

    }

}
