package com.sollario.mall.user.update.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.DeveloperUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.R;
import com.sollario.mall.user.update.UpdateInfo;
import com.sollario.mall.webview.WebNavigator;

import app.context.AppContext;
import app.config.AppLinks;
import app.config.ConfigUtils;
import app.colleague.share.DialogUtils;
import app.statusbar.StatusBarUtils;
import updatepresenter.UpdatePresenter;
import update.AppUpdateHelper;
import updateview.UpdateContract;

/**
 * @function: 版本更新页
 */

public class UpdateActivity extends MvpMallBaseActivity<UpdateContract, UpdatePresenter> implements View.OnClickListener, UpdateContract {
    private TextView tvTitle;
    private TextView tvUpdateRemark;
    private TextView tvUpdateTitle;
    private TextView tvCheckUpdate;
    private View vMargin;
    private TextView tvUpdateVersionName;
    /**
     * Stays null until the first showUpdateBg call, and later calls never replace it;
     * showUpdateDialog hands this value to AppUpdateHelper.
     */
    private UpdateInfo mUpdateInfo;

    @Override
    public void onClick(View v) {
        // The same listener serves both the check-update view and the back button, so the view id
        // picks the action.
        int i = v.getId();
        if (i == R.id.tv_check_update) {
            showUpdateDialog();
        } else if (i == R.id.rl_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_update);
        StatusBarUtils.setLightStatusBar(this, true);
        // Pads the top bar by the status bar height so its content sits below the system bar once
        // the status bar is made light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View llBar = findViewById(R.id.ll_bar);
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            llBar.setPadding(0, statusBarHeight, 0, 0);
        }
        tvTitle = findViewById(R.id.tv_title);
        vMargin = findViewById(R.id.v_margin);
        tvUpdateVersionName = findViewById(R.id.tv_update_version_name);
        //获取AppVersion
        tvUpdateVersionName.setText("版本号 " + AppContext.getInstance().getVersionName(context));
        tvUpdateTitle = findViewById(R.id.tv_update_title);
        tvUpdateRemark = findViewById(R.id.tv_update_remark);
        tvCheckUpdate = findViewById(R.id.tv_check_update);
        tvTitle.setText("");
        String copyRight = getResources().getString(R.string.corp_copyright);
        TextView tvCorpCopyright = findViewById(R.id.tv_corp_copyright);
        tvCorpCopyright.setText(copyRight + DateUtils.formatYear(DateUtils.getInstance().getServerTimeSeconds()));

        String text = getResources().getString(R.string.corp_register);
        TextView tvCorpRegister = findViewById(R.id.tv_corp_register);
        tvCorpRegister.setText(text);

        tvCorpRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the ICP registration link in the in-app web view; any exception is
                    // only logged, so a tap that fails does nothing visible.
                    WebNavigator.getInstance().startWebView(UpdateActivity.this, null, null, AppLinks.getInstance().getIcpUrl());
                } catch (Exception e) {
                    Logger.e("MallBaseActivity", "toCard convert history  : " + e.getMessage());
                }
            }
        });

        tvCheckUpdate.setOnClickListener(this);
        View rlBack = findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);

        setDeveloperClick();

        // The retry from the error view shows a loading indicator and repeats the same update
        // request onCreate makes.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionLoading();
                presenter.requestUpdate();
            }
        });

        // The first request runs only when a presenter exists; without one, the page keeps its
        // initial layout.
        if (presenter != null)
            presenter.requestUpdate();
    }

    /**
     * Both views share one listener instance, so its counters and flag outlive single taps. A
     * first head tap stores the time in mHits0; each later tap within 500 ms of the stored time
     * increments p0, so taps at 0, 200, ..., 1400 ms reach p0 == 7 on the eighth tap and set
     * bDeveloper. The version label then counts taps the same way only while bDeveloper is true,
     * and its seventh quick follow-up toggles the developer module. A slow label tap resets its
     * count and clears the flag if more than 3000 ms have passed since mHits0.
     */
    private void setDeveloperClick() {
        //开发者页面入口
        View.OnClickListener onClickListener = new View.OnClickListener() {

            long mHits0;
            int p0;

            long mHits;
            int p;
            boolean bDeveloper;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fl_head_portrait:
                        if (mHits0 == 0) {
                            mHits0 = System.currentTimeMillis();
                            p0 = 0;
                        } else if ((System.currentTimeMillis() - mHits0) < 500) {
                            p0++;
                            if (p0 == 7) {
                                bDeveloper = true;
                                ToastUtils.showShortToast(context, " ");
                            } else
                                mHits0 = System.currentTimeMillis();
                        } else {
                            p0 = 0;
                            mHits0 = System.currentTimeMillis();
                            bDeveloper = false;
                        }
                        break;
                    case R.id.tv_update_version_name:
                        if (bDeveloper) {
                            if (mHits == 0) {
                                mHits = System.currentTimeMillis();
                                p = 0;
                            } else if ((System.currentTimeMillis() - mHits) < 500) {
                                p++;
                                if (p == 7) {
                                    DeveloperUtils.getInstance().toggleDevelopModule(context);
                                } else
                                    mHits = System.currentTimeMillis();
                            } else {
                                p = 0;
                                mHits = System.currentTimeMillis();

                                if ((mHits - mHits0) > 3000) {
                                    bDeveloper = false;
                                }
                            }
                        }
                        break;
                }
            }
        };

        findViewById(R.id.fl_head_portrait).setOnClickListener(onClickListener);
        findViewById(R.id.tv_update_version_name).setOnClickListener(onClickListener);
    }

    /**
     * Ignores title and msg: any error hides both loading indicators and falls back to the
     * no-update layout.
     */
    @Override
    public void showErrorPage(String title, String msg) {
        dismissLoading();
        dismissActionLoading();
        showNoUpdateBg();
    }

    @Override
    public void showNoUpdateBg() {
        vMargin.setVisibility(View.VISIBLE);
        findViewById(R.id.v_update).setVisibility(View.GONE);
        // With no update, the title shows the locally configured version and the update section is
        // hidden.
        tvUpdateTitle.setText(ConfigUtils.getInstance().getVersion(context));
    }

    @Override
    public void showUpdateBg(UpdateInfo updateInfo) {
        findViewById(R.id.v_update).setVisibility(View.VISIBLE);
        // Keeps only the first UpdateInfo, so a later refresh changes the text shown but not the
        // info the dialog will install.
        if (mUpdateInfo == null)
            mUpdateInfo = updateInfo;
        tvUpdateTitle.setText(updateInfo.getVersion());
        // This call overwrites the version set just before, so the title ends up showing the app
        // name.
        tvUpdateTitle.setText(updateInfo.getAppName());
        tvUpdateRemark.setText(updateInfo.getRemark());
    }

    public void showUpdateDialog() {
        // Cancel has a null listener and only closes the dialog; confirming starts the update with
        // mUpdateInfo.
        DialogUtils.showConfirmDialog((Activity) context,
                "新版本上线了",
                "更流畅的体验，更贴心的功能",
                "取消", null, "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定升级
                        AppUpdateHelper.startUpdate(UpdateActivity.this, mUpdateInfo);
                    }
                }, false);
    }

    @Override
    public UpdatePresenter createPresenter() {
        return new UpdatePresenter(this);
    }
}
