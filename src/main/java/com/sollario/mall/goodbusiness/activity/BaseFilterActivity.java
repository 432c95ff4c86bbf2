/*
 * Abstract base for a paged list screen with a sticky row of filter options above the list and a
 * drop-down popup for choosing values. Subclasses supply the presenter, extra views, the option
 * and list requests, adapter clearing and the load-more check. onCreate sets up a RecyclerView
 * with VirtualLayoutManager and DelegateAdapter, resets state, requests options and the first
 * page, then wires back, retry, clear-filter, load-more and popup listeners. A confirmed or
 * deleted filter arrives as a map of category title to value-selected flags. That map becomes
 * selectOptionKeyListMap and selectKeyList before page 1 is requested again, and num, isRefresh
 * and curOptionPos hold the shared paging and popup state.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.goodbusiness.adapter.FilterOptionAdapter;
import com.sollario.mall.goodbusiness.model.entity.FilterCondition;
import com.sollario.mall.goodbusiness.model.entity.FiltersOptions;
import com.sollario.mall.goodbusiness.model.entity.ResOptionsCategory;

import app.goods.popup.FilterPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

public abstract class  BaseFilterActivity<V extends MvpView, P extends BasePresenter<V>> extends MvpMallBaseActivity<V,P>  implements View.OnClickListener, FilterOptionAdapter.OnOptionClickListener{
    public static final String TAG = "BaseFilterActivity";
    public static final String Key_scope = "Key_scope";
    /**
     * addAdapter appends to this list, but it is never created here, so a subclass must assign it
     * before calling addAdapter.
     */
    protected List<DelegateAdapter.Adapter> adapterList;
    protected FilterOptionAdapter optionAdapter;//筛选的顶部条件列表的adapter
    protected DelegateAdapter delegateAdapter;
    protected RecyclerViewScrollListener scrollListener;
    protected FilterPopupWindow popupWindow;
    protected ResOptionsCategory optionData;
    /**
     * Conditions the user has selected, one FilterCondition per category key; it is rebuilt on
     * each filter change and emptied by resetCache.
     */
    protected List<FilterCondition> selectKeyList;
    protected FrameLayout rootFrame;
    protected LinearLayout llFilterEmptyView;
    protected View frameView;

    /**
     * Page size and 1-based page number; num goes back to 1 on every reset or filter change, and
     * nothing here advances it.
     */
    protected int size = 10;
    protected int num = 1;
    /**
     * Set to true whenever loading starts over from page 1; nothing here sets it back to false.
     */
    protected boolean isRefresh;
    /**
     * Position of the option whose popup is open, or -1 for none; tapping that position again
     * closes the popup.
     */
    protected int curOptionPos = -1;

    protected RecyclerView rv;
    protected List<FilterCondition> scopeList;
    /**
     * Category title mapped to its selected value names; only titles with at least one selected
     * value appear.
     */
    protected Map<String,List<String>> selectOptionKeyListMap;



    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427398);
        initView();
        initData();
        initEvent();
    }

    @Override
    public void initView() {
        rv = (RecyclerView) findViewById(2131232293);
        selectKeyList = new ArrayList<>();
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Lets up to 20 views of type 0 be kept for reuse.
        recycledViewPool.setMaxRecycledViews(0, 20);
        llFilterEmptyView = (LinearLayout) findViewById(2131231561);
        popupWindow = new FilterPopupWindow(context);
        rootFrame = (FrameLayout) findViewById(2131231143);

        rv.setRecycledViewPool(recycledViewPool);
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        // The true flag lets sub-adapters that share an item type share recycled view holders.
        delegateAdapter = new DelegateAdapter(layoutManager,true);
        rv.setAdapter(delegateAdapter);
        // Called last so subclasses find rv, delegateAdapter and the popup already built.
        initViewSub();
    }


    @Override
    public abstract P createPresenter();

    protected abstract void initViewSub();

    protected void hideFilterEmptyView() {
         llFilterEmptyView.setVisibility(View.GONE);
    }

    protected void showFilterEmptyView() {
        llFilterEmptyView.setVisibility(View.VISIBLE);
    }

    protected void addAdapter(DelegateAdapter.Adapter a){
        if(a!=null){
            adapterList.add(a);
        }
    }

    protected abstract void requestListData_();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
        }
    }


    abstract void clearAdapterData_();

    private void initData() {

        // Clears paging, data and selections so the first request always starts from an empty page
        // 1.
        resetCache();

        showLoading();

        requestFilterOption_();//请求分类筛选条件的接口

        requestListData_(); //初始化数据


    }

    protected abstract void requestFilterOption_();

    private void initEvent() {
        findViewById(2131230825).setOnClickListener(this);

        // Clearing filters removes every selection and reloads options and list from scratch.
        llFilterEmptyView.setOnClickListener(new View.OnClickListener() {//清除条件
            @Override
            public void onClick(View v) {
                hideFilterEmptyView();
                resetCache();
                initData();
            }
        });

        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetCache();
                initData();
            }
        });
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onScrollChanged(RecyclerView view, int scrollX, int scrollY) {

            }

            @Override
            public void onStateChanged(RecyclerView view, int newState) {

            }

            // Requests the next page only when isLoadingMore_ allows it; num is not advanced here.
            @Override
            public void onLoadMore() {
                Logger.i(TAG,"回调onLoadMore:");
                if(isLoadingMore_()){
                    Logger.i(TAG,"加载更多请求:num：" + num);
                    requestListData_();
                }
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }
        };
        rv.addOnScrollListener(scrollListener);
        popupWindow.setOnFilterChangeListener(new FilterPopupWindow.OnFilterChangeListener() {
            @Override
            public void onConfirm(Map<String, Map<String, Boolean>> mapValues) {
                // Marks a fresh load, refreshes with the confirmed selection, then removes the dim
                // overlay.
                isRefresh = true;
                refreshDataByKey(mapValues);
                clearFrameView();
            }


            @Override
            public void onReset(Map<String, Map<String, Boolean>> mapValues) {
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on any dismissal, from a tap, a switch or a confirm, so the overlay and the
                // option-row highlight always clear together.
                clearFrameView();
                optionAdapter.setOptionSelected(false);
                optionAdapter.notifyDataSetChanged();
                curOptionPos = -1;
            }
        });
    }

    protected void refreshDataByKey(Map<String, Map<String, Boolean>> mapValues) {
        // Must run before the loop, because pickUpSelectKeyNameList rebuilds
        // selectOptionKeyListMap, which the loop reads.
        optionAdapter.setSelectedValues(pickUpSelectKeyNameList(mapValues));//匹配数据,一级下的二级
        selectKeyList.clear();
        // A null map leaves selectKeyList empty and sends no request.
        if (mapValues != null) {
            if (selectOptionKeyListMap != null && selectOptionKeyListMap.size() > 0) {

                for (String key : selectOptionKeyListMap.keySet()) {
                    List<String> keyList = selectOptionKeyListMap.get(key);
                    FilterCondition filterCondition = new FilterCondition();
                    filterCondition.setKey(key);
                    filterCondition.setValues(keyList);
                    selectKeyList.add(filterCondition);
                }
            }
            optionData.setMapValues(mapValues);
            // Restarts at page 1 and resets the scroll listener's previous total so the load-more
            // threshold counts from the new list.
            num = 1;
            if (scrollListener != null) {
                scrollListener.resetPreviousTotal();
            }
            requestListData_();
        }
    }

    abstract boolean isLoadingMore_();



    /**
     * Example: {"Area": {"A": true, "B": false}, "Type": {"C": false}} returns ["A"] and sets
     * selectOptionKeyListMap to {"Area": ["A"]}, leaving out "Type". The field gets a new map
     * rather than being cleared, and repeated puts store the same list object, so no key gets
     * duplicates.
     */
    protected List<String> pickUpSelectKeyNameList(Map<String, Map<String, Boolean>> mapValues) {
        Map<String, List<String>> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        selectOptionKeyListMap = map;
        if (mapValues != null) {
            Map<String, Boolean> dateMap;
            for (String catTitle : mapValues.keySet()) {
                List<String> selectKeys = new ArrayList<>();
                dateMap = mapValues.get(catTitle);
                if (dateMap != null && dateMap.size() > 0) {

                    for (String text : dateMap.keySet()) {
                        Boolean select = dateMap.get(text);
                        if (select) {
                            Logger.d(TAG,"key:" + text);
                            selectKeys.add(text);
                            map.put(catTitle, selectKeys);
                        }
                    }
                }
                list.addAll(selectKeys);
            }
        }
        return list;
    }


    //    去掉名称或取值为空的筛选项，并刷新顶部筛选条件
    public void dealFilterOption(ResOptionsCategory category) {
        if (category == null || ListUtils.isEmpty(category.getList())) {
            return;
        }

        try {
            // Removes entries in place from the caller's list; the i-- makes the next pass look at
            // the entry that moved into slot i.
            for (int i = 0; i < category.getList().size(); i++) {
                if(StringUtils.isEmpty(category.getList().get(i).getName())
                            || ListUtils.isEmpty(category.getList().get(i).getValues())){
                    category.getList().remove(category.getList().get(i));
                    i--;
                }
            }
            this.optionData = category;
            // The option adapter is created once, with a sticky helper to keep the row pinned;
            // later calls only give it the new category.
            if(null==optionAdapter){
                StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
                optionAdapter = new FilterOptionAdapter(this, stickyLayoutHelper, 1, -1);
                optionAdapter.setOptionListener(this);
            }
            category.setOption(category.getList());
            optionAdapter.setCategory(category);
        } catch (Exception e) {
            Logger.e(TAG,"dealFilterOption  : " + e.getMessage());
        }
    }

    @Override
    public void onClickDel(Map<String, Map<String, Boolean>> mapValues) {
        // Deleting a value refreshes the same way a confirm does and forgets which popup was open.
        showActionLoading();
        isRefresh = true;
        refreshDataByKey(mapValues);
        curOptionPos = -1;
    }


    @Override
    public void onClickOption(ResOptionsCategory optionData, int position, View v) {
        try {

            // Takes the option from the stored, filtered optionData; the position must match that
            // list's index.
            FiltersOptions optionBean = this.optionData.getList().get(position);
            if (popupWindow != null) {
                if (curOptionPos == position) {
                    popupWindow.dismiss();
                    curOptionPos = -1;
                } else {
                    // The old popup is dismissed before addFrameView because its dismiss listener
                    // removes frameView; the other order would remove the overlay just added.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    curOptionPos = position;
                    addFrameView();
                    optionAdapter.setOptionSelected(true);
                    popupWindow.setFilterOptions(optionBean, optionData);
                    popupWindow.showAsDropDown(v);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG,"onClickOption  : " + e.getMessage());
        }
    }


    @Override
    public void onDownOption() {
        // The dismiss listener handles the overlay and the highlight.
        popupWindow.dismiss();
        curOptionPos = -1;
    }

    protected void addFrameView() {
        // Inflates a new overlay each time; its content starts below a top margin, and tapping it
        // closes the popup.
        frameView = LayoutInflater.from(context).inflate(2131427861, null);
        LinearLayout vView = frameView.findViewById(2131231806);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = (int) context.getResources().getDimension(2131100063);
        vView.setLayoutParams(lp);
        vView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                curOptionPos = -1;
            }
        });
        // A 0.3 alpha dims the list while the popup is open.
        frameView.setAlpha(0.3f);
        rootFrame.addView(frameView);
    }

    protected void clearFrameView() {
        // frameView is not set to null, so later calls try to remove a view that is no longer
        // attached and change nothing.
        if (frameView != null) {
            frameView.setAlpha(0);
            rootFrame.removeView(frameView);
        }
    }

    /**
     * Used before every full reload; it resets paging, adapter data, option highlights, load-more
     * tracking and both selection structures.
     */
    protected void resetCache() {
        this.num = 1;
        this.isRefresh = true;
        clearAdapterData_();
        if (optionAdapter != null) {
            optionAdapter.clearSelectedValues();
        }
        if (scrollListener != null) {
            scrollListener.resetPreviousTotal();
        }
        if (ListUtils.isNotEmpty(selectKeyList)) {
            selectKeyList.clear();
        }
        if (selectOptionKeyListMap != null) {
            selectOptionKeyListMap.clear();
        }
    }

}
