/*
 * Runs the settings screen. It wires each settings entry to web pages, other screens, a right-hand
 * feedback drawer, a cache-clearing confirmation or a logout confirmation. The cache size shown is
 * the sum of several app directories. It is recounted on every resume and again after a background
 * clear. Feedback text is capped at 500 characters by a text watcher and sent through the
 * presenter, which reports back through complete(code, msg). Login state decides whether the
 * logout button and safety entry are shown; it is checked on start and again on each logout event.
 */
package com.sollario.mall.user.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.commonAction.ActionObject;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.FileUtil;
import com.sollario.mall.base.utils.KeyboardUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.model.entity.request.ReqFeedBack;
import com.sollario.mall.user.update.activity.UpdateActivity;
import com.sollario.mall.user.util.UpdateCircleDotUtils;
import com.sollario.mall.webview.WebNavigator;

import app.user.view.FeedBackView;

import app.user.presenter.FeedbackPresenter;
import app.event.EventNotifier;
import app.config.ConfigUtils;
import app.navigation.address.UserProvider;
import app.goods.popup.VoiceRecorder;
import app.location.service.UserManager;
import app.location.service.DensityUtils;
import app.statusbar.StatusBarUtils;

import java.io.File;

import app.context.AppContext;
import app.util.StringUtils;

import app.photopicker.BottomPopupWindow;

/**
 * Acts as both the click listener for every settings entry and the view the feedback presenter
 * reports results to.
 */
public class SettingActivity extends MvpMallBaseActivity<FeedBackView, FeedbackPresenter> implements View.OnClickListener, FeedBackView {
    /**
     * Passed to the web navigator as the caller tag, sent as the "fromtologin" extra, used in
     * error logs and copied into the base class's subTAG.
     */
    private final String TAG = "SettingActivity";

    private TextView tvCache;
    private Button btnLogout;
    private TextView tvTitle;
    private TextView tvCountWords;
    private LinearLayout llSettingItems;
    private ImageView btnBack, ivCircleDotSetting;
    private LinearLayout llClear, llFeedback, llSuggestion;
    private EditText etInputSuggestion;
    private TextView tvSubmit;
    /**
     * Request code for the login screen, which is opened when feedback is submitted while logged
     * out.
     */
    private static final int GO_TO_LOGIN = 0x000B;


    /**
     * Read by onBackPressed, so a back press closes an open drawer before leaving the screen.
     */
    public DrawerLayout drawerLayout;
    private boolean isClear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        subTAG = TAG;
        // The view is attached before initView, so presenter callbacks can reach complete() once
        // submission is possible.
        presenter.attachView(this);

        initView();
    }

    @Override
    public void initView() {

        // This subscription makes onEvent re-run valityLogin after a logout; onDestroy removes it.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_LoginOut}, this);

        StatusBarUtils.setLightStatusBar(SettingActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the top bar is padded down by the status bar height.
            findViewById(R.id.ll_top).setPadding(0, StatusBarUtils.getStatusBarHeight(SettingActivity.this), 0, 0);
        }
        tvCache = (TextView) findViewById(R.id.tv_catch);

        btnLogout = (Button) findViewById(R.id.btn_logout);
        // Must come after btnLogout is looked up, because valityLogin changes its visibility.
        valityLogin();

        llClear = (LinearLayout) findViewById(R.id.ll_clear);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("设置");
        btnBack = (ImageView) findViewById(R.id.btn_back);
        ivCircleDotSetting = (ImageView) findViewById(R.id.iv_circle_dot_setting);

        llSettingItems = (LinearLayout) findViewById(R.id.ll_setting_items);

        llSuggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
        etInputSuggestion = (EditText) findViewById(R.id.et_input_suggestion);
        tvCountWords = (TextView) findViewById(R.id.tv_count_words);
        // The starting count matches the 500-character limit enforced by the watcher below.
        tvCountWords.setText("0/500");
        //抽屉
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so the drawer cannot be swiped open; only the openDrawer call in the
        // feedback branch opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
        drawerLayout.setFocusableInTouchMode(false);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setText("提交");
        // Submit starts disabled and is enabled by the watcher once any text exists.
        tvSubmit.setEnabled(false);
        tvSubmit.setVisibility(View.VISIBLE);
        tvSubmit.setTextColor(getResources().getColorStateList(R.color.button_text_color));
        tvSubmit.setOnClickListener(this);
        findViewById(R.id.fl_back).setOnClickListener(this);
        findViewById(R.id.ll_right_drawer).setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.ll_update).setOnClickListener(this);
        btnLogout.setOnClickListener(this);
        llClear.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        findViewById(R.id.ll_rule_use).setOnClickListener(this);
        findViewById(R.id.ll_permit).setOnClickListener(this);
        findViewById(R.id.ll_privacy).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
        findViewById(R.id.ll_cancellation).setOnClickListener(this);
        findViewById(R.id.ll_safe).setOnClickListener(this);
        findViewById(R.id.ll_code).setOnClickListener(this);


        etInputSuggestion.addTextChangedListener(new TextWatcher() {
            // Holds the text seen by the last onTextChanged; afterTextChanged checks its length
            // against charMaxNum.
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置
            private final int charMaxNum = 500;//最大字符数

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                // Any non-empty text enables submit, even text of only spaces, which the submit
                // branch later trims.
                if (s.length() > 0) {
                    tvSubmit.setEnabled(true);
                } else {
                    tvSubmit.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is updated before trimming, so it can briefly show, for example,
                // 501/500 until the deletion below re-enters this method.
                tvCountWords.setText(s.length() + "/500");
                editStart = etInputSuggestion.getSelectionStart();
                editEnd = etInputSuggestion.getSelectionEnd();
                // Each pass deletes only the single character before the cursor. For example,
                // typing one character at index 10 into 500 characters gives cursor 11, and
                // delete(10, 11) removes it. A longer paste is trimmed by the nested re-entries
                // that delete triggers.
                if (temp.length() > charMaxNum) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editEnd;
                    // Re-setting the text re-enters this watcher, and setSelection restores the
                    // cursor, since setText moves it to the start. delete() re-entered it first,
                    // so editEnd already holds the cursor after the removal.
                    etInputSuggestion.setText(s);
                    etInputSuggestion.setSelection(tempSelection);
                }
            }
        });

        // The update dot follows UpdateCircleDotUtils; tapping the update entry marks it seen and
        // hides it here.
        if (UpdateCircleDotUtils.getInstance().isShowUpdateCircleDot(this)) {
            ivCircleDotSetting.setVisibility(View.VISIBLE);
        } else {
            ivCircleDotSetting.setVisibility(View.GONE);
        }
        showPrivacyRedDot();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; every id handled here got this listener in
        // initView.
        switch (view.getId()) {
            case R.id.ll_update://检测更新
                findViewById(R.id.ll_right_drawer).setVisibility(View.VISIBLE);
                // The dot is marked seen before leaving, so it stays hidden when this screen
                // resumes.
                UpdateCircleDotUtils.getInstance().updateCircleDot(this);
                ivCircleDotSetting.setVisibility(View.GONE);
                startActivity(new Intent(this, UpdateActivity.class));
                break;
            case R.id.ll_cancellation://注销
                // A logged-in user opens the account-cancel page directly. Otherwise the same URL
                // rides along in an ActionObject to the login flow, with "2" passed as given.
                if (UserManager.getInstance().isLogin(this)) {
                    WebNavigator.getInstance().startWebView(this, TAG,
                            "账号注销", ConfigUtils.getInstance().getConfig(this).getAccountCanelUrl());
                } else {
                    ActionObject actionObject = new ActionObject();
                    actionObject.setUrl(ConfigUtils.getInstance().getConfig(this).getAccountCanelUrl());
                    UserProvider.getInstance().toLoginWithAction(this, "2", actionObject);
                }
                break;
            case R.id.ll_clear://清除缓存
                cleanCache();
                break;
            case R.id.btn_logout://登出
                loginOut();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.fl_back:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.ll_rule_use://用户使用规范
                WebNavigator.getInstance().startWebView(this, TAG, null, ConfigUtils.getInstance().getConfig(this).getExpressRule());
                break;
            case R.id.ll_permit://权限申请清单
                WebNavigator.getInstance().startWebView(this, TAG, null, ConfigUtils.getInstance().getConfig(this).getPermitUrl());

                break;
            case R.id.ll_privacy://隐私协议
                // The version sync runs first, so showPrivacyRedDot reads the updated state and
                // hides the dot before the page opens.
                PrivacyUtils.syncPrivacyVersionRedDot(this);
                showPrivacyRedDot();
                WebNavigator.getInstance().startWebView(this, TAG, null, ConfigUtils.getInstance().getConfig(this).getPrivacyUrl());
                break;
            case R.id.ll_service://服务协议
                WebNavigator.getInstance().startWebView(this, TAG, null, ConfigUtils.getInstance().getConfig(this).getServiceUrl());
                break;
            case R.id.ll_feedback://意见反馈
                // The drawer's sections, submit label and title are set visible on every open,
                // then the drawer slides in from the right.
                findViewById(R.id.ll_right_drawer).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_suggest_root).setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_title_you_feedback)).setText("意见反馈");
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.ll_safe://安全中心
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.ll_code:
                startActivity(new Intent(this, SetCommonlyActivity.class));
                break;
            case R.id.tv_submit:
                // Only a logged-in user submits; the text is trimmed and sent with the app version
                // and the user's mobile as contact.
                if (UserManager.getInstance().isLogin(this)) {
                    String content = etInputSuggestion.getText().toString().trim();
                    ReqFeedBack reqFeedBack = new ReqFeedBack();
                    reqFeedBack.setContent(content);
                    reqFeedBack.setAppVersion(AppContext.getInstance().getVersionName(this));
                    reqFeedBack.setContactWay(UserManager.getInstance().getMobile(this));
                    getPresenter().submitFeedback(reqFeedBack);
                    // The drawer closes right away without waiting for the result; the input is
                    // cleared only on success, in complete().
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    intent.putExtra("fromtologin", TAG);
                    // Logged-out users go to the login screen instead, and nothing is submitted.
                    startActivityForResult(intent, GO_TO_LOGIN);
                }
                break;
        }
    }

    /**
     * Shows a confirmation popup; logout runs only when the popup's btn_pop_sex view is tapped.
     */
    private void loginOut() {
        final BottomPopupWindow popupWindow = new BottomPopupWindow(SettingActivity.this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitleText(getString(R.string.action_settings));
        popupWindow.dimBackground(SettingActivity.this, 0.7f, 1);
        LinearLayout layout = popupWindow.getContentLayout();
        View view = LayoutInflater.from(context).inflate(R.layout.module_wheel_visual_text, null);
        View bt = view.findViewById(R.id.btn_pop_sex);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The loading indicator wraps a call that runs on this thread. The screen then
                // finishes, so the logout button change is short-lived.
                showActionLoading();
                UserManager.getInstance().logout(SettingActivity.this);
                btnLogout.setVisibility(View.GONE);
                dismissActionLoading();
                finish();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_sex);
        tvTitle.setText(getString(R.string.login_out_ok));
        tvTitle.setTextColor(context.getResources().getColorStateList(R.color.red));
        // The inflated confirmation row becomes the popup's content, which is centred over the
        // drawerLayout root.
        layout.addView(view);
        popupWindow.showAtLocation((View) findViewById(R.id.drawerLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the same popup layout as loginOut with different text; the cache is cleared only after
     * the user confirms.
     */
    private void cleanCache() {
        final BottomPopupWindow popupWindow = new BottomPopupWindow(SettingActivity.this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTitleText(getString(R.string.clean_cache));
        popupWindow.dimBackground(SettingActivity.this, 0.7f, 1);
        LinearLayout layout = popupWindow.getContentLayout();
        View view = LayoutInflater.from(context).inflate(R.layout.module_wheel_visual_text, null);
        View bt = view.findViewById(R.id.btn_pop_sex);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showActionLoading();
                // getAllCashSize returns null when the counted total is 0 bytes, so there is
                // nothing to clear and only a toast is shown.
                if (StringUtils.isEmpty(getAllCashSize())) {
                    dismissActionLoading();
                    ToastUtils.showShortToast(SettingActivity.this, getString(R.string.cash_is_zero));
                } else {
                    isClear = false;
                    new ClearCacheTask().execute();
                }
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_sex);
        tvTitle.setText(getString(R.string.clean_cache_ok));
        tvTitle.setTextColor(context.getResources().getColorStateList(R.color.red));
        layout.addView(view);
        popupWindow.showAtLocation((View) findViewById(R.id.drawerLayout), Gravity.CENTER, 0, 0);
    }

    /**
     * Deletes and recounts off the main thread, then shows the new size on the main thread.
     */
    private class ClearCacheTask extends AsyncTask<String, Object, Boolean> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask orders after the
         * background work.
         */
        private String cashSize;

        @Override
        protected Boolean doInBackground(String... params) {
            //耗时操作
            try {
                // The two-second wait only keeps the loading indicator visible. Deletion and the
                // size recount happen on the background thread; doInBackground always returns
                // false, and onPostExecute ignores the result.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            delete();
            cashSize = getAllCashSize();
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Only the result display runs here on the main thread.
            if (cashSize != null && !"".equals(cashSize)) {
                ((TextView) findViewById(R.id.tv_catch)).setText(cashSize);
            } else {
                ((TextView) findViewById(R.id.tv_catch)).setText("0 MB");
            }
            // isClear is false only between starting the task and the end of the task. It is also
            // forced back to true in onResume.
            isClear = true;
            dismissActionLoading();
        }
    }

    /**
     * Removes the app cache directory and the webview database names listed here. A name with no
     * matching database is simply not deleted.
     */
    private void clearwebCache() {
        deleteFilesByDirectory(getCacheDir());
        deleteDatabase("webview.db");
        deleteDatabase("webview.db-shm");
        deleteDatabase("webview.db-wal");
        deleteDatabase("webviewCache.db");
        deleteDatabase("webviewCache.db-shm");
        deleteDatabase("webviewCache.db-wal");
    }

    /**
     * Deletes more than getAllCashSize counts: the external /mall/img/ folder is removed but never
     * measured. The cache, files and temp-image directories themselves are deleted along with
     * their contents.
     */
    private void delete() {
        File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/mall/img/");
        File imgTempDir = FileUtil.getImgTmpFilePath(SettingActivity.this);
        deleteFilesByDirectory(imgFile);
        deleteFilesByDirectory(imgTempDir);

        File cacheVideoDir = new File(VoiceRecorder.audioDir);
        deleteFilesByDirectory(cacheVideoDir);
        deleteFilesByDirectory(context.getCacheDir());
        deleteFilesByDirectory(context.getFilesDir());
        // The external cache is cleared only while external storage is mounted;
        // deleteFilesByDirectory also accepts null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //getCacheDir方法用于获取/data/data/<application package>/cache目录
            //getExternalCacheDir方法用于获取/sdcard/Android/data/<application package>/cache目录
            context.getExternalCacheDir();
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
        // The web cache step runs last and deletes the cache directory a second time, which is
        // harmless if it is already gone.
        clearwebCache();
    }

    /**
     * Deletes depth-first: the children first, then the directory itself. Deletion results are
     * ignored, so a failed delete only shows up in the later recount.
     */
    private void deleteFilesByDirectory(File directory) {
        try {
            if (directory != null) {
                if (directory.isFile()) {
                    directory.delete();
                } else {
                    File[] files = directory.listFiles();
                    // An empty or unreadable directory, or a path that does not exist, reaches
                    // here; delete() is still tried and the walk stops.
                    if (files == null || files.length == 0) {
                        directory.delete();
                        return;
                    }
                    for (File file : files) {
                        //递规的方式删除文件夹
                        deleteFilesByDirectory(file);
                    }
                    directory.delete();// 如要保留文件夹，只删除文件，请注释这行
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "deleteFilesByDirectory  : " + e.getMessage());
        }
    }

    /**
     * Sums the temp-image, audio, files, cache and external cache directories. It returns
     * FileUtil's formatted size, or null when the total is 0.
     */
    private String getAllCashSize() {
        long fileSize = 0;
        String cacheSize = null;
        File imgTempDir = FileUtil.getImgTmpFilePath(SettingActivity.this);

        File cacheVideoDir = new File(VoiceRecorder.audioDir);
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();
        fileSize += getDirSize(imgTempDir);
        fileSize += getDirSize(cacheVideoDir);
        fileSize += getDirSize(filesDir);
        fileSize += getDirSize(cacheDir);

        // The external cache is added only when the running SDK is at least FROYO; a null
        // directory adds 0.
        if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
            fileSize += getDirSize(getExternalCacheDir(this));
        }
        if (fileSize > 0) {
            cacheSize = FileUtil.formatFileSize(fileSize);
        }
        Logger.i("SettingActivity", "fileSize:" + fileSize);
        return cacheSize;
    }

    /**
     * Counts only the contents of a directory, recursing into subdirectories. For example, a
     * folder with a 100-byte file and a subfolder holding 50 bytes gives 150. A null path, a plain
     * file or a missing path gives 0.
     */
    private long getDirSize(File file) {
        //判断文件是否存在
        if (file == null) return 0;
        //判断是否为文件夹
        if (!file.isDirectory()) {
            return 0;
        }
        //遍历文件夹
        File[] files = file.listFiles();

        long size = 0;
        // listFiles can return null for an unreadable directory, which then counts as 0.
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    size = size + f.length();
                } else if (f.isDirectory()) {
                    size = size + getDirSize(f);
                }
            }
        }
        return size;
    }

    /**
     * 获取SD卡缓存目录
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalCacheDir(Context context) {
        return context.getExternalCacheDir();
    }

    /**
     * 判断当前版本是否兼容目标版本的方法
     */
    private static boolean isMethodsCompat(int VersionCode) {
        int currentVersion = android.os.Build.VERSION.SDK_INT;
        return currentVersion >= VersionCode;
    }

    @Override
    protected void onResume() {
        // The size is recounted on every resume, so returning from other screens refreshes it.
        // This walk runs on the main thread.
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
        String cashSize = getAllCashSize();
        if (!StringUtils.isEmpty(cashSize)) {
            tvCache.setText(cashSize);
        } else {
            tvCache.setText("0 MB");
        }
        // Set on every resume, including while a ClearCacheTask started before leaving is still
        // running.
        isClear = true;
    }

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(SettingActivity.this);
    }

    @Override
    public void onDestroy() {
        // The subscriber is removed before super; the presenter is detached and unsubscribed after
        // super.
        EventNotifier.getInstance().removeSubscriber(this);
        super.onDestroy();
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        super.onEvent(eventId, obj);
        if (EventType.EventType_LoginOut == eventId) {
            valityLogin();
        }
    }

    /**
     * The logout button and the safety-center entry are shown or hidden together based on the
     * current login state.
     */
    private void valityLogin() {
        if (UserManager.getInstance().isLogin(this)) {
            btnLogout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_safe).setVisibility(View.VISIBLE);
        } else {
            btnLogout.setVisibility(View.GONE);
            findViewById(R.id.ll_safe).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void complete(String code, String msg) {
        if ("0".equals(code)) {
            KeyboardUtils.hideKeyboard(this, llSuggestion);
            ToastUtils.showShortToast(this, "提交成功");
            etInputSuggestion.setText("");
        } else if ("-1".equals(code)) {
            // For code "-1", a fixed retry message is used when the server message is empty; any
            // other code shows msg as given.
            if (StringUtils.isEmpty(msg)) {
                ToastUtils.showShortToast(this, "系统异常，请重试");
            } else {
                ToastUtils.showShortToast(this, msg);
            }
        } else {
            ToastUtils.showShortToast(this, msg);
        }
    }

    /**
     * Called at start and after the privacy page sync, so the dot follows PrivacyUtils' current
     * state.
     */
    private void showPrivacyRedDot() {
        if (PrivacyUtils.IsPrivacyShowRedDot(this)) {
            findViewById(R.id.iv_circle_dot_privacy).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.iv_circle_dot_privacy).setVisibility(View.GONE);
        }
    }
}
