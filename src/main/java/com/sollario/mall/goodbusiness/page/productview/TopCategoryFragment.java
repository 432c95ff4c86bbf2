/*
 * Builds a category page as a single list of stacked adapters: a top banner, an optional grid of
 * entry banners, a sticky bar and a product grid. refreshData sets up the presenter and asks for
 * banners and the first page of goods, and the presenter answers through showBanners,
 * showBannerData and showGoodsPage, which build or update the adapters. onComplete then rebuilds
 * the adapter list in a fixed order. Ads load in two places: feed ads when the first page of goods
 * arrives, and banner ads in the top banner for two showIndex values.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rensarix.datareport.model.ViewExposureModel;
import com.rensarix.datareport.widget.ViewExposureReport;
import com.sollario.mall.appMain.AdUtils;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.adapter.BannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.BannerRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.CategoryBannerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.CurriculumSkuListAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.ads.NativeAdHolder;
import app.datareport.DataReporter;
import app.location.service.DensityUtils;
import app.location.service.GrowingIOHelper;
import app.presenter.TopCategoryPresenter;
import app.util.StringUtils;
import app.view.BannerListView;

import java.util.LinkedList;
import java.util.List;

public class TopCategoryFragment extends RecyclerViewFragment<BannerListView, TopCategoryPresenter> implements BannerListView {

    /**
     * Grid of entry banners, built once by showBanners and updated in place after that; it stays
     * null until a non-empty list arrives, and onComplete leaves it and its spacer out while it is
     * null.
     */
    private CategoryBannerViewAdapter bannerAdapter3;

    /**
     * Stores the template under "args" and the category name under "CategoryName"; onCreate reads
     * "CategoryName" back for analytics.
     */
    public static TopCategoryFragment newInstance(RecyclerViewTemp temp, String categoryName) {

        TopCategoryFragment myFragment = new TopCategoryFragment();

        Bundle args = new Bundle();
        args.putSerializable("args", temp);
        args.putString("CategoryName", categoryName);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void showBanners(List<CommonBanner> list) {
        // A null or empty list leaves any existing grid untouched.
        if (list != null && list.size() > 0) {

            if (bannerAdapter3 == null) {
                // The column count is the banner count capped at 4, except that a single banner
                // gets 4 columns so it fills a quarter of the row instead of the whole row: 3
                // banners give 3 columns, 7 give 4, and 1 gives 4.
                int col = list.size() > 4 ? 4 : list.size();
                col = col == 1 ? 4 : col;
                GridLayoutHelper gridHelper = new GridLayoutHelper(col);
                gridHelper.setSpanCount(col);
                // The same 15dp, converted to pixels, is used as the top and bottom padding and as
                // the gap between rows.
                int H_pad = (int) DensityUtils.dpToPx(getActivity(), 15);
                int V_pad = (int) DensityUtils.dpToPx(getActivity(), 15);
                gridHelper.setPadding(0, H_pad, 0, H_pad);
                gridHelper.setVGap(V_pad);
                gridHelper.setAutoExpand(false);
                gridHelper.setBgColor(getResources().getColor(R.color.white));
                bannerAdapter3 = new CategoryBannerViewAdapter(getActivity(), gridHelper, list.size(), 20);
                bannerAdapter3.setBanners(list);
                bannerAdapter3.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(int viewType, int position) {
                        // The position indexes the adapter's current banners, so a list swapped in
                        // later by the else branch is what clicks resolve against.
                        CommonBanner banner = (CommonBanner) bannerAdapter3.getBanners().get(position);
                        ((TopCategoryPresenter) getPresenter2()).doAction(banner.getActionType() + "", banner.getActionData());
                    }
                });


            } else {
                // The grid helper and column count from the first list are kept, so a later list
                // of a different size reuses the old columns.
                bannerAdapter3.setBanners(list);
                bannerAdapter3.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected GridSkuRecyclerViewAdapter createGridAdapter(int start) {
        if (showType == 9) {//课程
            // The 10dp value is both the top padding and the gap between rows; any other showType
            // uses the base grid.
            int padding = (int) DensityUtils.dpToPx(getActivity(), 10);
            GridLayoutHelper gridLayoutHelper = createGridLayoutHelper();
            gridLayoutHelper.setPadding(0, padding, 0, 0);
            gridLayoutHelper.setVGap(padding);
            CurriculumSkuListAdapter adapter = new CurriculumSkuListAdapter(context, gridLayoutHelper, start, 35);
            int inner_pad = (int) DensityUtils.dpToPx(getActivity(), 15);
            adapter.setRowParams(0f, 2, padding);
            return adapter;
        } else return super.createGridAdapter(start);
    }

    @Override
    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        return new GridSkuRecyclerViewAdapter.ItemListener() {

            @Override
            public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int pos) {
                // A null goodsData reports an empty product id instead of failing.
                String productId = goodsData != null ? goodsData.getProductId() : "";
                // The ids visible at click time are read from recyclerView and sent with action
                // 3002.
                List<String> ids = gridAdapter.getVisibleProductIds(recyclerView);
                DataReporter.getInstance().reportAction(getActivity(), 3002, algorithmId, content, productId, ids);
            }

            @Override
            public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData goodsData, int pos) {
                String productId = goodsData != null ? goodsData.getProductId() : "";
                // Registers the bound view for exposure event 2002 each time an item is bound,
                // tagged with algorithmId and content.
                ViewExposureReport.getInstance().setViewExposure(holder.itemView, 2002, new ViewExposureModel(productId, algorithmId, content, null));
            }
        };
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Page type and show parameters are set on the presenter before the banner and goods
        // requests are sent.
        getPresenter2().setPageType(3);
        getPresenter2().setShowParams(showType, content);
        getPresenter2().fetchTopicBanner(content);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // The constant is on the left, so a null sortField falls through to the recommend request;
        // both requests ask for 20 items of page pageNum.
        if ("salesCount".equals(sortField) || "price".equals(sortField)) {
            getPresenter2().fetchCategoryGoods(showType, content, pageNum, 20, sortField, sortOrder);
        } else {
            getPresenter2().fetchRecommendGoods(showType, content, pageNum, 20, sortField, sortOrder);
        }
    }

    /**
     * Sort changes trigger nothing here; refreshList reads sortField and sortOrder when it runs.
     */
    @Override
    protected void onSortChanged(String orderField, String orderType, int showType) {
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> pRespon) {
        // A null response or a null object both give null here, and the sticky bar is created only
        // when the page holds at least one item.
        GoodsPageData goodsPageData = pRespon != null ? pRespon.getObject() : null;
        if (goodsPageData != null && goodsPageData.getList() != null && goodsPageData.getList().size() > 0)
            createStickyAdapter();

        // This is read before the base class takes the page, so it tells whether any goods were
        // shown before this response.
        boolean first = goodsList == null || goodsList.size() == 0;
        super.showGoodsPage(pRespon);

        // Feed ads are requested only once per fill, on a first page with more than two items.
        if (first && goodsPageData != null && goodsPageData.getList() != null && goodsPageData.getList().size() > 2) {
            if (gridAdapter != null) {
                float cardWidth = gridAdapter.getItemWidth();
                String advId = "";
                // A showIndex below 4 takes the ad id from getChannelTitle; otherwise it comes
                // from getChannelSummary.
                if (temp.getShowIndex() < 4) {
                    advId = AdUtils.getChannelTitle(getActivity());
                } else {
                    advId = AdUtils.getChannelSummary(getActivity());
                }

                // An empty ad id means no ad request.
                if (!StringUtils.isEmpty(advId)) {
                    int pos[] = {};
                    // The grid's item width is passed so the ads are sized like product cards, and
                    // gridAdapter is passed along with it.
                    AdUtils.loadFeedAd(getActivity(), advId, 2, pos, cardWidth, gridAdapter);
                }
            }
        }
    }

    @Override
    public void onComplete() {
        // The list is rebuilt from scratch on each call, and the add order is the on-screen order.
        // The 10dp spacer goes in only when the entry grid exists.
        if (adapters == null)
            adapters = new LinkedList<>();
        adapters.clear();

        addAdapter(bannerAdapter);
        addAdapter(bannerAdapter3);
        if (bannerAdapter3 != null)
            addAdapter(createSpacerAdapter(10));
        addAdapter(stickyAdapter);
        addAdapter(gridAdapter);
        updateAdapters();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // content is recorded as CategoryID. Any exception, such as missing arguments, is
            // printed and does not stop the fragment from being created.
            GrowingIOHelper.getInstance().setFragmentPageVariable(this, "CategoryID", content);
            GrowingIOHelper.getInstance().setFragmentPageVariable(this, "CategoryName", getArguments().getString("CategoryName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void showBannerData(List<CommonBanner> data) {
        // The banner size is set before the base class builds the banner from data.
        setBannerSize(2);
        super.showBannerData(data);

        if (temp != null && (temp.getShowIndex() == 1 || temp.getShowIndex() == 2)) {//详细分类第二项、第三项插入广告
            // Ads attach only when the top banner is a BannerRecyclerViewAdapter, because the
            // pager and the ad slot are reached through that type.
            if (bannerAdapter != null && bannerAdapter instanceof BannerRecyclerViewAdapter) {
                String advId = "";
                // showIndex 1 reads its ad id from getChannelTag and showIndex 2 from
                // getChannelLabel.
                if (temp.getShowIndex() == 1) {
                    advId = AdUtils.getChannelTag(getActivity());
                } else if (temp.getShowIndex() == 2) {
                    advId = AdUtils.getChannelLabel(getActivity());
                }

                if (!StringUtils.isEmpty(advId)) {
                    BannerPagerAdapter pagerAdapter = ((BannerRecyclerViewAdapter) bannerAdapter).getBannerPagerAdapter();
                    // The ad is requested at the pager's available width and banner height so it
                    // fits a banner slot.
                    AdUtils.loadBannerAd(getActivity(), advId, pagerAdapter.getAvailableWidth(), pagerAdapter.getBannerHeight(), new AdUtils.AdRenderCallback() {
                        @Override
                        public void onAdRendered(TTNativeExpressAd ad, View adView, float width, float height) {
                            ((BannerRecyclerViewAdapter) bannerAdapter).setAdData(new NativeAdHolder(0, ad));
                            // A rendered ad is wrapped as NativeAdHolder at index 0. A dislike
                            // clears it, and both paths redraw the banner.
                            bannerAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onDislike(TTNativeExpressAd ad, View adView) {
                            ((BannerRecyclerViewAdapter) bannerAdapter).setAdData(null);
                            bannerAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    @Override
    public TopCategoryPresenter createPresenter2() {
        return new TopCategoryPresenter(getActivity());
    }
}
