/*
 * Lists orders under review in pages, one fragment per tab, with the tab position turned into a
 * request type by newInstance. onCreate reads that type and subscribes to the examine-list refresh
 * event. The first onCreateView builds the list and its listeners, requests page 1 and shows the
 * loading view. The presenter answers through okOrderExamine, which replaces or appends rows and
 * advances page, or else shows an empty or error view. Pull-to-refresh, error retry and the
 * refresh event all reset page to 1 before requesting.
 */
package com.sollario.mall.orders.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.order.presenter.ExamineOrderListPresenter;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.OrderExamineListAdapter;
import com.sollario.mall.orders.model.entity.OrderExamineList;

import app.refresh.RefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import orders.ui.OrderExamineView;

import app.colleague.share.ResultLoadingDialog;

import app.event.EventNotifier;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 订单审核
 */
public class OrderExamineListFragment extends MvpMallBaseFragment<OrderExamineView, ExamineOrderListPresenter> implements OrderExamineView {

    /**
     * Request type read from the arguments in onCreate and sent unchanged with every list request.
     */
    private int type;
    private RecyclerView recyclerView;
    private OrderExamineListAdapter adapter;
    private List<OrderExamineList.Orders> orders;
    private MallRefreshLayout refreshLayout;
    /**
     * Next page to request. Load-more sends the current value, which okOrderExamine has already
     * advanced.
     */
    private int page = 1;
    private int pageSize = 10;
    private ResultLoadingDialog refreshDialog;

    /**
     * 按页签位置换算出请求的类型
     */
    public static OrderExamineListFragment newInstance(int position) {
        // Positions 0 to 3 map to 999, 0, 2 and 3; any other position keeps the default 0, the
        // same type as position 1.
        OrderExamineListFragment fragment = new OrderExamineListFragment();
        Bundle bundle = new Bundle();
        int type = 0;
        switch (position) {
            case 0:
                type = 999;
                break;
            case 1:
                type = 0;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
        }
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView2() {
        orders = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        adapter = new OrderExamineListAdapter(context, orders);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // The listeners are attached inside initView2, so they exist only after the first
        // onCreateView has run it.
        refreshLayout.setOnRefreshLoadMoreListener(new RefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter2().loadExamineOrderList(type, page, pageSize);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getPresenter2().loadExamineOrderList(type, page, pageSize);
            }
        });
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                page = 1;
                getPresenter2().loadExamineOrderList(type, page, pageSize);
                showLoading();
            }
        });
    }

    @Override
    public ExamineOrderListPresenter createPresenter2() {
        return new ExamineOrderListPresenter();
    }


    @Override
    public void endLoading() {
        dismissLoading();
        dismissActionLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // refreshDialog is only created in onCreateView after the first request has been sent.
        refreshDialog.dismiss();
    }

    @Override
    public void okOrderExamine(String resultCode, OrderExamineList orderExamineList) {
        dismissLoading();
        dismissActionLoading();
        endLoading();
        Logger.d("OrderListFragment", "page:" + page);
        // Under "0", a non-null list replaces the rows on page 1 and is appended on later pages,
        // while a null list changes nothing on screen. "6003" shows the no-order view, and any
        // other code shows the network error.
        if (resultCode.equals("0")) {
            if (orderExamineList.getList() != null) {
                if (page == 1) {
                    orders.clear();
                }
                orders.addAll(orderExamineList.getList());
                adapter.notifyDataSetChanged();
                // If more pages exist, load-more stays on and page advances through PageUtils; on
                // the last page load-more is turned off and the footer is shown.
                if (PageUtils.hasNextPage(orderExamineList.getPage(), resultCode)) {
                    refreshLayout.setEnableLoadMore(true);
                    page = PageUtils.getNextPageNum(page, resultCode);
                } else {
                    refreshLayout.setEnableLoadMore(false);
                    adapter.setFooterVisible(true);
                }
            }
        } else if (resultCode.equals("6003")) {
            showErrorView(R.drawable.ic_no_order, "你还没有订单哦");
        } else {
            showErrorView("网络异常，请检查网络或重新加载");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance or otherwise given a "type" argument.
        type = getArguments().getInt("type");
        EventNotifier.getInstance().registerSubscriber(EventType.EventType_refesh_examineList, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached rootView is reused on later calls, so setup and the first request happen once
        // per instance, while attachView runs every time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.coupan_list_layout, container, false);
            initView2();
            getPresenter2().loadExamineOrderList(type, page, pageSize);
            showLoading();
            refreshDialog = new ResultLoadingDialog(context);
        }
        getPresenter2().attachView(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.d("OrderListFragment", "onDestroy");
        EventNotifier.getInstance().removeSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The cached rootView is detached from its old parent so the next onCreateView can return
        // it again.
        if (rootView != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Override
    public void onEvent(int event, Object data) {
        super.onEvent(event, data);
        // The examine-list refresh event reloads page 1 silently, with no loading view, unlike the error-retry path.
        if (event == EventType.EventType_refesh_examineList) {
            page = 1;
            getPresenter2().loadExamineOrderList(type, page, pageSize);
        }
    }

    @Override
    public void onResume2() {
        EventNotifier.getInstance().refreshSubscribers(this);
        super.onResume2();
    }
}
