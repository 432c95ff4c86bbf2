/*
 * Shows the cash coupons for the current pre-order in a select-mode list and keeps at most the one
 * chosen coupon applied. On create it reads the coupon the shared DeductibleProvider already
 * holds, to mark it, then asks the presenter for the first 50 coupons of the pre-order. Tapping a
 * coupon has the provider validate the change; on success the selection is recorded and the
 * deduction confirmed. The list spinner is dismissed in showCoupons and the action spinner in
 * onComplete.
 */
package com.sollario.mall.deductible.cashcoupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.base.encryption.RSAEncryption;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.deductible.cashcoupon.adapter.CouponListAdapter;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;
import com.sollario.mall.deductible.model.request.ReqOrderDeductibleList;
import com.sollario.mall.orders.model.entity.paysolution.DeductibleItem;
import com.sollario.mall.orders.model.entity.paysolution.ReqOrderDeductibleBySku;
import com.sollario.mall.orders.model.entity.paysolution.ReqValidity;
import com.sollario.mall.orders.utils.DeductibleManager;

import java.util.ArrayList;
import java.util.List;

import app.coupon.CashCouponListPresenter;
import app.coupon.view.CashCouponListView;
import app.order.DeductibleProvider;
import app.util.StringUtils;

/**
 * 确认订单时选择现金券：列出适用于预下单的现金券（mall.order.coupon-list.v2），点选后交给
 * DeductibleProvider 校验并抵扣，再点一次取消。
 */
public class AvailableCouponActivity extends MvpMallBaseActivity<CashCouponListView, CashCouponListPresenter> implements CashCouponListView {

    /**
     * Created in onCreate and later used by checkCoupon's callback to move the highlight.
     */
    private CouponListAdapter adapter;
    /**
     * Id of the coupon currently applied. It is seeded from the provider and changes only after a
     * successful validation, so a failed check leaves the old highlight in place.
     */
    private String selectedCodeId;

    @Override
    public CashCouponListPresenter createPresenter() {
        return new CashCouponListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_coupon);
        ((TextView) findViewById(R.id.tv_title)).setText("现金券");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Built with no data; coupons arrive later through replaceCoupons in showCoupons.
        adapter = new CouponListAdapter(null, 1, 2);
        adapter.setSelectMode(true);
        DeductibleItem current = DeductibleProvider.getInstance().getCouponDeductibleItem();
        // Only the first entry of the current item's epay list is taken as the selection. A
        // missing item or empty list leaves selectedCodeId null, so nothing is highlighted.
        if (current != null && ListUtils.isNotEmpty(current.getEpayList())) {
            selectedCodeId = current.getEpayList().get(0).getEpayId();
        }
        adapter.setSelectedCodeId(selectedCodeId);
        adapter.setCouponSelectListener(new CouponListAdapter.CouponSelectListener() {
            @Override
            public void onCouponSelected(CashCoupon coupon, boolean selected) {
                checkCoupon(coupon.getCouponsCodeId(), selected);
            }
        });
        recyclerView.setAdapter(adapter);

        ReqOrderDeductibleBySku req = DeductibleProvider.getInstance().getReqObjectBySku();
        showLoading();
        // Requests page 1 with size 50. If the provider has no request, the pre-order id is sent
        // as null rather than the query being skipped.
        presenter.queryCashCoupons(new ReqOrderDeductibleList(1, 50, req == null ? null : req.getPreOrderId()));
    }

    /**
     * 选中（或取消）一张券；选中时把券号 RSA 加密后按 type 1 校验。
     */
    private void checkCoupon(final String codeId, final boolean isCancel) {
        List<ReqValidity> validities = null;
        try {
            // When isCancel is false, the coupon id is RSA-encrypted and sent as a single type 1
            // entry. When it is true, validities stays null and is passed on as null.
            if (!isCancel) {
                validities = new ArrayList<>();
                ReqValidity rv = new ReqValidity();
                rv.setType(1);
                rv.setContent(RSAEncryption.rsaSignPublicMall(codeId));
                validities.add(rv);
            }
        } catch (Exception e) {
            // An encryption failure aborts with a toast before the action spinner is shown, so
            // there is nothing to dismiss.
            ToastUtils.showShortToast(context, "系统异常，请重试");
            return;
        }
        showActionLoading();
        DeductibleProvider.getInstance().validityCouponSolution(new DeductibleManager.CheckCallback() {
            @Override
            public void onItem(DeductibleItem deductibleItem) {
                // The selection changes only here, after the provider accepts. A cancel clears it
                // to null, which removes the highlight.
                selectedCodeId = isCancel ? null : codeId;
                adapter.setSelectedCodeId(selectedCodeId);
                DeductibleProvider.getInstance().confirmDeductible();
            }

            @Override
            public void onFail(int code, String message, DeductibleItem deductibleItem) {
                // An empty message falls back to the generic retry text.
                ToastUtils.showShortToast(context, StringUtils.isEmpty(message) ? "系统异常，请重试" : message);
            }

            @Override
            public void onComplete() {
                // Closes the action spinner that was opened just before validityCouponSolution.
                dismissActionLoading();
            }
        }, validities);
    }

    @Override
    public void showCoupons(CashCouponList list) {
        dismissLoading();
        // A null result or empty list shows the empty-coupon view and leaves the adapter's
        // existing items untouched.
        if (list == null || ListUtils.isEmpty(list.getList())) {
            showErrorView(R.mipmap.ic_empty_coupon, "没有可用现金券");
            return;
        }
        // replaceCoupons swaps in the whole list, and the footer is shown only when at least one
        // coupon arrived.
        adapter.replaceCoupons(list.getList());
        adapter.setFooterVisible(true);
    }

    /**
     * Required by CashCouponListView, but this screen takes its data through showCoupons, so the
     * body does nothing.
     */
    @Override
    public void queryResult(CashCouponList list) {
    }
}
