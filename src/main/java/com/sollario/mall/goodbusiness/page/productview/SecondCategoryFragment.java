/*
 * Shows a second-level category product list with a filter popup. refreshData leads to reloadData,
 * which marks two pending requests and loads the banners and the first list page; each list
 * request carries a copy of the selected condition. Tapping the sticky filter bar fetches filter
 * options when the popup has none, and showCategoryFilters then fills the popup and opens it.
 * Confirming a condition that differs from the stored one stores it, highlights the bar and
 * reloads with load type "4". showGoodsPage chooses between the base page handling and a no-match
 * empty page, and onComplete stacks banner, sticky bar, then either the empty view or the grid.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.StickyRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.CategoryFilters;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.widget.categoryfilter.CategoryCondition;

import app.view.CategoryFilterView;

import app.presenter.CategoryFilterPresenter;

import app.category.filter.CategoryFilterPopup;

import java.util.LinkedList;
import java.util.List;

import app.util.JsonUtils;
import app.util.StringUtils;

public class SecondCategoryFragment extends RecyclerViewFragment<CategoryFilterView, CategoryFilterPresenter> implements CategoryFilterView {
    /**
     * Null means no filter is active. getSelectedCondition hands out a JSON round-trip copy
     * instead of this object.
     */
    protected CategoryCondition selectedCondition;
    private CategoryFilterPopup filterPopup;

    /**
     * The popup and its confirm listener are created once, on first use.
     */
    private CategoryFilterPopup getFilterHelper() {
        if (filterPopup == null) {
            filterPopup = new CategoryFilterPopup((MallBaseActivity) getHostActivity());
            filterPopup.setConfirmListener(new CategoryFilterPopup.OnConfirmListener() {
                @Override
                public void onConfirm(CategoryCondition condition) {
                    // Nothing happens when both the stored and the new condition are null.
                    // Conditions are compared by their JSON text: a condition with the same
                    // content serializes the same and causes no reload, while any condition
                    // confirmed when none is stored does reload.
                    if (selectedCondition != null || condition != null) {
                        try {
                            String conditionParamStr = JsonUtils.toJson(condition);
                            String filterCondition = selectedCondition != null ? JsonUtils.toJson(selectedCondition) : null;
                            if (filterCondition == null || !filterCondition.equals(conditionParamStr)) {
                                selectedCondition = condition;
                                if (stickyAdapter != null) {
                                    stickyAdapter.setStickyHighlighted(condition != null);// 高亮
                                    stickyAdapter.notifyDataSetChanged();
                                }
                                showActionLoading();
                                requestSubCategory();
                            }
                        } catch (Exception e) {
                            Logger.e("SecondCategoryFragment", "onCallback  : " + e.getMessage());
                        }
                    }
                }
            });
        }
        return filterPopup;
    }

    /**
     * Needs only the template arguments; no filter is preset.
     */
    public static SecondCategoryFragment newInstance(RecyclerViewTemp template) {
        SecondCategoryFragment fragment = new SecondCategoryFragment();
        Bundle args = createArgs(template);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshFilter() {
        // show filter dialog
        getFilterHelper().show(recyclerView, getSelectedCondition());
    }

    @Override
    public CategoryFilterPresenter createPresenter2() {
        return new CategoryFilterPresenter(getActivity());
    }


    /**
     * Two requests are pending, the banners and the list page, and both are started here.
     */
    protected void reloadData() {
        getPresenter2().setPendingRequests(2);
        getPresenter2().loadBanners(showType, content);
        refreshList();
    }

    /**
     * Returns null when no condition is stored, or when the JSON copy fails.
     */
    public CategoryCondition getSelectedCondition() {
        if (selectedCondition != null) {
            try {
                String json = JsonUtils.toJson(selectedCondition);
                return JsonUtils.fromJson(json, CategoryCondition.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Load type "4" is what showGoodsPage treats as a reload after filtering.
     */
    protected void requestSubCategory() {
        super.reloadWith("4");
    }

    protected void showNoMatchEmpty() {// 显示没有商品数据
        // Stores the list height minus the sticky header height before showing the empty page, for
        // example 1600 - 132 = 1468 px.
        measuredHeight = (int) (recyclerView.getMeasuredHeight() - getResources().getDimension(R.dimen.sticky_header_height));
        showEmptyPage("抱歉，没有找到符合条件的商品");
    }

    @Override
    protected View createEmptyView(String text) {
        View error = LayoutInflater.from(getActivity()).inflate(R.layout.page_empty_search_goods, null, false);
        error.findViewById(R.id.single_view_box).setVisibility(View.VISIBLE);
        error.findViewById(R.id.single_view_box).setBackgroundResource(R.color.default_page_bg);
        ((ImageView) error.findViewById(R.id.empty_image)).setImageResource(R.drawable.defaultpic_none);
        ((TextView) error.findViewById(R.id.container_error_textView)).setText(StringUtils.isEmpty(text) ? "" : text);
        return error;
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        return new GridSkuRecyclerViewAdapter.ItemListener() {
            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData goods, int index) {

            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData goods, int index) {

            }
        };
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        reloadData();
    }

    @Override
    public void showCategoryFilters(CategoryFilters filters) {
        dismissActionLoading();
        if (filters == null) return;
        getFilterHelper().setFilters(filters);
        refreshFilter();
    }

    @Override
    protected void refreshList() {
        getPresenter2().fetchSecondCategoryPageData(showType, content,
                pageNum, 20,
                sortField,
                sortOrder, getSelectedCondition());
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> entity) {// 展示
        dismissActionLoading();
        GoodsPageData data = entity != null ? entity.getObject() : null;
        // 筛选后或按条件重新加载时没有数据，显示空页面
        if ((data != null && data.getList() != null && data.getList().size() > 0) ||
                !("4".equals(loadType) || "2".equals(loadType) && selectedCondition != null)) {
            if (data != null && data.getList() != null && data.getList().size() > 0 && stickyAdapter == null) {
                createStickyAdapter();
            }

            super.showGoodsPage(entity);
        } else {
            showNoMatchEmpty();
        }
    }

    @Override
    public void onComplete() {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        addAdapter(bannerAdapter);
        if (stickyAdapter != null)
            addAdapter(stickyAdapter);
        if (emptyAdapter != null)
            addAdapter(emptyAdapter);
        else
            addAdapter(gridAdapter);
        updateAdapters();
    }

    @Override
    public void showBannerData(List<CommonBanner> banners) {
        super.showBannerData(banners);
    }

    @Override
    protected void createStickyAdapter() {
        super.createStickyAdapter();
        if (stickyAdapter != null) {
            stickyAdapter.showSticky("筛选", true, selectedCondition != null);
            stickyAdapter.setOnFilterClickListener(new StickyRecyclerViewAdapter.OnFilterClickListener() {
                @Override
                public void onFilterClick() {
                    if (getFilterHelper().getFilters() == null) {
                        showActionLoading();
                        getPresenter2().fetchFilterOptions(content);
                    } else {
                        refreshFilter();
                    }
                }
            });
        }
    }
}
