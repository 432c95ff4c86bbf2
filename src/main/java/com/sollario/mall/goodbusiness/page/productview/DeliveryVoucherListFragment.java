/*
 * Lists goods for the voucher id held in content, using DeliveryVoucherListPresenter with page
 * size 20 and the current sort field and order. An empty content shows an error view instead of a
 * request. The grid's price visibility comes from the template parameter read in onCreate, and
 * onComplete rebuilds the adapter list with the grid as its only entry.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.GoodsPageView;

import app.presenter.DeliveryVoucherListPresenter;

import java.util.LinkedList;

import app.util.StringUtils;

public class DeliveryVoucherListFragment extends RecyclerViewFragment<GoodsPageView, DeliveryVoucherListPresenter> {
    /**
     * Whether the grid shows prices; read once in onCreate and applied in onComplete.
     */
    private boolean enabled = false;

    public static DeliveryVoucherListFragment newDeliveryVoucherListInstance(RecyclerViewTemp temp) {
        DeliveryVoucherListFragment fragment = new DeliveryVoucherListFragment();
        Bundle b = RecyclerViewFragment.createArgs(temp);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Without a voucher id no request is made and an error view asks the user to go back.
        if (StringUtils.isEmpty(content)) {
            showErrorView("数据异常,请返回重试");
            return;
        }
        getPresenter2().setPendingRequests(1);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Requests page pageNum with 20 items for the id in content.
        getPresenter2().fetchPageData(showType, content, pageNum, 20, sortField, sortOrder);
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> respEntity) {
        super.showGoodsPage(respEntity);
    }

    @Override
    public void onComplete() {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        if (gridAdapter != null) {
            gridAdapter.setPriceVisible(enabled);
        }
        addAdapter(gridAdapter);
        updateAdapters();


    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A parameter that is not a Boolean throws a ClassCastException and a null one throws
            // while unboxing; both are caught and leave prices hidden.
            enabled = (boolean) temp.getParam();
        } catch (Exception e) {
            enabled = false;
            Logger.e("DeliveryVoucherListFragment", "onCreate  : " + e.getMessage());
        }
    }
    @Override
    public DeliveryVoucherListPresenter createPresenter2() {
        return new DeliveryVoucherListPresenter(getActivity());
    }
}
