/*
 * Shows an error placeholder for a goods page, with the image and message chosen by a status code
 * passed through newInstance, and a two-column goods grid below it. refreshData builds the
 * placeholder once, hides one of its child views, wires its home button, and shows the placeholder
 * alone through onComplete before requesting a page of goods. When onComplete runs with a grid
 * adapter present, the hidden child is shown again and the grid is appended under the placeholder.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.R;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.adapter.SingleViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.GoodsPageView;

import app.presenter.GearsListPresenter;

import action.ActionRouter;

import java.util.LinkedList;

import app.location.service.DensityUtils;

/**
 * @function 商品页面为空时的异常提示页面
 */
public class ProductNullFragment extends RecyclerViewFragment<GoodsPageView, GearsListPresenter> {

    /**
     * Created on first use and reused across refreshes; emptyView is kept so later calls can find
     * and toggle its child views.
     */
    private SingleViewAdapter emptyAdapter;
    private View emptyView;

    private SingleViewAdapter createEmptyAdapter() {
        if (emptyAdapter == null) {
            emptyView = View.inflate(getActivity(), R.layout.item_empty_statusview, null);
            // Without arguments, the inflated layout keeps its own image and text.
            if (getArguments() != null) {
                String code = getArguments().getString("Key_statusCode");
                // "6809005" selects image 03 and the activity-offline message; "6802002", any
                // other code and a missing code (getString gives null, so both equals checks fail)
                // all get image 01 and the page-not-found message.
                if ("6802002".equals(code)) {
                    ((ImageView) emptyView.findViewById(R.id.image_anomaly)).setImageResource(R.drawable.ic_anomaly_01);
                    ((TextView) emptyView.findViewById(R.id.textView_anomaly)).setText("抱歉，您要访问的页面不存在\n可能是页面已删除，或暂时不可用");
                } else if ("6809005".equals(code)) {
                    ((ImageView) emptyView.findViewById(R.id.image_anomaly)).setImageResource(R.drawable.ic_anomaly_03);
                    ((TextView) emptyView.findViewById(R.id.textView_anomaly)).setText("抱歉，您要浏览的活动已下线\n您可以去首页浏览其他活动");
                } else {
                    ((ImageView) emptyView.findViewById(R.id.image_anomaly)).setImageResource(R.drawable.ic_anomaly_01);
                    ((TextView) emptyView.findViewById(R.id.textView_anomaly)).setText("抱歉，您要访问的页面不存在\n可能是页面已删除，或暂时不可用");
                }
            }

            BaseLayoutHelper helper = new LinearLayoutHelper();
            helper.setBgColor(getResources().getColor(R.color.white));
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                    VirtualLayoutManager.LayoutParams.MATCH_PARENT);
            layoutParams.restoreOriginHeight();
            // A single item holding the custom placeholder view, laid out by a white linear
            // helper.
            emptyAdapter = new SingleViewAdapter(getActivity(), helper, layoutParams, 1);
            emptyAdapter.setCustomView(emptyView);
        }
        return emptyAdapter;
    }

    /**
     * The status code stored here is read back by createEmptyAdapter under the same key.
     */
    public static ProductNullFragment newInstance(String statusCode, RecyclerViewTemp item) {
        ProductNullFragment fragment = new ProductNullFragment();
        Bundle bundle = RecyclerViewFragment.createArgs(item);
        bundle.putString("Key_statusCode", statusCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected GridLayoutHelper createGridLayoutHelper() {
        // Two columns with 10dp vertical gaps between rows.
        int space = DensityUtils.dp2px(context, 10);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setVGap(space);
        return gridLayoutHelper;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // One pending request, matching the single goods fetch at the end of this method.
        getPresenter2().setPendingRequests(1);
        // The loading indicator is dismissed at once, since the placeholder is shown without
        // waiting for the fetch.
        dismissLoading();
        createEmptyAdapter();
        if (emptyView != null) {
            // This child stays hidden until onComplete finds a grid adapter and shows it again.
            View bottomView = emptyView.findViewById(2131231942);
            bottomView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomView, View.GONE);
            // Set on every refresh, replacing the previous listener; the click navigates with
            // route "1" and then finishes the hosting activity.
            emptyView.findViewById(R.id.btnToHome).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ActionRouter.getInstance().navigate(getActivity(), "1", "", "ProductNullFragment");
                    getActivity().finish();
                }
            });
        }
        // Runs before refreshList so the placeholder is laid out first; if gridAdapter is still
        // null here, the placeholder appears alone.
        onComplete();
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Requests page pageNum, 20 items per page, with the current sort field and order.
        getPresenter2().fetchGoodsPage(showType, content, pageNum, 20, sortField, sortOrder);
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> entity) {
        super.showGoodsPage(entity);
    }

    @Override
    public void onComplete() {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        // Cleared before re-adding so repeated calls rebuild the list instead of appending
        // duplicates.
        adapters.clear();
        addAdapter(emptyAdapter);
        // emptyView is null only if createEmptyAdapter has not run yet, so the child view is shown
        // only after refreshData.
        if (gridAdapter != null && emptyView != null) {
            View bottomView = emptyView.findViewById(2131231942);
            bottomView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomView, View.VISIBLE);
        }
        addAdapter(this.gridAdapter);
        updateAdapters();
    }

    @Override
    public GearsListPresenter createPresenter2() {
        return new GearsListPresenter(getActivity());
    }
}
