/*
 * Shows a buyer's purchase history one page at a time. newInstance stores buyerId and from. On
 * first view creation, initView2 builds the list and reads the arguments, then refreshData
 * requests page 1. The load-more listener and the error-view retry both go through requestPage,
 * but first they set the shared pageNum and isLoadingMore state that showBuyHistory reads when the
 * presenter answers. That flag decides whether a response replaces the list or is appended to it.
 * The reported total is then compared with the loaded count to decide whether load-more stays
 * enabled and the end-of-list footer is shown.
 */
package com.sollario.mall.goodbusiness.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.view.SmartRefreshLayout;
import com.sollario.mall.goodbusiness.adapter.BuyHistoryAdapter;
import com.sollario.mall.goodbusiness.model.entity.BuyHistoryBean;
import com.sollario.mall.goodbusiness.model.entity.RespBuyHistory;

import action.ActionRouter;

import app.presenter.BuyerShowHistoryPresenter;

import app.refresh.OnLoadMoreListener;

import app.view.BuyHistoryView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class BuyHistoryFragment extends MvpMallBaseFragment<BuyHistoryView, BuyerShowHistoryPresenter> implements BuyHistoryView, View.OnClickListener {
    private BuyHistoryAdapter adapter;
    private String buyerId;
    private String from;
    /**
     * Replaced by the first-page response and grown in place by addAll for later pages; it stays
     * null until a first page with items arrives.
     */
    private List<BuyHistoryBean> historyList;
    /**
     * Set true only by the load-more listener and set false only by the error retry;
     * showBuyHistory uses it to choose between replacing and appending.
     */
    private boolean isLoadingMore;
    /**
     * Starts at 1, is incremented before each load-more request and is reset to 1 by the retry
     * handler.
     */
    private int pageNum = 1;
    private SmartRefreshLayout refreshLayout;

    private void bindListeners() {
        this.adapter.setActionListener(new BuyHistoryAdapter.OnActionListener() {
            @Override
            public void onAction(ActionEntity actionEntity) {
                // Any exception from routing the action is swallowed, so a failing action leaves
                // the screen unchanged.
                try {
                    ActionRouter.getInstance().handleAction(BuyHistoryFragment.this.context, actionEntity, null);
                } catch (Exception e) {
                }
            }
        });
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BuyHistoryFragment.this.showLoading();
                // The paging state is reset before the request, so the response is treated as a
                // fresh first page rather than an append.
                BuyHistoryFragment.this.pageNum = 1;
                BuyHistoryFragment.this.isLoadingMore = false;
                BuyHistoryFragment.this.requestPage();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The flag and the page number must change before requestPage, because
                // showBuyHistory reads both when the response arrives.
                BuyHistoryFragment.this.isLoadingMore = true;
                BuyHistoryFragment.this.pageNum++;
                BuyHistoryFragment.this.requestPage();
            }
        });
    }

    public static BuyHistoryFragment newInstance(String buyerId, String from) {
        BuyHistoryFragment buyHistoryFragment = new BuyHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("buyerId", buyerId);
        bundle.putString("from", from);
        buyHistoryFragment.setArguments(bundle);
        return buyHistoryFragment;
    }

    private void refreshData() {
        showLoading();
        requestPage();
    }

    /**
     * Always sends the current pageNum, so callers set it first.
     */
    private void requestPage() {
        getPresenter2().fetchBuyerShowHistory(this.buyerId, this.pageNum);
    }

    @Override
    public BuyerShowHistoryPresenter createPresenter2() {
        return new BuyerShowHistoryPresenter();
    }

    @Override
    public void initView2() {
        this.refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        // Load-more stays off until showBuyHistory sees that the total is larger than the loaded
        // count.
        this.refreshLayout.setEnableRefresh(false);
        this.refreshLayout.setEnableLoadMore(false);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rlv_buy_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.from = getArguments().getString("from");
        this.adapter = new BuyHistoryAdapter(getActivity(), this.from);
        recyclerView.setAdapter(this.adapter);
        // Read here because refreshData runs right after initView2 and needs buyerId for the first
        // request.
        this.buyerId = getArguments().getString("buyerId");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The cached rootView means a recreated view skips setup and the first-page request.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_buy_history, null);
            initView2();
            // The first request is issued before bindListeners, so the listeners are attached
            // while the response is still pending.
            refreshData();
            bindListeners();
        }
        return this.rootView;
    }

    @Override
    public void showBuyHistory(RespBuyHistory respBuyHistory) {
        int total;
        boolean isLastPage;
        // First-page path: a null or empty response shows the retryable error view and returns
        // early, skipping the footer and load-more update below.
        if (!this.isLoadingMore) {
            if (respBuyHistory == null) {
                showErrorView("网络异常，请检查网络或重新加载", true);
                return;
            } else if (ListUtils.isEmpty(respBuyHistory.getList())) {
                showErrorView("网络异常，请检查网络或重新加载", true);
                return;
            } else {
                this.historyList = respBuyHistory.getList();
                this.adapter.setData(this.historyList);
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // finishLoadMore(0) and setEnableLoadMore(false) are called on the refresh layout when
            // load-more ends; the latter turns load-more off once an append returns nothing.
            this.refreshLayout.finishLoadMore(0);
            // An empty append turns load-more off and leaves historyList unchanged.
            if (respBuyHistory == null || ListUtils.isEmpty(respBuyHistory.getList())) {
                this.refreshLayout.setEnableLoadMore(false);
            } else {
                this.historyList.addAll(respBuyHistory.getList());
                this.adapter.notifyDataSetChanged();
            }
        }
        // A missing response or missing page info counts as a total of 0, which makes the check
        // below treat the list as complete.
        if (respBuyHistory == null || respBuyHistory.getPage() == null) {
            total = 0;
        } else {
            total = respBuyHistory.getPage().getTotal();
        }
        // With a total of 25 and 20 loaded, more pages remain and load-more is enabled; after an
        // append brings it to 25, it is the last page, the footer shows and load-more is disabled.
        if (this.historyList.size() < total) {
            isLastPage = false;
        } else {
            isLastPage = true;
        }
        this.adapter.setFooterVisible(isLastPage);
        if (isLastPage) {
            this.refreshLayout.setEnableLoadMore(false);
        } else {
            this.refreshLayout.setEnableLoadMore(true);
        }
    }
}
