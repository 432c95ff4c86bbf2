/*
 * Lists agencies for the "找机构" screen on top of BaseFilterActivity. The base class triggers
 * requestFilterOption_ and requestListData_. The presenter replies through okFilterOption and
 * okAgencyList, then calls onComplete, which places the option adapter and the agency adapter into
 * the delegate adapter. Paging state such as num, size and isRefresh is shared with the base
 * class.
 */
package com.sollario.mall.goodbusiness.activity;

import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.adapter.AgencyListAdapter;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import app.view.FindAgencyView;

import app.presenter.FindAgencyPresenter;

import java.util.LinkedList;

import app.cinema.DistanceUtils;

/**
 * 找机构
 */
public class FindAgencyActivity extends BaseFilterActivity<FindAgencyView, FindAgencyPresenter> implements FindAgencyView {
    public static final String TAG = "FindAgencyActivity";

    /**
     * Created on the first list reply, so it is null before then. isLoadingMore_ and
     * clearAdapterData_ both allow for null.
     */
    private AgencyListAdapter agencyAdapter;

    @Override
    protected void initViewSub() {
        setBaseInfo("找机构");
        ((TextView) findViewById(2131232486)).setText("暂时未找到你想要的机构~");
    }

    @Override
    boolean isLoadingMore_() {
        return agencyAdapter != null && !agencyAdapter.isNoMoreData();
    }


    @Override
    public FindAgencyPresenter createPresenter() {
        return new FindAgencyPresenter();
    }


    /**
     * 请求filter option 数据
     */
    @Override
    protected void requestFilterOption_() {
        // Filter options are requested with the current scopeList.
        getPresenter().loadFilterOptions(scopeList);
    }

    @Override
    public void okFilterOption(ResOptionsCategory result) {
        dealFilterOption(result);
    }


    /**
     * 请求机构列表
     */
    @Override
    protected void requestListData_() {
        // Hides the previous empty view before each request.
        hideFilterEmptyView();
        getPresenter().loadAgencyList(size, num, selectKeyList,scopeList);

    }

    @Override
    public void okAgencyList(String code, CommonPageData<FindAgencyItem> agencyList) {
        dismissActionLoading();

        if (agencyAdapter == null) {
            agencyAdapter = new AgencyListAdapter(this, 2);
        }

        // A refresh drops the old rows and resets the flag, so later pages append.
        if (isRefresh) {
            isRefresh = false;
            agencyAdapter.clearAgencies();
        }

        if (agencyList != null && !ListUtils.isEmpty(agencyList.getList())) {
            Logger.i(TAG, "okAgencyList result:" + agencyList.getList().size());
            // Load-more follows both the page info and the reply code.
            agencyAdapter.setNoMoreData(!(PageUtils.hasNextPage(agencyList.getPage(), code)));


            // Distances are computed before the items reach the adapter.
            DistanceUtils.getInstance().calculateFindAgencyDistances(context, agencyList.getList());

            // The first page replaces the rows and scrolls to the top. Later pages are appended.
            if (ListUtils.isEmpty(agencyAdapter.getAgencies())) {
                agencyAdapter.setAgencies(agencyList.getList());
                rv.scrollToPosition(0);
            } else {
                agencyAdapter.appendAgencies(agencyList.getList());
            }
            // The page number advances only after a non-empty page.
            num = PageUtils.getNextPageNum(num, code);
        } else {
            Logger.i(TAG, "okAgencyList result: 0, ");


            if (ListUtils.isEmpty(agencyAdapter.getAgencies())) {
                // With no rows: code "6003" shows the filter empty view if filters are selected,
                // or the image error otherwise. Any other code shows the network error.
                if ("6003".equals(code)) {
                    if (ListUtils.isNotEmpty(selectKeyList)) {
                        agencyAdapter.setAgencies(null);
                        showFilterEmptyView();
                    } else {
                        showErrorView(2131165670, "暂时未找到你想要的机构~");
                    }
                } else {
                    showErrorView("网络异常，请检查网络或重新加载");
                }
            } else {
                // With rows already shown, "6003" turns load-more off. Any other code keeps it on,
                // so the next scroll tries again.
                if ("6003".equals(code)) {
                    agencyAdapter.setNoMoreData(true);
                } else {
                    agencyAdapter.setNoMoreData(false);
                }
            }
        }

    }

    @Override
    public void onComplete() {
        // Rebuilds the adapter list on every reply. If nothing gets added, the network error is
        // shown.
        if (ListUtils.isEmpty(adapterList)) {
            adapterList = new LinkedList<>();
        }

        adapterList.clear();
        addAdapter(optionAdapter);
        addAdapter(agencyAdapter);
        if (adapterList.size() == 0) {
            showErrorView("网络异常，请检查网络或重新加载");
        } else {
            delegateAdapter.setAdapters(adapterList);
            dismissLoading();
        }

    }

    /**
     * 清除列表页数据
     */
    @Override
    void clearAdapterData_() {
        if (agencyAdapter != null) {
            agencyAdapter.clearAgencies();
        }
    }


}
