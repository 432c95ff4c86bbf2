/*
 * Lets a user redeem enterprise welfare codes. On start it asks the presenter for the number of
 * unclaimed packages. The user then types a code, the presenter activates it, and the result panel
 * shows the amount, where it went and the claim time. The presenter callbacks SuccessActivate,
 * showWelfareInfo and failWelfareInfo drive the screen and share mCurCount, the remaining package
 * count. isRefsh tells SuccessActivate whether the count comes from the first load or from a
 * re-check after a claim. That decides whether it rewrites the intro text or only offers the
 * continue button.
 */
package com.sollario.mall.user.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.DateUtils;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.user.model.entity.response.RespActivateWel;

import app.user.presenter.WelfarePresenter;

import util.TimeUtils;
import app.util.StringUtils;

import app.card.CardProvider;

import app.statusbar.StatusBarUtils;

import app.location.service.UserManager;

import app.user.view.WelfareView;

public class EnterpriseWelfareActivity extends MvpMallBaseActivity<WelfareView, WelfarePresenter> implements WelfareView, View.OnClickListener {

    private static final String TAG = "EnterpriseWelfareActivity";

    private LinearLayout mLinearInput;
    private LinearLayout mLinearResult;
    private EditText mEtCode;
    private TextView mTvDesc;
    private Button mBtnReceive;
    private String userName;
    private TextView mTvError;

    private TextView mTvPrice;
    private TextView mTvBalance;
    private TextView mTvTime;
    private TextView mTvTel;
    private Button mBtnContiuneReceive;
    /**
     * Count of packages still unclaimed. It is set by each SuccessActivate, taken down by one in
     * showWelfareInfo for a first-recharge claim, and used to word the prompt in continueReceive.
     */
    private int mCurCount;
    /**
     * True while the pending count request was made after a successful claim, false for the
     * initial load. getCodeNum writes it before each request and SuccessActivate reads it.
     */
    private boolean isRefsh;
    /**
     * Welfare type of the most recent claim: 1 is points and any other value is treated as cards.
     * It stays 0 until a claim succeeds.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprisewelfare);

        initView();

        // SuccessActivate dismisses this loading view. Passing false makes that callback fill the
        // intro text rather than only toggling buttons.
        showLoading();
        getCodeNum(false);
    }

    @Override
    public void initView() {
        super.initView();
        setBaseInfo("企业福利");

        StatusBarUtils.setLightStatusBar(this, true);
        // Pads the title bar by the status bar height so the title is not drawn under the status
        // bar area.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View title = findViewById(R.id.title);
            title.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }

        mLinearInput = (LinearLayout) findViewById(R.id.linear_input);
        mLinearResult = (LinearLayout) findViewById(R.id.linear_result);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mTvError = (TextView) findViewById(R.id.tv_error);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvTel = (TextView) findViewById(R.id.tv_tel);

        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnReceive = (Button) findViewById(R.id.btn_receive);
        mBtnContiuneReceive = (Button) findViewById(R.id.btn_continuereceive);

        findViewById(R.id.iv_back).setOnClickListener(this);
        mBtnReceive.setOnClickListener(this);
        mTvBalance.setOnClickListener(this);
        mTvTel.setOnClickListener(this);
        mBtnContiuneReceive.setOnClickListener(this);

        userName = UserManager.getInstance().getNickName(context);

        // The receive button starts disabled and the watcher below enables it only while the code
        // field holds text.
        mBtnReceive.setEnabled(false);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field also hides any earlier error, so an old failure message does
                // not stay beside an empty input.
                if (s.toString().length() > 0) {
                    mBtnReceive.setEnabled(true);
                } else {
                    mBtnReceive.setEnabled(false);
                    mTvError.setVisibility(View.GONE);
                }
            }
        });

    }

    private void updateContent(String content) {
        mTvDesc.setText(content);
    }

    /**
     * Stores the caller's flag before the request so the asynchronous SuccessActivate can tell the
     * initial load from a post-claim refresh.
     */
    private void getCodeNum(boolean isResh) {
        isRefsh = isResh;
        presenter.loadUnactivatedCount();
    }

    @Override
    public WelfarePresenter createPresenter() {
        return new WelfarePresenter();
    }

    /**
     * Receives the unclaimed package count and dismisses both loading indicators, since it answers
     * either the startup load or a refresh. On a refresh the receive button is hidden and the
     * continue button is shown only if packages remain. On the first load a count of 3 puts 3 into
     * the prompt, while 0 hides input, result and button and shows the no-welfare text.
     */
    @Override
    public void SuccessActivate(int curCount) {
        dismissLoading();
        dismissActionLoading();
        mCurCount = curCount;
        Logger.d(TAG, "isRefsh:" + isRefsh);
        if (isRefsh) {
            mBtnReceive.setVisibility(View.GONE);
            if (curCount > 0) {
                mBtnContiuneReceive.setEnabled(true);
                mBtnContiuneReceive.setVisibility(View.VISIBLE);
            }
        } else {
            String content;
            if (curCount > 0) {
                content = "尊敬的优选商城用户，你有" + curCount + "个福利礼包待领取，请输入企业福利码领取。";
            } else {
                mBtnReceive.setVisibility(View.GONE);
                mLinearInput.setVisibility(View.GONE);
                mLinearResult.setVisibility(View.GONE);
                content = "你好，你暂时没有待领取的福利，如有疑问，请联系贵公司企业专员核实相关信息。";
            }
            updateContent(content);
        }
    }

    /**
     * Handles a successful activation: it switches to the result panel, stores the type for the
     * balance link, shows the server notice when present, and fills in the amount, the destination
     * text and the claim time.
     */
    @Override
    public void showWelfareInfo(RespActivateWel welfare) {
        dismissActionLoading();

        if (mTvError.getVisibility() == View.VISIBLE) {
            mTvError.setVisibility(View.GONE);
        }
        showResult(true);
        type = welfare.getWelfareType();
        if (!StringUtils.isEmpty(welfare.getWelfareNotice())) {
            updateContent(welfare.getWelfareNotice());
        }

        int amount = welfare.getAmount();

        // welfare type 1: points
        if (welfare.getWelfareType() == 1) {
                // Points amounts go through PriceFormatter, while other types show the raw amount
                // as a count.
                mTvPrice.setText(PriceFormatter.getInstance().formatPrice(amount) + "积分");
                mTvBalance.setText("已存入积分，可直接消费");
        } else {
            mTvPrice.setText(amount+"张");
            mTvBalance.setText("已绑定到您的个人账户，可直接消费");
        }

        String time;
        // A firstRecharge of 0 is treated as a new claim: the current server time in seconds is
        // scaled to milliseconds for display and one package is taken off mCurCount. Otherwise the
        // stored rechargeTime is shown and the count is unchanged.
        if (welfare.getFirstRecharge() == 0) {
            time = TimeUtils.format(DateUtils.getInstance().getServerTimeSeconds() * 1000L, "yyyy-MM-dd HH:mm:ss");
            Logger.d(TAG, "time0:" + time);
            mCurCount--;
        } else {
            time = DateUtils.getInstance().formatDateTime(welfare.getRechargeTime() * 1000L);
            Logger.d(TAG, "time1:" + time);
        }
        mTvTime.setText("领取时间:" + time);

        Logger.d(TAG, "mCurCount:" + mCurCount);
        // For example, mCurCount 2 before a first-recharge claim becomes 1, so the count is
        // fetched again with the refresh flag and SuccessActivate offers the continue button.
        // Reaching 0 instead hides both buttons.
        if (mCurCount > 0) {
            getCodeNum(true);
        } else {
            mBtnReceive.setVisibility(View.GONE);
            mBtnContiuneReceive.setVisibility(View.GONE);
        }
    }

    /**
     * On failure it shows the server message under the field and disables receive. The watcher
     * re-enables receive on the next edit of the code.
     */
    @Override
    public void failWelfareInfo(String code, String message) {
        Logger.d(TAG, "status:" + code);
        Logger.d(TAG, "msg:" + message);
        dismissActionLoading();
        if (mTvError != null) {
            mTvError.setVisibility(View.VISIBLE);
            mTvError.setText(message);
        }
        mBtnReceive.setEnabled(false);
    }

    /**
     * Returns to the input panel for another code. Clearing the field makes the watcher disable
     * receive and hide the error, and the prompt is rebuilt from the locally tracked mCurCount.
     */
    private void continueReceive() {
        mBtnContiuneReceive.setVisibility(View.GONE);
        mBtnReceive.setVisibility(View.VISIBLE);

        showResult(false);
        mEtCode.setText("");
        String content = "尊敬的优选商城用户，你有"+mCurCount+"个福利礼包待领取，请输入企业福利码领取。";
        updateContent(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_receive:
                receive();
                break;
            // The balance link uses the type of the last claim: type 1 opens the points detail
            // screen, anything else the card list.
            case R.id.tv_balance:
                if (type == 1) { // points
                    startActivity(new Intent(this, BalanceDetialActivity.class));
                } else {
                    CardProvider.getInstance().toCardList(context);
                }
                break;
            case R.id.tv_tel:
                gotoTel();
                break;
            case R.id.btn_continuereceive:
                continueReceive();
                break;
        }
    }

    /**
     * Empty input is ignored. Otherwise it shows the action loading that showWelfareInfo or
     * failWelfareInfo dismisses.
     */
    private void receive() {
        String code = mEtCode.getText().toString();
        if (!StringUtils.isEmpty(code)) {
            showActionLoading();
            presenter.activateWelfare(code);
        }
    }

    /**
     * True shows the result panel and false the input panel; this method never leaves both
     * visible.
     */
    private void showResult(boolean flag) {
        if (flag) {
            mLinearResult.setVisibility(View.VISIBLE);
            mLinearInput.setVisibility(View.GONE);
        } else {
            mLinearResult.setVisibility(View.GONE);
            mLinearInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call.
     */
    private void gotoTel() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-0000-000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
