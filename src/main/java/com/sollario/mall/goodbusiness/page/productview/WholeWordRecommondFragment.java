/*
 * Builds a global topic recommendation page. refreshData records three pending requests and asks
 * for the top banners, the recommended topic categories and the first page of topics. showBanners
 * builds a grid of entry banners. showTopicList turns each topic into a header adapter followed by
 * a two-column grid of its products. The adapters reach the screen only when onComplete stacks
 * them as banner, entry grid and then the topic adapters.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.MarginLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.CategoryBannerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.VenueRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;

import app.presenter.TopicRecommendPresenter;
import app.location.service.DensityUtils;
import app.view.TopicListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 专题-全球
 */
public class WholeWordRecommondFragment extends RecyclerViewFragment<TopicListView, TopicRecommendPresenter> implements TopicListView {
    /**
     * Entry-banner grid, created by the first non-empty showBanners call and updated in place
     * after that.
     */
    private CategoryBannerViewAdapter countryBannerAdapter;
    /**
     * Header and grid adapters for the topics, rebuilt by each non-empty showTopicList call and
     * null until the first one.
     */
    private List<DelegateAdapter.Adapter> delegateAdapters;

    public static WholeWordRecommondFragment newInstance(RecyclerViewTemp temp) {
        WholeWordRecommondFragment myFragment = new WholeWordRecommondFragment();
        Bundle args = RecyclerViewFragment.createArgs(temp);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public TopicRecommendPresenter createPresenter2() {
        return new TopicRecommendPresenter(getActivity());
    }

    @Override
    public void showBanners(List<CommonBanner> list) {
        // The column count is the banner count capped at 4, with a single banner given 4 columns:
        // 2 banners give 2 columns, 9 give 4, and 1 gives 4.
        if (list != null && list.size() > 0) {
            Logger.i("WholeWordRecommondFragment", "showCountryList  : " + list.size());
            if (countryBannerAdapter == null) {
                int col = list.size() > 4 ? 4 : list.size();
                col = col == 1 ? 4 : col;
                GridLayoutHelper gridHelper = new GridLayoutHelper(col);
                gridHelper.setSpanCount(col);
                int H_pad = (int) DensityUtils.dpToPx(getActivity(), 15);
                int V_pad = (int) DensityUtils.dpToPx(getActivity(), 15);
                gridHelper.setPadding(0, H_pad, 0, H_pad);
                gridHelper.setVGap(V_pad);
                gridHelper.setAutoExpand(false);
                gridHelper.setBgColor(getResources().getColor(R.color.white));
                countryBannerAdapter = new CategoryBannerViewAdapter(getActivity(), gridHelper, list.size(), 20);
                countryBannerAdapter.setBanners(list);
                countryBannerAdapter.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int viewType, int position) {
                        // A null banner at the clicked position is ignored.
                        CommonBanner banner = countryBannerAdapter.getBanners().get(position);
                        if (banner != null) {
                            getPresenter2().doAction(banner.getActionType() + "", banner.getActionData());
                        }
                    }
                });
            } else {
                countryBannerAdapter.setBanners(list);
                countryBannerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected GridSkuRecyclerViewAdapter createGridAdapter(int itemCount) {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        int vgap = (int) DensityUtils.dpToPx(getActivity(), 10);
        gridLayoutHelper.setVGap(vgap);
        GridSkuRecyclerViewAdapter stickyGridAdapter = new GridSkuRecyclerViewAdapter(context, gridLayoutHelper, itemCount, 30);
        stickyGridAdapter.setRowParams(0f, 2, vgap);
        return stickyGridAdapter;
    }

    /**
     * Banner clicks are swallowed on this page.
     */
    @Override
    protected void onBannerClick(CommonBanner commonBanner, int position) {

    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The count of 3 matches the three requests sent below: banners, categories and the topic
        // list.
        getPresenter2().setPendingRequests(3);
        getPresenter2().loadBanners(showType, content);
        getPresenter2().fetchRecommendTopicCategory(content);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Each page asks for 20 topics at the current sort field and order.
        getPresenter2().fetchRecommendTopicList(showType, content, pageNum, 20, sortField, sortOrder);
    }

    @Override
    public void showTopicList(List<TopicRecommondList> topicRecommondLists) {
        // A null or empty list keeps the previous adapters.
        if (topicRecommondLists != null && topicRecommondLists.size() > 0) {
            Logger.i("WholeWordRecommondFragment", "showData  : " + topicRecommondLists.size());
            if (delegateAdapters == null) {
                delegateAdapters = new ArrayList<>();
            } else {
                delegateAdapters.clear();
            }

            for (int i = 0; i < topicRecommondLists.size(); i++) {
                TopicRecommondList topic = topicRecommondLists.get(i);
                // Null topics are skipped. Each remaining topic adds a header and, if it has
                // products, a grid right after it.
                if (topic != null) {
                    MarginLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
                    // Each header gets 10dp of padding on all four sides.
                    int margin = (int) DensityUtils.dpToPx(getActivity(), 10);
                    linearLayoutHelper.setPadding(margin, margin, margin, margin);
                    VenueRecyclerViewAdapter adapter = new VenueRecyclerViewAdapter(getActivity(), linearLayoutHelper, 1, 42);
                    adapter.setTopic(topic);
                    adapter.setListener(new VenueRecyclerViewAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(int viewType, int position) {
                            // A header click uses the banner's action and a button click uses the
                            // topic's own action. Each is skipped when that action is missing, and
                            // each listener holds the topic from its own loop pass.
                            if (topic.getBanner() != null && topic.getBanner().getAction() != null)
                                getPresenter2().doAction(topic.getBanner().getAction().getActionType(), topic.getBanner().getAction().getActionData());
                        }

                        @Override
                        public void onButtonClick(int viewType, int position) {
                            if (topic.getAction() != null)
                                getPresenter2().doAction(topic.getAction().getActionType(), topic.getAction().getActionData());
                        }
                    });
                    delegateAdapters.add(adapter);
                    // The grid is added only when the topic has products. Its footer is turned
                    // off, and its click and bind do nothing.
                    if (topic.getProductList() != null && topic.getProductList().size() > 0) {
                        GridSkuRecyclerViewAdapter gridAdapter = createGridAdapter(topic.getProductList().size());
                        gridAdapter.setGoodsList(topic.getProductList(), null);
                        gridAdapter.setHasFooter(false);
                        gridAdapter.setItemListener(new GridSkuRecyclerViewAdapter.ItemListener() {
                            @Override
                            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int position) {
                            }

                            @Override
                            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int position) {
                            }
                        });
                        delegateAdapters.add(gridAdapter);
                    }
                }
            }

        }
    }

    @Override
    public void onComplete() {
        // The list is rebuilt on each call, and the add order is the on-screen order. The entry
        // grid goes in only once showBanners has created it.
        if (adapters == null)
            adapters = new LinkedList<>();
        adapters.clear();
        addAdapter(bannerAdapter);
        if (countryBannerAdapter != null)
            addAdapter(countryBannerAdapter);
        addAdapters(delegateAdapters);
        updateAdapters();
    }

    @Override
    public void showBannerData(List<CommonBanner> data) {
        // The banner size is set before the base class builds the banner from data.
        setBannerSize(4);
        super.showBannerData(data);
    }

}
