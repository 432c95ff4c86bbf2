/*
 * Shows a category's goods with optional option filters. refreshData sends three requests whose
 * results arrive separately: the category title in showCategory, the available filter options in
 * showProductOptions, and the first product page in showGoodsPage. When options exist, the sticky
 * header shows a filter entry that opens a SiftPopup; the chosen options become ProductOptionsReq
 * entries in optionRequests, and the list reloads from page 1. An empty product list switches to a
 * "not delivered to this city" empty page and sets pageState to 2, after which error-view taps no
 * longer reload.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.StickyRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.Category;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsReq;
import com.sollario.mall.goodbusiness.model.entity.ProductOptionsResp;

import app.view.CategoryView;

import app.presenter.OptionProductPresenter;

import app.sift.SiftPopup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public class FiltercategoryFragment extends RecyclerViewFragment<CategoryView, OptionProductPresenter> implements CategoryView {
    /**
     * Sent with every product page request; null means no option filter.
     */
    private List<ProductOptionsReq> optionRequests;
    private SiftPopup filterPopup;
    /**
     * Options from showProductOptions; they decide whether the sticky header shows a filter entry
     * and fill the popup when it is first built.
     */
    private List<ProductOptionsResp> filterOptions;
    /**
     * 1 after any product page arrives, 2 after the unsupported-city message; reloadIfNeeded does
     * nothing while it is 2.
     */
    int pageState = 1;

    private void reloadIfNeeded() {
        if (pageState != 2) {
            refreshData();
        }
    }

    public static FiltercategoryFragment newFiltercategoryInstance(RecyclerViewTemp temp) {
        FiltercategoryFragment fragment = new FiltercategoryFragment();
        Bundle b = RecyclerViewFragment.createArgs(temp);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        // Item clicks and binds are accepted but do nothing.
        return new GridSkuRecyclerViewAdapter.ItemListener() {
            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData entity, int position) {

            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData entity, int position) {

            }
        };
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Three pending requests, one for each of the title, options and list calls below.
        getPresenter2().setPendingRequests(3);
        getPresenter2().loadCategory(content);
        getPresenter2().fetchCategoryOptions(content);
        //加载商品列表
        refreshList();
    }

    @Override
    protected void refreshList() {
        OptionProductPresenter presenter = getPresenter2();
        // Requests page pageNum with 20 items, passing the current filter list, which may be null.
        presenter.loadOptionProducts(showType, content, pageNum, 20, sortField, sortOrder, optionRequests);
    }

    /**
     * 加载标题
     */
    @Override
    public void showCategory(Category category) {
        // The title is set only when a category came back and the host has a tv_category view; a
        // null or empty name gives a blank title.
        if (category != null && getActivity().findViewById(R.id.tv_category) != null) {
            String title = category.getName();
            title = StringUtils.isEmpty(title) ? "" : title;
            ((TextView) getActivity().findViewById(R.id.tv_category)).setText(title);
        }
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> respEntity) {
        dismissActionLoading();
        // The sticky header is rebuilt and pageState reset to 1 before the base class renders the
        // page.
        createStickyAdapter();
        pageState = 1;
        super.showGoodsPage(respEntity);
        // If the list is still empty after rendering, the unsupported-city page replaces it.
        if (goodsList == null || goodsList.size() <= 0) {
            showUnsupportedMessage();
        }

    }

    @Override
    public void onComplete() {
        super.onComplete();
        // The same empty check runs after the base completion, so an empty result ends on the
        // unsupported-city page.
        if (goodsList == null || goodsList.size() <= 0) {
            showUnsupportedMessage();
        }
    }

    @Override
    protected void createStickyAdapter() {
        super.createStickyAdapter();
        updateStickyHeader();
    }

    /**
     * 更新筛选item
     */
    private void updateStickyHeader() {
        // The filter entry is shown only when options are non-empty; the click listener is set
        // once, when the entry turns visible, and without options the entry is hidden.
        if (stickyAdapter != null && (filterOptions != null && filterOptions.size() > 0)) {
            if (!stickyAdapter.isStickyVisible()) {
                stickyAdapter.setStickyVisible(true);
                stickyAdapter.setOnFilterClickListener(new StickyRecyclerViewAdapter.OnFilterClickListener() {
                    @Override
                    public void onFilterClick() {
                        showFilterPopup();
                    }
                });
                stickyAdapter.notifyDataSetChanged();
            }
        } else if (stickyAdapter != null) {
            stickyAdapter.setStickyVisible(false);
            stickyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出筛选框
     */
    private void showFilterPopup() {
        // The popup is built once and gets the options held at that moment.
        if (filterPopup == null) {
            filterPopup = new SiftPopup((MallBaseActivity) getHostActivity());
            filterPopup.setOptions(filterOptions);
            filterPopup.setOnSelectListener(new SiftPopup.OptionSelectListener() {
                @Override
                public void onOptionsSelected(Map<String, List<String>> paramMap) {
                    Logger.i("FiltercategoryFragment", "OnSift  : " + paramMap);
                    // Each non-empty key with a non-empty value list becomes one request; for
                    // example, keys "12" with one value, "" with one value and "7" with none give
                    // a single request for "12". A null or empty map clears the filter.
                    if (paramMap != null && paramMap.size() > 0) {
                        List<ProductOptionsReq> optionsRequestList = new ArrayList<ProductOptionsReq>();
                        for (String key : paramMap.keySet()) {
                            if (StringUtils.isEmpty(key)) {
                                continue;
                            }
                            if (paramMap.get(key) != null && paramMap.get(key).size() > 0) {
                                ProductOptionsReq r = new ProductOptionsReq();
                                r.setOptionId(key);
                                r.setList(paramMap.get(key));
                                optionsRequestList.add(r);
                            }
                            optionRequests = optionsRequestList;
                        }
                    } else {
                        optionRequests = null;
                    }
                    // Every selection reloads the list, including one that clears the filter.
                    reloadGoods();
                }
            });

        }
        filterPopup.showAt(recyclerView);
    }

    /**
     * 隐藏筛选框
     */
    public boolean hideFilterPopup() {
        // Returns true only when the popup was showing and has now been dismissed.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return true;
        }
        return false;
    }

    private void reloadGoods() {
        // Load type "0", page 1, a reset scroll listener and a cleared list make the filtered
        // results replace the old ones instead of being appended.
        loadType = "0";
        showActionLoading();
        pageNum = 1;
        if (scrollListener != null) {
            scrollListener.resetPreviousTotal();
        }
        if (goodsList != null) {
            goodsList.clear();
        }
        refreshList();
    }
    /**
     * 加载商品筛选
     */
    @Override
    public void showProductOptions(List<ProductOptionsResp> presp) {
        filterOptions = presp;
        updateStickyHeader();
    }

    /**
     * 无数据
     */
    @Override
    protected void showEmptyPage(String message) {
        // The empty area is the list height minus 44.5dp.
        measuredHeight = recyclerView.getMeasuredHeight() - DensityUtils.dp2px(getActivity(), 44.5f);
        super.showEmptyPage(message);
    }

    /**
     * 商品不支持当前城市配送
     */
    private void showUnsupportedMessage() {
        // Setting state 2 first keeps error-view taps from reloading while this message is shown.
        pageState = 2;
        showEmptyPage("很抱歉，该部分商品不支持当前城市配送");
    }

    /**
     * 加载异常
     */
    @Override
    protected void showNetworkError(String message) {
        super.showNetworkError(message);
    }

    @Override
    public OptionProductPresenter createPresenter2() {
        return new OptionProductPresenter(getActivity());
    }

    @Override
    public void setOnErrorClickListener2(View.OnClickListener onErrorClickListener) {
        // The supplied listener is replaced, so every error-view tap goes through reloadIfNeeded.
        super.setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadIfNeeded();
            }
        });
    }
    /**
     * 更新排序的标签样式
     */
    @Override
    protected void onSortChanged(String sortField, String sortOrder, int selectPos) {

    }
}
