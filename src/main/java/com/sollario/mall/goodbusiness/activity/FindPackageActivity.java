/*
 * Lists packages for the "找套餐" screen on top of BaseFilterActivity. The base class triggers the
 * option and list requests, the presenter replies through okFilterOption and okPackageList, and
 * onComplete places the option adapter and the package adapter into the delegate adapter. Unlike
 * the agency list, it computes no distances, and its option and list requests take no scope list.
 */
package com.sollario.mall.goodbusiness.activity;

import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.goodbusiness.adapter.PackageListAdapter;
import com.sollario.mall.goodbusiness.model.entity.FindPackageItem;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import app.view.FindPackageView;

import app.presenter.PackageListPresenter;

import java.util.LinkedList;

/**
 * 找套餐
 */
public class FindPackageActivity extends BaseFilterActivity<FindPackageView, PackageListPresenter> implements FindPackageView {
    public static final String TAG = "FindPackageActivity";

    /**
     * Created on the first list reply, so isLoadingMore_ and clearAdapterData_ must allow for
     * null.
     */
    private PackageListAdapter packageAdapter;

    @Override
    protected void initViewSub() {
        setBaseInfo("找套餐");
        ((TextView) findViewById(2131232486)).setText("暂时未找到你想要的套餐~");
    }

    @Override
    boolean isLoadingMore_() {
        return packageAdapter != null && packageAdapter.isEditMode();
    }

    @Override
    public PackageListPresenter createPresenter() {
        return new PackageListPresenter();
    }


    /**
     * 清除列表页数据
     */
    @Override
    void clearAdapterData_() {
        if (packageAdapter != null) {
            packageAdapter.clearItems();
        }
    }


    /**
     * 请求filter option 数据
     */
    @Override
    protected void requestFilterOption_() {
        // Options come from loadExamineOptions, with no scope argument.
        getPresenter().loadExamineOptions();
    }

    @Override
    public void okFilterOption(ResOptionsCategory result) {
        dealFilterOption(result);
    }


    /**
     * 请求套餐列表
     */
    @Override
    protected void requestListData_() {
        // Hides the previous empty view before each request.
        hideFilterEmptyView();
        getPresenter().loadPackageList(size, num, selectKeyList);

    }

    @Override
    public void okPackageList(String code, CommonPageData<FindPackageItem> packageList) {
        dismissActionLoading();

        if (packageAdapter == null) {
            packageAdapter = new PackageListAdapter(this);
        }

        // A refresh clears the old rows and resets the flag, so later pages are added.
        if (isRefresh) {
            isRefresh = false;
            packageAdapter.clearItems();
        }

        if (packageList != null && !ListUtils.isEmpty(packageList.getList())) {
            Logger.i(TAG, "okPackageList result:" + packageList.getList().size());
            // Load-more follows both the page info and the reply code.
            packageAdapter.setEditMode(PageUtils.hasNextPage(packageList.getPage(), code));
            // The first page sets the rows and scrolls to the top. Later pages are added.
            if (ListUtils.isEmpty(packageAdapter.getItems())) {
                packageAdapter.setItems(packageList.getList());
                rv.scrollToPosition(0);
            } else {
                packageAdapter.addItems(packageList.getList());
            }
            // The page number moves on only after a non-empty page.
            num = PageUtils.getNextPageNum(num, code);
        } else {
            Logger.i(TAG, "okPackageList result: 0");
            if (ListUtils.isEmpty(packageAdapter.getItems())) {
                // With no rows: code "6003" shows the filter empty view if filters are selected,
                // or the image error otherwise. Any other code shows the network error with true.
                if ("6003".equals(code)) {
                    if (ListUtils.isNotEmpty(selectKeyList)) {
                        showFilterEmptyView();
                        packageAdapter.setItems(null);
                    } else {
                        showErrorView(2131165670, "暂时未找到你想要的套餐~");
                    }
                } else {
                    showErrorView("网络异常，请检查网络或重新加载", true);
                }
            } else {
                // With rows already shown, "6003" stops load-more. Any other code keeps it on, so
                // the next scroll retries.
                if ("6003".equals(code)) {
                    packageAdapter.setEditMode(false);
                } else {
                    packageAdapter.setEditMode(true);
                }
            }
        }

    }

    @Override
    public void onComplete() {
        // Rebuilds the adapter list each time. If it ends empty, the network error is shown
        // instead of the list.
        if (ListUtils.isEmpty(adapterList)) {
            adapterList = new LinkedList<>();
        }
        adapterList.clear();

        addAdapter(optionAdapter);
        addAdapter(packageAdapter);
        if (adapterList.size() == 0) {
            showErrorView("网络异常，请检查网络或重新加载", true);
        } else {
            delegateAdapter.setAdapters(adapterList);
            dismissLoading();
        }
    }


}
