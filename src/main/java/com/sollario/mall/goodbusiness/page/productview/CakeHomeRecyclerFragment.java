/*
 * Builds the cake home page as one vlayout list: top banners, an optional two-column grid of
 * category banners with a spacer, a sticky bar and the goods grid. refreshData starts three
 * presenter requests, and refreshList picks the category or the recommended product endpoint based
 * on sortField. As results arrive, showBanners builds the banner grid adapter, showGoodsPage adds
 * the sticky adapter once a page has goods, and onComplete rebuilds the whole adapter chain in a
 * fixed order.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;

import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.goodbusiness.adapter.CategoryBannerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.BannerView;

import app.presenter.GoodsListPresenter;

import app.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

public class CakeHomeRecyclerFragment extends RecyclerViewFragment<BannerView, GoodsListPresenter> implements BannerView {

    /**
     * Set up in initGridHelper only when content is present, and used by showBanners for the
     * banner grid.
     */
    private GridLayoutHelper gridLayoutHelper;
    private CategoryBannerViewAdapter bannerGridAdapter;
    private List<CommonBanner> banners;
    @Override
    public GoodsListPresenter createPresenter2() {
        return new GoodsListPresenter(getActivity());
    }

    public static CakeHomeRecyclerFragment newInstance(RecyclerViewTemp recyclerViewTemp){
        CakeHomeRecyclerFragment fragment = new CakeHomeRecyclerFragment();
        Bundle args = createArgs(recyclerViewTemp);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initView2() {
        super.initView2();
        // With no content the grid helper is never created and the error view is shown instead.
        if (StringUtils.isEmpty(content)){
            showErrorView("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u65b0\u52a0\u8f7d",true);
            return;
        }
        initGridHelper();

    }

    private void initGridHelper(){
        // Two columns, dp_10 padding on every side, a dp_4 gap and a white background.
        gridLayoutHelper = new GridLayoutHelper(2);
        int padding = (int) context.getResources().getDimension(R.dimen.dp_10);
        gridLayoutHelper.setPadding(padding,padding,padding,padding);
        int gap = (int)context.getResources().getDimension(R.dimen.dp_4);
        gridLayoutHelper.setGap(gap);
        gridLayoutHelper.setBgColor(getResources().getColor(com.bytedance.sdk.openadsdk.R.color.white));
    }
    @Override
    protected void refreshData() {
        super.refreshData();
        // The count matches the three requests below: top banners, category banners and the
        // product page.
        getPresenter2().setPendingRequests(3);
        getPresenter2().loadBanners(showType,content);
        getPresenter2().loadCategoryBanners(content);
        refreshList();
    }

    @Override
    protected void refreshList() {
        // Sorting by salesCount or price uses the category product request; any other field,
        // including none, uses the recommended list. Both send pages of 20.
        if ("salesCount".equals(sortField) || "price".equals(sortField)){
            getPresenter2().loadCategoryProducts(showType,content,pageNum, 20,sortField,sortOrder);
        }else {
            getPresenter2().loadRecommendProducts(showType,content,pageNum, 20,sortField,sortOrder);
        }
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> goodsPageData) {
        GoodsPageData pageData = null;
        if (goodsPageData != null){
            pageData = goodsPageData.getObject();
        }
        // The sticky adapter is created only when the page has goods, before the base class
        // handles the response.
        if (pageData != null && pageData.getList() != null && pageData.getList().size() > 0){
            createStickyAdapter();
        }
        super.showGoodsPage(goodsPageData);
    }

    @Override
    public void onComplete() {
        super.onComplete();
        dismissLoading();
        if (adapters == null){
            adapters = new LinkedList<>();
        }
        // The chain is rebuilt from scratch each time, so the banner grid and its 10-unit spacer
        // appear only while banners is non-empty.
        adapters.clear();
        addAdapter(bannerAdapter);

        if (banners != null && banners.size() > 0){
            addAdapter(bannerGridAdapter);
            addAdapter(createSpacerAdapter(10.0f));
        }
        addAdapter(stickyAdapter);
        addAdapter(gridAdapter);
        updateAdapters();
    }

    @Override
    public void showBannerData(List<CommonBanner> list) {
        // Sets the banner size to 6 before the base class renders the list.
        setBannerSize(6);
        super.showBannerData(list);
    }

    @Override
    public void showBanners(List<CommonBanner> bannerList) {
        // Stored even when null or empty, which makes onComplete leave out the banner grid.
        banners = bannerList;
        if (bannerList != null && bannerList.size() > 0){
            Logger.d("CakeHomeRecyclerFragment","showTopicList");
            Logger.d("CakeHomeRecyclerFragment"," banners.size():" + bannerList.size());

            bannerGridAdapter = new CategoryBannerViewAdapter(context,gridLayoutHelper,bannerList.size(),51);
            bannerGridAdapter.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int viewType, int pos) {
                    try {
                        // A pos outside the list throws here and is caught and printed, so the
                        // click does nothing.
                        CommonBanner banner = bannerList.get(pos);
                        if (banner != null){
                            // The action type goes to doAction as a string, together with the
                            // banner's action data.
                            getPresenter2().doAction(""+banner.getActionType(),banner.getActionData());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            bannerGridAdapter.setBanners(bannerList);
            bannerGridAdapter.notifyDataSetChanged();
        }

    }


}
