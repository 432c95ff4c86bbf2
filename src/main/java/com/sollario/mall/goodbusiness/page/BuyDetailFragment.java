/*
 * Shows the buyer-show detail for one product. newInstance packs productId and from into the
 * arguments. On the first onCreateView, initView2 reads them back and sets up the list, then
 * loadData shows the loading state and asks the presenter to fetch. The presenter answers through
 * showBuyDetail, which pushes view and sales counts up to the hosting activity. It attaches the
 * adapter only when there are buyer entries. The error view's click handler simply repeats
 * loadData with the same productId.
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
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.activity.BuyerIndexActivity;
import com.sollario.mall.goodbusiness.adapter.BuyDetailAdapter;
import com.sollario.mall.goodbusiness.model.entity.RespBuyDetail;

import app.presenter.BuyerShowDetailPresenter;

import app.view.BuyDetailView;

public class BuyDetailFragment extends MvpMallBaseFragment<BuyDetailView, BuyerShowDetailPresenter> implements BuyDetailView {
    private BuyDetailAdapter adapter;
    private RespBuyDetail buyDetail;
    private String from;
    private RecyclerView recyclerView;
    private String productId;

    /**
     * Retrying reuses the productId already read from the arguments, so no new request parameters
     * are built.
     */
    private void bindListeners() {
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BuyDetailFragment.this.loadData();
            }
        });
    }

    /**
     * The loading state is shown before the request, and the result comes back asynchronously
     * through showBuyDetail rather than as a return value.
     */
    private void loadData() {
        showLoading();
        getPresenter2().fetchBuyerShowDetail(this.productId);
    }

    /**
     * These argument keys must match the strings initView2 reads with getArguments(); a fragment
     * built without this method has no arguments, and initView2 would fail.
     */
    public static BuyDetailFragment newInstance(String productId, String from) {
        BuyDetailFragment buyDetailFragment = new BuyDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("from", from);
        buyDetailFragment.setArguments(bundle);
        return buyDetailFragment;
    }

    @Override
    public BuyerShowDetailPresenter createPresenter2() {
        return new BuyerShowDetailPresenter();
    }

    @Override
    public void initView2() {
        this.recyclerView = (RecyclerView) findView(R.id.rlv_buy_detail);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A private pool lets up to 20 recycled holders of view type 0 be kept instead of the
        // default per-type limit; other view types keep the default.
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 20);
        this.recyclerView.setRecycledViewPool(recycledViewPool);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setNestedScrollingEnabled(true);
        // getArguments() is assumed non-null here, which only holds when the fragment was created
        // through newInstance.
        this.productId = getArguments().getString("productId");
        this.from = getArguments().getString("from");
        // The adapter is created now but is only attached to the list in showBuyDetail, once there
        // is data to show.
        this.adapter = new BuyDetailAdapter(getActivity(), this.from);
    }

    @Override
    public void showBuyDetail(RespBuyDetail respBuyDetail) {
        this.buyDetail = respBuyDetail;
        // The header counts are only pushed when a brief exists and the fragment is still
        // attached; the cast requires the host activity to be a BuyerIndexActivity.
        if (!(respBuyDetail.getProductBrief() == null || getActivity() == null)) {
            ((BuyerIndexActivity) getActivity()).setTvCount(respBuyDetail.getProductBrief().getPageViews(), respBuyDetail.getProductBrief().getSalesCount());
        }
        // With an empty or missing buyer list, the adapter is never attached, so the list stays
        // blank even though buyDetail is stored.
        if (ListUtils.isNotEmpty(respBuyDetail.getBuyerShowList())) {
            // A response with buyers but no brief shows the list with empty header texts.
            boolean hasBrief = respBuyDetail.getProductBrief() != null;
            // The sales text is built by concatenation; for example, a salesCount of 12 becomes
            // "已售12件".
            this.adapter.setData(respBuyDetail.getBuyerShowList(), hasBrief ? "" + respBuyDetail.getProductBrief().getMasterName() : "", hasBrief ? "已售" + respBuyDetail.getProductBrief().getSalesCount() + "件" : "");
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The inflated view is kept in rootView, so when the view is recreated, the same view is
        // returned without a second fetch.
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_buy_detail, null);
            initView2();
            loadData();
            bindListeners();
        }
        return this.rootView;
    }
}
