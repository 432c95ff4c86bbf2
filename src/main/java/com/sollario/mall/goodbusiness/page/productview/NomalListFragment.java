/*
 * Shows a paged goods grid under a banner, with a four-column strip of category labels and a thin
 * divider when labels were supplied. Callers create it with newInstance and may chain setPageData,
 * setSortType and setCategoryLabels before it refreshes. A refresh either passes a preloaded page
 * straight to showGoodsPage or asks the presenter for banners and the first page. onComplete then
 * rebuilds the adapter list in a fixed order: banner, then labels and divider if present, then the
 * grid.
 */
package com.sollario.mall.goodbusiness.page.productview;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.CategoryLabelsAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.CategoryLables;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.GoodsPageView;

import app.presenter.RvFragmentPresenter;

import java.util.LinkedList;
import java.util.List;

import app.location.service.DensityUtils;

public class NomalListFragment extends RecyclerViewFragment<GoodsPageView, RvFragmentPresenter> {

    private GoodsPageData pageData;
    private List<CategoryLables> categoryLabels;
    private CategoryLabelsAdapter categoryAdapter;
    /**
     * Defaults to 1, and showBannerData reads it: 1 gives five banners and 2 gives four, while any
     * other value leaves the banner size unchanged.
     */
    private int sortType = 1;

    /**
     * categoryAdapter is only built when labels are non-empty, so with no labels it keeps its
     * previous value, which is null on first use, and onComplete then skips both the strip and its
     * divider.
     */
    private void initCategoryView() {
        if (categoryLabels != null && categoryLabels.size() > 0) {
            GridLayoutHelper helper = new GridLayoutHelper(4);
            helper.setSpanCount(4);
            helper.setAutoExpand(false);
            // Label rows are 15dp apart and each label cell is full-width and 44dp tall, as the
            // layout params below set.
            helper.setVGap(DensityUtils.dp2px(getActivity(), 15));
            helper.setBgColor(getResources().getColor(R.color.white));
            categoryAdapter = new CategoryLabelsAdapter(getActivity(), helper, categoryLabels.size());
            categoryAdapter = new CategoryLabelsAdapter(getActivity(), helper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 44)),
                categoryLabels.size());
            categoryAdapter.setLabels(categoryLabels);
        }
    }

    /**
     * Wraps a preloaded page in a ResponEntity with status "0", so it goes through the same
     * showGoodsPage path as a fetched response.
     */
    private void deliverPageData(GoodsPageData pageData) {
        ResponEntity<GoodsPageData> entity = new ResponEntity<>();
        entity.setStatus("0");
        entity.setObject(pageData);
        showGoodsPage(entity);
    }

    public static NomalListFragment newInstance(RecyclerViewTemp item) {
        NomalListFragment fragment = new NomalListFragment();
        fragment.setArguments(RecyclerViewFragment.createArgs(item));
        return fragment;
    }

    /**
     * The page given here is used at most once, because refreshData clears it after delivering it.
     */
    public NomalListFragment setPageData(GoodsPageData pageData) {
        this.pageData = pageData;
        return this;
    }

    public NomalListFragment setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        return new GridSkuRecyclerViewAdapter.ItemListener() {
            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData item, int position) {

            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder viewHolder, GoodsData item, int position) {

            }
        };
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // 已有预加载的分页数据时直接展示，无需再请求列表
        if ((20 == showType) && pageData != null) {
            // The count is 1 because loadBanners is the only presenter load in this branch; the
            // page itself is delivered locally.
            getPresenter2().setPendingRequests(1);
            initCategoryView();
            deliverPageData(pageData);
            // Clearing the page makes it one-shot: a second refresh takes the else branch and
            // fetches the list.
            pageData = null;
            getPresenter2().loadBanners(showType, content);
        } else {
            // The count is 2 because this branch starts two presenter loads, the banners and the
            // list fetched by refreshList.
            getPresenter2().setPendingRequests(2);
            getPresenter2().loadBanners(showType, content);
            refreshList();
        }
    }

    @Override
    protected void refreshList() {
        // Requests page pageNum, 20 items per page, using the current sort field and order.
        getPresenter2().fetchPageData(showType, content, pageNum, 20, sortField, sortOrder);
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
        // The list is cleared before adapters are added again, so repeated onComplete calls do not
        // stack duplicates.
        adapters.clear();
        addAdapter(this.bannerAdapter);
        if (categoryAdapter != null) {
            addAdapter(this.categoryAdapter);
            // The 0.5 light divider is added only together with the label strip, keeping it
            // between the labels and the grid.
            addAdapter(createColoredSpacerAdapter(0.5f, R.color.light_line));
        }
        addAdapter(this.gridAdapter);
        updateAdapters();
    }

    @Override
    public void showBannerData(List<CommonBanner> bannerData) {
        // The size is set before delegating so the superclass builds the banner with it.
        if (sortType == 2) {
            setBannerSize(4);
        } else if (sortType == 1) {
            setBannerSize(5);
        }
        super.showBannerData(bannerData);
    }

    @Override
    public RvFragmentPresenter createPresenter2() {
        return new RvFragmentPresenter(getActivity());
    }

    public NomalListFragment setCategoryLabels(List<CategoryLables> categoryLabels) {
        this.categoryLabels = categoryLabels;
        return this;
    }
}
