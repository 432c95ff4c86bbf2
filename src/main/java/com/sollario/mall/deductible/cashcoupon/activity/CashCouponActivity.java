/*
 * Wires the bind form to the presenter and hosts a fragment that holds the coupon list, so this
 * activity never fills the list itself. A non-empty trimmed code starts the action spinner and a
 * bind request. bindCashResult ends the spinner and treats only status "0" with a coupon as
 * success.
 */
package com.sollario.mall.deductible.cashcoupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.deductible.cashcoupon.page.CashCouponFragment;

import app.coupon.CashCouponPresenter;
import app.coupon.view.CashCouponView;
import app.event.ImmediateNotifier;
import app.util.StringUtils;

/**
 * 我的现金券：绑定券码，并在 CashCouponFragment 中按状态（"Key_state"，默认 1 可用）列出现金券。
 * A bound coupon is handed to the list through the ImmediateNotifier bind-coupon event.
 */
public class CashCouponActivity extends MvpMallBaseActivity<CashCouponView, CashCouponPresenter> implements CashCouponView, View.OnClickListener {

    private EditText codeEdit;

    @Override
    public CashCouponPresenter createPresenter() {
        return new CashCouponPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_coupon);
        // ValidityLogin runs right after setContentView and before any view is looked up or the
        // fragment is added.
        ValidityLogin();
        ((TextView) findViewById(R.id.tv_title)).setText("现金券");
        codeEdit = findViewById(R.id.et_coupon_code);
        findViewById(R.id.btn_bind_coupon).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        CashCouponFragment fragment = new CashCouponFragment();
        Bundle args = new Bundle();
        // The two keys differ: callers put the state on the intent as "Key_state", while the
        // fragment's bundle carries it under "coupon_state".
        args.putInt("coupon_state", getIntent().getIntExtra("Key_state", 1));
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_coupon_list, fragment);
        // commitAllowingStateLoss lets the transaction proceed even after state has been saved, at
        // the cost of the change not surviving a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_bind_coupon) {
            // The code is trimmed, so input of only spaces counts as empty and is rejected with a
            // prompt before any request is sent.
            String code = codeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showShortToast(context, "请输入券码");
                return;
            }
            showActionLoading();
            presenter.bindCashCoupon(code);
        }
    }

    /**
     * Left empty, so any list delivered to this view is ignored.
     */
    @Override
    public void showCashCouponList(CashCouponList cashCouponList) {
    }

    @Override
    public void bindCashResult(String status, String msg, CashCoupon cashCoupon) {
        dismissActionLoading();
        // Success needs both status "0" and a non-null coupon. A "0" with a null coupon takes the
        // failure branch and shows msg or the fallback text.
        if ("0".equals(status) && cashCoupon != null) {
            codeEdit.setText("");
            ToastUtils.showShortToast(context, "绑定成功");
            // The bound coupon is dispatched under Scene_BindCoupon only after the field is
            // cleared and the success toast is shown.
            ImmediateNotifier.getInstance().dispatch(EventType.Scene_BindCoupon, cashCoupon);
        } else {
            ToastUtils.showShortToast(context, StringUtils.isEmpty(msg) ? "绑定失败，请重试" : msg);
        }
    }
}
