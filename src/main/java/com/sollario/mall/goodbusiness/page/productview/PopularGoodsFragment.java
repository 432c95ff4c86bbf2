/*
 * Shows hot-sale goods for a sort type, and for sort types 2 and 3 lifts the first items of the
 * first response into a ranking list above the regular grid. newInstance stores the sort type
 * under "Showtype" and onCreate reads it back, so the arguments must carry that key. Each refresh
 * drops the ranking adapter, so the next response rebuilds it and later pages go straight to the
 * grid. onComplete places the ranking list ahead of the grid.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.PopularRankingAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.RankingView;

import app.presenter.HotSaleGoodsPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PopularGoodsFragment extends RecyclerViewFragment<RankingView, HotSaleGoodsPresenter> implements RankingView {

    private PopularRankingAdapter rankingAdapter;
    private int sortType = 1;
    /**
     * Defaults to 3, but a first page shorter than this lowers it to that page's size, and
     * refreshData does not reset it.
     */
    private int rankingCount = 3;//默认值3

    /**
     * For a null or empty list no adapter is built and rankingAdapter keeps its current value.
     */
    private void createRankingAdapter(List<GoodsData> goodsData) {
        if (goodsData != null && goodsData.size() > 0) {
            LinearLayoutHelper helper = new LinearLayoutHelper();
            rankingAdapter = new PopularRankingAdapter(getActivity(), helper, goodsData.size());
            rankingAdapter.setGoodsList(goodsData);
        }
    }

    public static PopularGoodsFragment newInstance(RecyclerViewTemp item, int sortType) {
        PopularGoodsFragment fragment = new PopularGoodsFragment();
        Bundle bundle = RecyclerViewFragment.createArgs(item);
        bundle.putSerializable("Showtype", sortType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets footer status 2 when loaded plus ranked items reach the page total, or when this page
     * plus listSize holds fewer than 20 items, and otherwise status 0. Example: total 50,
     * goodsList 17, goodsListSize 3, page list 17, listSize 3; 17+3=20 is under 50 and 17+3=20 is
     * not under 20, so the status is 0.
     */
    private void updateLoadMoreState(GoodsPageData pageData, int goodsListSize,int listSize) {
        if (this.gridAdapter != null) {
            if (pageData != null && pageData.getPage() != null) {
                if ((goodsList.size() + goodsListSize) >= pageData.getPage().getTotal()) {
                    gridAdapter.setFooterStatus(2);
                } else {
                    if (pageData.getList() != null && (pageData.getList().size()+listSize) < 20) {
                        gridAdapter.setFooterStatus(2);
                    } else {
                        gridAdapter.setFooterStatus(0);
                    }
                }
            }
        }
    }
    @Override
    protected void refreshData() {
        // Nulled before the superclass refresh so the next sort-type 2 or 3 response is treated as
        // the first page and rebuilds the ranking.
        rankingAdapter = null;
        super.refreshData();
        // A single pending request, since only the list is fetched and no banners are requested
        // here.
        getPresenter2().setPendingRequests(1);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // The sort type selects the hot-sale query, with pageNum and 20 items per page.
        getPresenter2().fetchHotSaleGoods(sortType, pageNum, 20);
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> entity) {
        GoodsPageData pageData = null;
        if (entity != null) {
            pageData = entity.getObject();
        }
        // Other sort types, a null entity and an empty list all go straight to the superclass
        // unchanged.
        if ((2 == sortType || 3 == sortType) && pageData != null && pageData.getList() != null && pageData.getList().size() > 0) {
            if (rankingAdapter == null) {
                // 前几个商品放入排行榜，其余商品交给列表展示
                List<GoodsData> goodsData = new ArrayList<>();
                // With 20 items and rankingCount 3, items 0 to 2 go to the ranking and items 3 to
                // 19 (17 items) replace the entity's list before it reaches the grid.
                if (pageData.getList().size() > rankingCount) {
                    for (int i = 0; i < rankingCount; i++) {
                        goodsData.add(pageData.getList().get(i));
                    }
                    createRankingAdapter(goodsData);
                    List<GoodsData> dataList = new ArrayList<>();
                    for (int i = rankingCount; i < pageData.getList().size(); i++) {
                        dataList.add(pageData.getList().get(i));
                    }
                    pageData.setList(dataList);
                    entity.setObject(pageData);
                    super.showGoodsPage(entity);
                } else {
                    // With a 2-item page, both items become the ranking, rankingCount becomes 2,
                    // and nothing is passed to the superclass in this branch.
                    rankingCount = pageData.getList().size();
                    for (int i = 0; i < rankingCount; i++) {
                        goodsData.add(pageData.getList().get(i));
                    }
                    createRankingAdapter(goodsData);
                }
                // rankingCount is passed twice, so the ranked items count toward both the page
                // total and the 20-item threshold.
                updateLoadMoreState(pageData,rankingCount,rankingCount);
            } else {
                super.showGoodsPage(entity);
                // For later pages listSize is 0, so only this page's size is compared with 20,
                // while the ranked items still count toward the total.
                updateLoadMoreState(pageData,rankingCount, 0);
            }
        } else {
            super.showGoodsPage(entity);
        }
    }

    @Override
    public void onComplete() {
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        addAdapter(this.rankingAdapter);
        addAdapter(this.gridAdapter);
        updateAdapters();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unboxes the value stored by newInstance; missing arguments or a missing key make this
        // throw.
        sortType = (Integer) getArguments().getSerializable("Showtype");
    }

    @Override
    public void showBannerData(List<CommonBanner> bannerData) {
        // Every sort type uses a banner size of 3.
        setBannerSize(3);
        super.showBannerData(bannerData);
    }

    @Override
    public HotSaleGoodsPresenter createPresenter2() {
        return new HotSaleGoodsPresenter(getActivity());
    }
}
