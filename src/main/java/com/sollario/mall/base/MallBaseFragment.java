/*
 * Base fragment that gives subclasses the same page reporting, loading panel, loading dialog and
 * error panel as MallBaseActivity, but searches its own rootView and uses overridable view ids. A
 * PageEvent set through setPageEvent is published into DataReporter.currentPageName and timed from
 * the base fragment's resume hook, onResume2, then reported with a leave time from onPause. On
 * pause the shared page name falls back to the host activity's request id when the host is a
 * MallBaseActivity. The error panel can also be re-centred on screen after layout. Every view
 * helper returns early while rootView is null.
 */
package com.sollario.mall.base;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseFragment;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.LoadView;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.RequestHeaderManager;

import app.colleague.share.LoadingDialog;
import app.datareport.DataReporter;
import app.location.service.DensityUtils;
import app.location.service.UserManager;
import app.navigation.address.UserProvider;
import app.util.StringUtils;

public class MallBaseFragment extends BaseFragment implements LoadView {


    /**
     * Mirrors the last setUserVisibleHint value and is true until the first call.
     */
    protected boolean userVisible = true;
    /**
     * Set once the current visit is reported and cleared by setEnterTime or restartEnterTime,
     * which keeps reportEvent to one report per visit.
     */
    private boolean hasReported = false;
    private PageEvent pageEvent;
    private boolean pageFlag = false;
    /**
     * Generated once while an event is set and then kept, so later resumes republish the same id.
     */
    private String requestId = null;

    private LoadingDialog loadingDialog;
    private AnimationDrawable loadingAnimation;
    private Drawable loadingDrawable;
    private ImageView loadingImageView;
    private View loadingView;
    /**
     * Read only when the error panel is shown, so setting it afterwards takes effect on the next
     * show.
     */
    private View.OnClickListener onErrorClickListener;

    private void showCommonLoading(){
        if (loadingAnimation != null && !loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    private void disMissCommonLoading(){
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }


    public void dismissErrorView() {
        // Does nothing before the fragment's view has been created.
        if(rootView == null) return;
        View ev = rootView.findViewById(getErrorViewId());
        if(ev != null){
            ev.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the same lazy scheme as the activity's getPageRequestId. The first call made with an
     * event generates an id and writes it into the event's tId. Without an event it returns the
     * field, which is null on a fresh fragment.
     */
    public String getPageRequestId2() {
        if (StringUtils.isEmpty(requestId)) {
            if (pageEvent != null) {
                requestId = DataReporter.getInstance().generateUuid();
                pageEvent.settId(requestId);
            }
        }
        return requestId;
    }

    /**
     * Subclasses can override these two ids to point the helpers at other views. dismissErrorView,
     * showErrorView2, showLoading and dismissLoading all look the views up through these methods.
     */
    @IdRes
    public int getErrorViewId(){
        return R.id.layout_error_view;
    }

    @IdRes
    public int getLoadingViewId(){
        return R.id.layout_loadingView;
    }

    public boolean isShowErrorView() {
        View view = findView(getErrorViewId());
        return view != null && view.getVisibility() == View.VISIBLE;
    }


    public void reportEvent() {
        if (hasReported) return;
        try {
            // Needs a non-zero event id and a recorded enter time. Example: entered at 2000 and
            // paused at 7000, the event is sent with leave 7000, then its enter time is reset to 0
            // for the next visit. The host activity is passed as the context.
            if (pageEvent != null && pageEvent.getEventId() != 0 && pageEvent.getEnterTime() > 0) {
                pageEvent.setLeaveTime(DateUtils.getInstance().getServerTimeMillis());
                // Set before the report call, so a throwing reportPage is logged and not retried
                // until the enter time is next stamped.
                hasReported = true;
                DataReporter.getInstance().reportPage(getActivity(), pageEvent);
                pageEvent.setEnterTime(0);
            }
        } catch (Exception e) {
            Logger.e(subTAG, "reportEvent  : " + e.getMessage());
        }
    }

    public void setEnterTime(){
        try {
            // An existing enter time is kept; restartEnterTime is the way to force a new one.
            if (pageEvent != null &&pageEvent.getEnterTime() <= 0) {
                pageEvent.setEnterTime(DateUtils.getInstance().getServerTimeMillis());
            }
            hasReported = false;
        } catch (Exception e) {
            Logger.e(subTAG, "setEnterTime  : " + e.getMessage());
        }
    }



    public void initView2() {
    }


    public void setOnErrorClickListener2(View.OnClickListener onErrorClickListener) {
        this.onErrorClickListener = onErrorClickListener;
    }



    @Override
    public void RefereHttpHeader() {
        super.RefereHttpHeader();
        Logger.i(subTAG,"RefereHttpHeader :  " + subTAG);
        RequestHeaderManager.getInstance().updateRequestHeader(getFragmentContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The shared page name is switched before reporting; clearPageRequestIdCache decides what
        // it becomes.
        clearPageRequestIdCache();
        reportEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart2() {
        super.onStart2();

    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Publishes the id first, then stamps the enter time and reopens reporting.
        setPageRequestIdCache();
        setEnterTime();
    }



    /**
     * Unlike setEnterTime, this overwrites any existing enter time. Example: entered at 1000,
     * restarted at 4000 and paused at 6000, the report carries enter 4000 and leave 6000. It also
     * clears hasReported, so a visit that was already reported can be reported again.
     */
    public void restartEnterTime(){
        try {
            if (pageEvent != null) {
                pageEvent.setEnterTime(0);
                pageEvent.setEnterTime(DateUtils.getInstance().getServerTimeMillis());
            }
            hasReported = false;
        } catch (Exception e) {
            Logger.e(subTAG, "setViewEnterTime  : " + e.getMessage());
        }
    }


    /**
     * A null event is ignored. When the event already has a tId, setPageRequestIdCache below still
     * makes the first getPageRequestId2 call, which writes a generated id into the event.
     */
    public void setPageEvent(PageEvent event){
        if(event == null) return;
        try {
            pageEvent = event;
            if(StringUtils.isEmpty(pageEvent.gettId())){
                pageEvent.settId(getPageRequestId2());
            }
            setPageRequestIdCache();
        } catch (Exception e) {
            Logger.e(subTAG,"setPageEvent  : " + e.getMessage());
        }
    }


    public void setPageRequestIdCache(){
        if(pageEvent != null){
            Logger.i("DataReport", "setPageRequestIdCache  : " + this.getClass().getSimpleName() + "     " + getPageRequestId2() );
            DataReporter.currentPageName = getPageRequestId2();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
    }



    @Override
    public void showActionLoading() {
        dismissLoading();
        if (loadingDialog == null) {
            // Created once with the fragment's context and reused; back cancels it, outside
            // touches do not. Unlike the activity, there is no finishing check before show.
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void dismissActionLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorView(int iconResource, String message) {
        showErrorView3(iconResource, message, null ,false);
    }

    @Override
    public void showErrorView(String message) {
        showErrorView(-1, message);
    }

    @Override
    public void showErrorView(String message, boolean flag, boolean isShowBtn) {
        // As in MallBaseActivity: the message is shown only when flag is true, otherwise the
        // fixed network error text.
        showErrorView3(-1, flag ? message : "网络异常，请检查网络或重新加载", null, isShowBtn);
    }

    @Override
    public void showErrorView(String message, boolean isShowBtn) {
        // A null or empty message is replaced by the fixed network error text; a non-empty one is
        // shown as given.
        showErrorView3(-1, StringUtils.isEmpty(message) ? "网络异常，请检查网络或重新加载" : message, null ,isShowBtn);
    }

    /**
     * Shows the given message with the retry button and skips the screen-centring pass.
     */
    public void showInlineErrorView(String message) {
        showErrorView2(-1,message,null,true,true);
    }

    /**
     * Same as showErrorView2 with the centring pass turned on.
     */
    public void showErrorView3(int resource, String message, String detail, boolean isShowBtn) {
        showErrorView2(resource, message, detail, isShowBtn, false);
    }


    public void showErrorView2(int resource, String message, String detail, boolean isShowBtn, boolean mright) {
        dismissActionLoading();
        dismissLoading();

        // The loading views are hidden first; without a root view nothing else happens.
        if(rootView == null) return;
        View errorView = rootView.findViewById(getErrorViewId());

        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            // The image and main text are looked up in rootView rather than inside the error
            // panel, so the first views with those ids anywhere in the layout are used.
            ImageView img = rootView.findViewById(R.id.error_view_img);
            TextView tv = rootView.findViewById(R.id.error_view_main);
            LinearLayout errorLyy=errorView.findViewById(R.id.errlayout);
            TextView errorBtn = errorView.findViewById(R.id.errorview_img_2_main);
            // With a button, only the button gets the listener and the panel keeps whatever
            // listener it had before. Without one, the whole panel becomes clickable.
            if (isShowBtn) {
                errorBtn.setVisibility(View.VISIBLE);
                errorBtn.setOnClickListener(onErrorClickListener);
            } else {
                errorBtn.setVisibility(View.GONE);
                errorBtn.setOnClickListener(null);
                errorView.setOnClickListener(onErrorClickListener);
            }
            // -1 selects the default error image.
            if (resource == -1) resource = R.drawable.base_image_error;
            if (img != null) {
                img.setImageResource(resource);
            }
            if (tv != null) {
                // A null or empty message keeps the text that was already there.
                if(!StringUtils.isEmpty(message)){
                    tv.setText(message);
                }
            }
            TextView tv1=errorView.findViewById(R.id.error_view_main_2);
            if(!StringUtils.isEmpty(detail)){
                tv1.setText(detail);
                tv1.setVisibility(View.VISIBLE);
            } else {
                tv1.setVisibility(View.GONE);
            }


            // When mright is true the centring is skipped. Every call with false registers a new
            // one-shot listener.
            if (!mright) {
                // Once laid out, pad the error layout so its content sits centred on the screen
                errorLyy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int screenHeight = DensityUtils.getScreenHeight(context);
                        int[] localArray = new int[2];
                        errorLyy.getLocationInWindow(localArray);
                        // Example: a screen height of 2000 and a layout height of 400 give a top
                        // of 800. If the layout starts at y 900, difference is 100 and the bottom
                        // padding becomes 200. When difference is 0 or negative the padding is
                        // left as it was, including padding set by an earlier call.
                        int top = (screenHeight - errorLyy.getMeasuredHeight()) / 2;
                        Logger.i(subTAG, "top  : " + top);
                        int difference = localArray[1] - top;
                        Logger.i(subTAG, "difference  : " + difference);
                        if (difference > 0) {
                            errorLyy.setPadding(0, 0, 0, difference * 2);
                        }
                        Logger.i(subTAG, "showErrorView  : " + localArray[1] + "   " + errorLyy.getMeasuredHeight());
                        // removeOnGlobalLayoutListener exists only from API 16, so older devices
                        // use the older method name. Removing the listener here means the padding
                        // is computed once per show.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            errorLyy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            errorLyy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showLoading() {
        // Returns before touching any view until the fragment's view exists.
        if(rootView == null) return;
        dismissActionLoading();
        dismissErrorView();
        if (loadingView == null) loadingView = rootView.findViewById(getLoadingViewId());
        if (loadingView != null) {
            loadingImageView = loadingView.findViewById(R.id.base_loadingView_img);
            if(loadingDrawable ==null){
                loadingDrawable = context.getResources().getDrawable(R.drawable.base_loading_image);
            }
            loadingImageView.setImageDrawable(loadingDrawable);
            // The cast requires base_loading_image to be an AnimationDrawable.
            loadingAnimation = (AnimationDrawable) loadingImageView.getDrawable();
            loadingView.setVisibility(View.VISIBLE);
            showCommonLoading();
        }
    }

    @Override
    public void dismissLoading() {
        if(rootView == null) return ;
        if (loadingView == null) loadingView = rootView.findViewById(getLoadingViewId());
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            disMissCommonLoading();
        }
    }

    @Override
    public void showNetWorkErrorView(String message) {
        // The message is ignored; the fixed text is shown with the retry button.
        showErrorView("网络异常，请检查网络或重新加载", true);
    }


    /**
     * Returns true when logged in. Otherwise it opens login with the fragment's context and
     * returns false.
     */
    public boolean ValidityLogin() {
        if (UserManager.getInstance().isLogin(getFragmentContext())) {
            return true;
        } else {
            UserProvider.getInstance().toLogin(getFragmentContext());
            return false;
        }
    }

    public void clearPageRequestIdCache(){
        if(pageEvent != null){
            Logger.i("DataReport", "clearPageRequestIdCache  : " + this.getClass().getSimpleName() );
            // Instead of clearing the shared name, this hands it back to a MallBaseActivity host's
            // request id. That call may generate an id if the host has an event, or return null if
            // it has none. Any other host gets null.
            if(getActivity() instanceof MallBaseActivity){
                DataReporter.currentPageName = ((MallBaseActivity)getActivity()).getPageRequestId();
            } else {
                DataReporter.currentPageName = null;
            }
        }
    }
}
