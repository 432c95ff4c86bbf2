/*
 * Shows one tab of cash coupons, chosen by the coupon_state argument, in a refreshable list loaded
 * pageSize rows at a time. Pull-to-refresh and the error view reload page 1, and load-more
 * increments pageNum. The presenter's result comes back through showCashCouponList, which creates
 * or fills the CouponListAdapter and decides the load-more, footer and empty states. In state 1
 * the fragment also prepends newly bound coupons and reloads page 1 after a pay-with-coupon event.
 */
package com.sollario.mall.deductible.cashcoupon.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.SpanUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.deductible.cashcoupon.adapter.CouponListAdapter;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCoupon;
import com.sollario.mall.deductible.cashcoupon.model.entity.CashCouponList;

import app.refresh.RefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.ImmediateCallback;
import app.event.ImmediateNotifier;
import app.event.EventNotifier;

import app.coupon.view.CashCouponView;
import app.coupon.CashCouponPresenter;

import com.sollario.mall.webview.WebNavigator;
import app.config.ConfigUtils;

public class CashCouponFragment extends MvpMallBaseFragment<CashCouponView, CashCouponPresenter> implements CashCouponView {

    /**
     * Read from the arguments and passed both to the presenter and to the adapter as displayType.
     * A value of 1 enables the event listeners and the coupon-center empty text.
     */
    private int couponState;
    private CouponListAdapter adapter;
    private MallRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int pageSize = 10;
    /**
     * The 1-based page of the latest request. showCashCouponList reads it to tell a refresh from a
     * load-more.
     */
    private int pageNum = 1;

    private ImmediateCallback couponEventListener = new ImmediateCallback() {
        @Override
        public void onImmediate(Object result) {
            // Delivered through the Scene_BindCoupon callback, which is registered only when
            // couponState is 1.
            if (result instanceof CashCoupon) {
                // With no adapter yet, one is built around a null list, the empty view from an
                // empty first page is dismissed, and the footer is turned on before the coupon is
                // prepended.
                if (adapter==null) {
                    adapter = new CouponListAdapter(null, couponState, 2);
                    recyclerView.setAdapter(adapter);
                    dismissErrorView();
                    adapter.setFooterVisible(true);
                }
                adapter.prependCoupon((CashCoupon)result);

            }
        }
    };

    private void loadNextPage() {
        // Incremented before the request is sent; an empty reply steps it back down in
        // showCashCouponList.
        pageNum++;
        getPresenter2().loadCashCouponList(couponState, pageSize, pageNum);
    }

    private void loadFirstPage() {
        pageNum = 1;
        getPresenter2().loadCashCouponList(couponState, pageSize, pageNum);
    }

    @Override
    public void initView2() {
        // Requires arguments to be set; Bundle.getInt returns 0 when coupon_state is absent.
        couponState = getArguments().getInt("coupon_state");
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.id_mall_temai_srl);
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                loadFirstPage();
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNextPage();
            }
        });
        if (couponState == 1) {
            ImmediateNotifier.getInstance().registerCallback(EventType.Scene_BindCoupon, couponEventListener);
            EventNotifier.getInstance().registerSubscriber(EventType.EventType_PayWithCoupon, this);
        }
    }

    @Override
    public CashCouponPresenter createPresenter2() {
        return new CashCouponPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so setup, event registration and the first
        // load run only once per fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_cash_coupon, container, false);
            initView2();
            showLoading();
            loadFirstPage();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventNotifier subscriber and the ImmediateNotifier callback that state 1
        // registered in initView2.
        EventNotifier.getInstance().removeSubscriber(this);
        if (couponState == 1) {
            ImmediateNotifier.getInstance().removeCallback(EventType.Scene_BindCoupon);
        }
    }

    @Override
    public void onEvent(int eventTag, Object data) {
        if (eventTag == EventType.EventType_PayWithCoupon) {
            // Any pay-with-coupon event restarts paging at page 1, which replaces the rows already
            // shown.
            loadFirstPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void showCashCouponList(CashCouponList cashCouponList) {
        dismissLoading();
        // pageNum decides which gesture to end: page 1 finishes a refresh, and later pages finish
        // a load-more.
        if (pageNum==1) refreshLayout.finishRefresh();
        else refreshLayout.finishLoadMore(0);
        if (cashCouponList != null && cashCouponList.getList() != null && cashCouponList.getList().size() > 0) {
            // Load-more stays on only when exactly pageSize rows came back. With 10 per page, a
            // reply of 10 enables it and a reply of 7 disables it.
            refreshLayout.setEnableLoadMore(cashCouponList.getList().size()==pageSize);
            if (adapter == null) {
                // Layout type 2 selects the plain coupon row layout.
                adapter = new CouponListAdapter(cashCouponList.getList(), couponState, 2);
                recyclerView.setAdapter(adapter);
            } else {
                if (pageNum == 1) {
                    // Page 1 replaces the rows, so repeated refreshes do not duplicate coupons.
                    adapter.replaceCoupons(cashCouponList.getList());
                } else {
                    adapter.addCoupons(cashCouponList.getList());
                }
            }
            // The footer shows exactly when load-more was just turned off: a reply of 7 shows it,
            // and a reply of 10 hides it.
            adapter.setFooterVisible(cashCouponList.getList().size()!=pageSize);
        } else {
            if (pageNum==1) {
                if (couponState==1) {
                    // State 1 shows a two-line message with a coloured span from index 9 to 13,
                    // and tapping it opens the coupon center URL from config. Other states show
                    // plain text.
                    showErrorView(R.mipmap.ic_empty_coupon, "");
                    ((TextView) findView(R.id.tv_error_text)).setText(SpanUtils.buildColoredText("没有可用现金券\n去领券中心领取", 9, 13, getResources().getColor(R.color.id_coupon_green)));
                    findView(R.id.tv_error_text).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebNavigator.getInstance().startWebView(context, "", "领券中心", ConfigUtils.getInstance().getConfig(context).getCouponCenterUrl());
                        }
                    });
                } else {
                    showErrorView(R.mipmap.ic_empty_coupon, "没有可用现金券");
                }
            } else {
                // An empty later page means the list has ended: load-more stops, the footer line
                // shows, and pageNum is rolled back to the last page that had coupons.
                pageNum--;
                refreshLayout.setEnableLoadMore(false);
                if (adapter != null) adapter.setFooterVisible(true);
            }
        }
    }

    @Override
    public void bindCashResult(String amount, String cashCouponDetailUrl, CashCoupon cashCoupon) {}
}
