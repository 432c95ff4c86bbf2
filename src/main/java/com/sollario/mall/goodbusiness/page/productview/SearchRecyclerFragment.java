/*
 * Shows keyword search results in a virtual-layout list, and switches to a recommended-goods list
 * when the search finds nothing. refreshData puts the fragment back into search mode and asks the
 * presenter for one page. showSearchResultPage rewraps that response as a goods page, sets up the
 * movie entrance when needed, and passes it to showGoodsPage. When recommended goods arrive
 * instead, showRecommendGoodsPage builds the empty-result header, venue and grid adapters and sets
 * searchResultShown. From then on, refreshList requests recommendations rather than search pages.
 * Whether emptyAdapters is null is shared state: it decides whether onComplete stacks the sticky
 * bar and which tracking path the item listener takes.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.rensarix.datareport.model.ViewExposureModel;
import com.rensarix.datareport.widget.ViewExposureReport;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.SingleViewAdapter;
import com.sollario.mall.goodbusiness.adapter.VenueRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.AttrSearchModel;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.SearchResultPageData;
import com.sollario.mall.movie.adapter.MoiveEntranceAdapter;

import app.view.SearchResultView;

import app.presenter.SearchRecyclerPresenter;

import app.datareport.DataReporter;

import app.location.service.AnalyticsManager;

import app.location.service.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SearchRecyclerFragment extends RecyclerViewFragment<SearchResultView, SearchRecyclerPresenter> implements SearchResultView {
    /**
     * Read from the fragment arguments in onCreate and handed to the presenter there.
     */
    protected AttrSearchModel searchModel;
    /**
     * A non-null list also marks recommendation mode: onComplete then leaves out the sticky
     * adapter, and item clicks and binds go to the data reporter instead of the analytics manager.
     * showGoodsPage sets it back to null when a page with items arrives.
     */
    private List<DelegateAdapter.Adapter> emptyAdapters;// 无搜索结果时顶部的提示adapter
    private MoiveEntranceAdapter entranceAdapter;
    private VenueRecyclerViewAdapter venueAdapter;
    /**
     * Set once recommended goods have been delivered. refreshList uses it to choose the request,
     * and createGridAdapter uses it to drop the grid's top padding. refreshData clears it.
     */
    private boolean searchResultShown = false;

    /**
     * Builds the header shown above recommendations. The divider spacer is added first and the
     * 261dp message card second, so the divider renders above the card. It is only called while
     * emptyAdapters is null, so each call starts from a fresh list.
     */
    private void addEmptyResultView() {
        if (emptyAdapters == null) {
            emptyAdapters = new ArrayList<>();
        }
        BaseLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setBgColor(getResources().getColor(R.color.default_page_bg));
        SingleViewAdapter make = new SingleViewAdapter(getActivity(), layoutHelper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 261.0f)), 1);
        View error = LayoutInflater.from(getActivity()).inflate(R.layout.page_empty_search_result, null, false);
        error.findViewById(R.id.single_view_box).setVisibility(View.VISIBLE);
        // Only the bottom corners of the white card are rounded, with an 8dp radius.
        error.findViewById(R.id.single_view_box).setBackground(ShapeUtils.getShapeBottomRadius(getResources().getColor(com.bytedance.sdk.openadsdk.R.color.white), DensityUtils.dp2px(getActivity(), 8.0f)));
        ((ImageView) error.findViewById(R.id.empty_image)).setImageResource(R.drawable.defaultpic_search);
        ((TextView) error.findViewById(R.id.container_error_textView)).setText("没有找到相关商品\n建议更换关键词再次搜索");
        make.setCustomView(error);

        emptyAdapters.add(createColoredSpacerAdapter(0.5f, R.color.default_divider_bg));
        emptyAdapters.add(make);
    }

    // 初始化电影专区类型
    private void initEntranceAdapter() {
        // A new entrance adapter is built for each movie result; this method is only called from
        // showSearchResultPage.
        entranceAdapter = new MoiveEntranceAdapter(context, new LinearLayoutHelper(), 1);
    }

    /**
     * Stores the search model under "args_search" next to the template arguments, and onCreate
     * reads it back under the same key.
     */
    public static SearchRecyclerFragment newInstance(RecyclerViewTemp template, AttrSearchModel searchModel) {
        SearchRecyclerFragment fragment = new SearchRecyclerFragment();
        Bundle args = createArgs(template);
        args.putSerializable("args_search", searchModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public SearchRecyclerPresenter createPresenter2() {
        return new SearchRecyclerPresenter(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the presenter is used, because the presenter receives this model
        // two lines below.
        searchModel = (AttrSearchModel) getArguments().getSerializable("args_search");
        setPageEvent(new PageEvent(10010, null));
        getPresenter2().setAttrSearchModel(searchModel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void showNetworkError(String error) {
        showErrorView(R.drawable.defaultpic_search, "没有找到相关商品\n建议更换关键词再次搜索");
    }

    @Override
    public void showBannerData(List<CommonBanner> banners) {
        super.showBannerData(banners);
    }

    /**
     * Rebuilds the whole adapter stack on every call; clearing first keeps repeated completions
     * from duplicating adapters. The order is banner, movie entrance (only for the movie keyword),
     * sticky bar (only outside recommendation mode), empty-result header, venue, then grid.
     * updateAdapters then applies the stack.
     */
    @Override
    public void onComplete() {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        addAdapter(bannerAdapter);
        if (content.equals("电影"))
            addAdapter(entranceAdapter);// 电影专区入口
        if (emptyAdapters == null)
            addAdapter(stickyAdapter);

        addAdapters(emptyAdapters);
        addAdapter(venueAdapter);
        addAdapter(gridAdapter);

        updateAdapters();
    }

    /**
     * Calls the base showGoodsPage directly and skips this class's override. The override would
     * null emptyAdapters as soon as the recommended page has items and so leave recommendation
     * mode.
     */
    private void deliverEntity(ResponEntity<GoodsPageData> entity) {
        super.showGoodsPage(entity);
    }
    @Override
    public void showRecommendGoodsPage(ResponEntity<GoodsPageData> entity) {
        if (emptyAdapters == null) {
            addEmptyResultView();
        }
        searchResultShown = true;
        if (venueAdapter == null) {
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
            venueAdapter = new VenueRecyclerViewAdapter(getActivity(), new LinearLayoutHelper(), layoutParams, 1, 41);
        }
        if (gridAdapter == null) {
            // The grid is sized from goodsList as it is when the grid is created.
            gridAdapter = createGridAdapter(goodsList.size());
            gridAdapter.setPriceStyle(1);
            gridAdapter.setHasFooter(true);
            gridAdapter.setGoodsList(goodsList, content);
            gridAdapter.setItemListener(createSkuCallback());
        }

        deliverEntity(entity);
    }

    @Override
    public void showSearchResultPage(ResponEntity<SearchResultPageData> produceList) {// 搜索结果
        if (produceList != null) {
            // Keeps the status, message and payload, and reuses the search payload as the goods
            // page payload.
            ResponEntity<GoodsPageData> goodsPageDataResponEntity = new ResponEntity<>(produceList.getStatus(), produceList.getMsg(), produceList.getObject(), null);
            // The movie entrance is prepared only when the payload has an action list and the
            // keyword equals the movie keyword.
            if (produceList.getObject() != null && produceList.getObject().getActionList() != null && content.equals("电影")) {// 电影专区入口
                initEntranceAdapter();
                entranceAdapter.setActions(produceList.getObject().getActionList());
            }
            showGoodsPage(goodsPageDataResponEntity);// 商品列表
        } else {
            // A null response still goes through showGoodsPage; the item check there fails, so
            // emptyAdapters stays as it is.
            showGoodsPage(null);
        }
    }

    @Override
    protected GridSkuRecyclerViewAdapter createGridAdapter(int size) {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        int gap = DensityUtils.dp2px(getActivity(), 10.0f);
        gridLayoutHelper.setPadding(0, searchResultShown ? 0 : gap, 0, 0);
        gridLayoutHelper.setVGap(gap);
        GridSkuRecyclerViewAdapter gridSkuRecyclerViewAdapter = new GridSkuRecyclerViewAdapter(context, gridLayoutHelper, size, 30);
        gridSkuRecyclerViewAdapter.setRowParams(0.0f, 2, gap);
        return gridSkuRecyclerViewAdapter;
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        return new GridSkuRecyclerViewAdapter.ItemListener() {
            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData goods, int index) {
                if (emptyAdapters != null) {
                    String ssid = "";
                    if (goods != null) {
                        ssid = goods.getProductId();
                    }
                    // The ids are read from what recyclerView shows at the moment of the click.
                    List<String> mustInfoList = gridAdapter.getVisibleProductIds(recyclerView);
                    DataReporter.getInstance().reportAction(getActivity(), 3003, algorithmId, content, ssid, mustInfoList);
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("商品名称", goods.getMasterName());
                    map.put("商品价格", goods.getSku().getPrice() + "");
                    AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10013, map);
                }
            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData goods, int index) {
                if (emptyAdapters != null) {
                    String ssid = "";
                    if (goods != null) {
                        ssid = goods.getProductId();
                    }
                    ViewExposureReport.getInstance().setViewExposure(holder.itemView, 2003, new ViewExposureModel(ssid, algorithmId, content, null));
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("商品名称", goods.getMasterName());
                    map.put("商品价格", goods.getSku().getPrice() + "");
                    AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10014, map);

                }
            }
        };
    }

    @Override
    protected GridLayoutHelper createGridLayoutHelper() {
        return super.createGridLayoutHelper();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        searchResultShown = false;
        getPresenter2().setPendingRequests(1);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Both requests ask for 20 items for the current pageNum.
        if (searchResultShown) {
            getPresenter2().fetchRecommendedGoods(content, 20, pageNum);
        } else {
            getPresenter2().searchProducts(showType, content, pageNum, 20, sortField, sortOrder);
        }
    }

    @Override
    protected void onSortChanged(String sortField, String sortOrder, int position) {
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> entity) {
        super.showGoodsPage(entity);
        GoodsPageData data = entity != null ? entity.getObject() : null;
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            emptyAdapters = null;// 加载到数据时，去除商品上部分的内容
            gridAdapter.setPriceStyle(1);
            createStickyAdapter();
        }
    }

    @Override
    protected void createStickyAdapter() {
        super.createStickyAdapter();
        if (stickyAdapter != null)
            stickyAdapter.setStickyEnabled(false);
    }
}
