/*
 * Shows a topic detail page: a view-pager banner, a sticky bar and a product grid. refreshData
 * records two pending requests, asks for banners and the first page of topic products, and
 * refreshList fetches later pages. showTopicDetail sets the header title and passes the topic's
 * banners to showBannerData. showGoodsPage adds the sticky bar when goods arrive, and onComplete
 * stacks banner, spacer, sticky bar and grid in that order.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.enterprise.adapter.BannerVpRecyclerViewAdapter;
import com.sollario.mall.enterprise.adapter.NomalBannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.TopicDetail;

import app.presenter.TopicDetailPresenter;
import app.view.TopicDetailView;

import com.sollario.mall.base.banner.listener.BannerClickListener;

import java.util.LinkedList;
import java.util.List;

import app.util.StringUtils;

public class TopicFragment extends RecyclerViewFragment<TopicDetailView, TopicDetailPresenter> implements TopicDetailView {

    public static TopicFragment newInstance(RecyclerViewTemp temp) {

        TopicFragment myFragment = new TopicFragment();

        // The arguments come from the shared createArgs helper.
        Bundle args = RecyclerViewFragment.createArgs(temp);

        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        // Clicks and binds do nothing on this page, so no action or exposure is reported.
        return new GridSkuRecyclerViewAdapter.ItemListener() {

            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int pos) {
            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int pos) {
            }
        };
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The count of 2 matches the two requests sent below: banners and the product list.
        getPresenter2().setPendingRequests(2);
        getPresenter2().loadBanners(showType, content);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Each page asks for 20 items at the current sort field and order.
        getPresenter2().loadTopicProducts(showType, content, pageNum, 20, sortField, sortOrder);
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> pRespon) {
        // A null response is ignored and the base class never sees it.
        if (pRespon == null) return;
        if ("".equals(pRespon.getStatus()) || "".equals(pRespon.getStatus())) {
            // The empty-page view is shown only while attached to an activity, and the base
            // showGoodsPage is skipped on this path.
            if (getActivity() != null)
                showNullFragment(pRespon.getStatus(), this);
            return;
        } else {
            GoodsPageData goodsPageData = pRespon.getObject();
            // The sticky bar is created only when the page holds at least one item.
            if (goodsPageData != null && goodsPageData.getList() != null && goodsPageData.getList().size() > 0)
                createStickyAdapter();
        }
        super.showGoodsPage(pRespon);
    }

    @Override
    public void onComplete() {
        if (adapters == null)
            adapters = new LinkedList<>();
        adapters.clear();
        // The add order is the on-screen order, and the 10dp spacer goes in only when a banner
        // exists.
        addAdapter(bannerAdapter);
        if (bannerAdapter != null)
            addAdapter(createSpacerAdapter(10));
        addAdapter(stickyAdapter);
        addAdapter(gridAdapter);
        updateAdapters();
    }

    @Override
    public TopicDetailPresenter createPresenter2() {
        return new TopicDetailPresenter(getActivity());
    }

    @Override
    protected void onSortChanged(String orderField, String orderType, int showType) {

    }

    @Override
    public void showTopicDetail(TopicDetail topicDetail) {
        if (topicDetail != null) {
            // The title is set only when the header view is present, and a null or empty master
            // title gives empty text.
            if (getActivity().findViewById(R.id.common_header_title) != null) {
                ((TextView) getActivity().findViewById(R.id.common_header_title)).setText(StringUtils.isEmpty(topicDetail.getMasterTitle()) ? "" : topicDetail.getMasterTitle());
            }

            // An empty banner list keeps whatever banners are already shown.
            if (topicDetail.getBannerList() != null && topicDetail.getBannerList().size() > 0) {
                showBannerData(topicDetail.getBannerList());
            }
        }
    }

    @Override
    public void showBannerData(List<CommonBanner> data) {
        try {
            // bannerList is cleared and refilled in place before the adapter is built or
            // refreshed. Any exception, including a NullPointerException from addAll on null data,
            // is logged instead of thrown.
            bannerList.clear();
            bannerList.addAll(data);

            if (bannerAdapter == null) {
                LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
                // The pager is built only on the first call, with one item and the value 165 given
                // to both adapters. Later calls only notify the existing adapter.
                bannerAdapter = new BannerVpRecyclerViewAdapter(
                        this.context,
                        layoutHelper, 1, 165);

                NomalBannerPagerAdapter bannerPagerAdapter = new NomalBannerPagerAdapter(this.context, (BannerVpRecyclerViewAdapter) bannerAdapter, recycledViewPool, 165);
                bannerPagerAdapter.setBanners(bannerList);
                bannerPagerAdapter.setListener(new BannerClickListener() {
                    @Override
                    public void onBannerClick(CommonBanner commonBanner, int position) {
                        if (commonBanner != null) {
                            // A null banner is ignored. Otherwise its action type is turned into a
                            // string for the presenter.
                            presenter.doAction(commonBanner.getActionType() + "", commonBanner.getActionData());
                        }

                    }
                });
                ((BannerVpRecyclerViewAdapter) bannerAdapter).setPagerAdapter(bannerPagerAdapter);
            } else {
                bannerAdapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            Logger.e("TopicFragment", "showBannerData  : " + e.getMessage());
        }
    }

}
