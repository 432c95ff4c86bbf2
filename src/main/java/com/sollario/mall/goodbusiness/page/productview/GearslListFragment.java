/*
 * Shows a plain paged goods list through WelfareListPresenter: refreshData sends one request with
 * the show type, content, page number, a page size of 20 and the sort settings. Results are
 * rendered by the base class, and onComplete rebuilds the adapter list with the grid as its only
 * entry, with prices hidden.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.GoodsPageView;

import app.presenter.WelfareListPresenter;

import java.util.LinkedList;

public class GearslListFragment extends RecyclerViewFragment<GoodsPageView, WelfareListPresenter> {

    public static GearslListFragment newGearslListInstance(RecyclerViewTemp temp) {
        GearslListFragment fragment = new GearslListFragment();
        Bundle b = RecyclerViewFragment.createArgs(temp);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // One pending request, matching the single list call.
        getPresenter2().setPendingRequests(1);
        refreshList();
    }

    @Override
    protected void refreshList() {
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
            // Prices are always hidden in this list.
            gridAdapter.setPriceVisible(false);
        }
        addAdapter(gridAdapter);
        updateAdapters();
    }
    @Override
    public WelfareListPresenter createPresenter2() {
        return new WelfareListPresenter(getActivity());
    }
}
