/*
 * A security screen that shows the signed-in user's phone number and WeChat binding state and lets
 * the user bind or unbind WeChat. onCreate shows a loading indicator and asks the presenter for
 * user details; showDetail fills the views. Binding goes through WxUtils, whose authorization
 * result comes back as a message on wxHandler and is then sent to the presenter, while unbinding
 * asks for confirmation first; either way the presenter replies through bindWXResult or
 * unbindWXResult, which clear the indicator and update isBindWx. The other rows open web pages
 * whose URLs come from the app config.
 */
package com.sollario.mall.user.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.user.model.entity.response.RespUserInfo;
import com.sollario.mall.webview.WebNavigator;

import app.colleague.share.DialogUtils;
import app.config.ConfigUtils;
import app.pay.WxUtils;
import app.user.presenter.AccountSafePresenter;
import app.user.view.AccountSafeView;
import app.util.StringUtils;

/**
 * 安全中心：显示绑定的手机号和微信绑定状态，可绑定/解绑微信，
 * 并打开更换手机号、登录密码、支付密码和账号注销的网页。
 */
public class AccountSafeActivity extends MvpMallBaseActivity<AccountSafeView, AccountSafePresenter>
        implements AccountSafeView, View.OnClickListener {

    private static final String TAG = "AccountSafeActivity";
    /**
     * The platform key sent to the presenter for both binding and unbinding.
     */
    private static final String PLATFORM_WECHAT = "wechat_sdyx_app";

    private TextView tvPhone;
    private TextView tvWxStatus;
    /**
     * Chooses whether a tap on the WeChat row binds or unbinds; changed only through
     * changeWxBindStatus, so it stays in step with the status text.
     */
    private boolean isBindWx;

    /**
     * 微信授权结果：消息 12 的 obj 是授权 code
     */
    private final Handler wxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored; the cast assumes obj is a String for code 12.
            if (msg.what == 12) {
                showActionLoading();
                getPresenter().bindThirdAccount(PLATFORM_WECHAT, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
        // The indicator stays up until showDetail dismisses it, whether the request succeeds or
        // fails.
        showActionLoading();
        getPresenter().fetchUserDetail();
    }

    @Override
    public void initView() {
        tvPhone = findViewById(R.id.tv_phone_number);
        tvWxStatus = findViewById(R.id.tv_status);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);
        findViewById(R.id.ll_change_phone).setOnClickListener(this);
        findViewById(R.id.ll_login_pwd).setOnClickListener(this);
        findViewById(R.id.ll_pay_pwd).setOnClickListener(this);
        findViewById(R.id.ll_account_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_wechat) {
            if (!isBindWx) {
                // Nothing changes here; the bind request starts only when the authorization
                // message reaches wxHandler.
                WxUtils.bindWeChat(this, wxHandler, 2);
            } else {
                // Only the confirm button has a listener, so cancelling leaves the binding and the
                // indicator untouched.
                DialogUtils.showConfirmDialog(this, "", "确认要解除与微信账号的绑定吗?", "取消", null, "解除绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showActionLoading();
                        getPresenter().unbindThirdAccount(PLATFORM_WECHAT);
                    }
                }, true);
            }
        } else if (id == R.id.ll_change_phone) {
            WebNavigator.getInstance().startWebView(this, TAG, "更换手机号码", ConfigUtils.getInstance().getConfig(this).getChangePhoneUrl());
        } else if (id == R.id.ll_login_pwd) {
            WebNavigator.getInstance().startWebView(this, TAG, "登录密码", ConfigUtils.getInstance().getConfig(this).getSetPwdUrl());
        } else if (id == R.id.ll_pay_pwd) {
            WebNavigator.getInstance().startWebView(this, TAG, "支付密码", ConfigUtils.getInstance().getConfig(this).getSecPwdUrl());
        } else if (id == R.id.ll_account_cancel) {
            WebNavigator.getInstance().startWebView(this, TAG, "账号注销", ConfigUtils.getInstance().getConfig(this).getAccountCanelUrl());
        }
    }

    @Override
    public void showDetail(String code, RespUserInfo info, String msg) {
        dismissActionLoading();
        // Success needs both code "0" and a non-null info; otherwise the server message is shown,
        // or a generic network message when it is empty.
        if ("0".equals(code) && info != null) {
            tvPhone.setText(info.getMobile());
            // A substring test, so any third-account string containing "wechat", such as
            // "wechat_sdyx_app", counts as bound.
            changeWxBindStatus(info.getThirdAccount() != null && info.getThirdAccount().contains("wechat"));
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "网络异常，请检查网络或重新加载" : msg);
        }
    }

    @Override
    public void bindWXResult(String code, String msg) {
        dismissActionLoading();
        if ("0".equals(code)) {
            // Marks the result OK so the screen that started this one can see the binding changed.
            setResult(Activity.RESULT_OK);
            changeWxBindStatus(true);
            ToastUtils.showShortToast(this, "绑定成功");
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "绑定失败" : msg);
        }
    }

    @Override
    public void unbindWXResult(String code, String msg) {
        dismissActionLoading();
        if ("0".equals(code)) {
            setResult(Activity.RESULT_OK);
            changeWxBindStatus(false);
            ToastUtils.showShortToast(this, "解绑完成");
        } else {
            ToastUtils.showShortToast(this, StringUtils.isEmpty(msg) ? "解绑失败" : msg);
        }
    }

    /**
     * The single place where the flag and the status label are updated together.
     */
    private void changeWxBindStatus(boolean bind) {
        isBindWx = bind;
        tvWxStatus.setText(bind ? "已绑定" : "未绑定");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's view and subscriptions when the screen is destroyed.
        getPresenter().detachView();
        getPresenter().unSubScribe();
    }

    @Override
    public AccountSafePresenter createPresenter() {
        return new AccountSafePresenter(this);
    }
}
