/*
 * Base fragment that shows a paged goods grid in one RecyclerView, stacking banner, sticky sort
 * bar, grid, empty and spacer sections through a vlayout DelegateAdapter on a
 * VirtualLayoutManager. The template read from the arguments in onCreate supplies showType and
 * content, and the view is built once in onCreateView. The first load starts only once the view
 * exists and the fragment is visible. Subclasses supply refreshList and createPresenter2, and the
 * presenter answers through showGoodsPage, showBannerData and onComplete. The shared loadType
 * field decides whether a page replaces or extends goodsList and where the list scrolls
 * afterwards.
 */
package com.sollario.mall.goodbusiness.page.productview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.sticky.StickyStateLayoutHelper;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.dataReport.View.MallDataReportRecyclerView;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.goodbusiness.adapter.BannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.BannerRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.SingleViewAdapter;
import com.sollario.mall.goodbusiness.adapter.StickyRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;

import app.view.GoodsPageView;

import app.presenter.RecyclerPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

public abstract class RecyclerViewFragment<V extends GoodsPageView, P extends RecyclerPresenter<V>>
        extends MvpMallBaseFragment<V, P>
        implements GoodsPageView {

    /**
     * Receives the page data only after loads whose loadType is "0", the type that refreshData
     * sets.
     */
    private OnGoodsPageListener pageListener;

    /**
     * Reset to 1 by reloadData and setLoadType, then advanced from each response status by
     * PageUtils.getNextPageNum.
     */
    protected int pageNum = 1;
    /**
     * Filled in place by showGoodsPage rather than replaced, and handed to gridAdapter once
     * through setGoodsList. Later pages therefore only need a notify.
     */
    protected List<GoodsData> goodsList = new ArrayList<>();
    protected List<CommonBanner> bannerList = new ArrayList<>();
    protected String algorithmId;
    /**
     * loadType values traced through this class: "0" from refreshData, "1" from load-more, "2" as
     * the default of setLoadType, and "3" as the default of reloadData. showGoodsPage also sets it
     * to "3" after handling a "0", "2" or "4" page.
     */
    protected String loadType,content;
    protected MallDataReportRecyclerView recyclerView;
    protected HomeContainerAdapter bannerAdapter;
    protected StickyRecyclerViewAdapter stickyAdapter;
    protected GridSkuRecyclerViewAdapter gridAdapter;
    protected SingleViewAdapter emptyAdapter;
    protected RecyclerViewScrollListener scrollListener;
    protected int showType;
    protected DelegateAdapter delegateAdapter;
    protected List<DelegateAdapter.Adapter> adapters;
    protected RecyclerView.RecycledViewPool recycledViewPool;
    protected String sortField = "";
    protected String sortOrder = "";
    /**
     * Captured at the end of initView2 and possibly 0 if the list was not laid out yet.
     * createEmptyAdapter falls back to a fresh measurement in that case.
     */
    protected int measuredHeight = 0;
    protected RecyclerViewTemp temp;
    /**
     * Starts at 1, and showBannerData turns any value of 0 or below back into 1 before building
     * the banner adapter.
     */
    protected int bannerSize = 1;

    /**
     * Builds the arguments bundle holding the page template.
     */
    public static Bundle createArgs(RecyclerViewTemp temp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("args", temp);
        return bundle;
    }

    protected boolean viewCreated = false;
    protected boolean dataRequested = false;

    /**
     * Called from both onCreateView and setUserVisibleHint, because either may come last. Only the
     * first call that finds the view created and the fragment visible triggers refreshData; after
     * that dataRequested blocks later calls.
     */
    private void loadDataIfVisible() {
        if (!viewCreated)
            return;

        if (!getUserVisibleHint())
            return;

        if (dataRequested)
            return;

        dataRequested = true;
        refreshData();
    }

    /**
     * A retry click runs the onRetryClick hook first and then calls refreshData directly, which
     * bypasses the dataRequested guard.
     */
    private void setRetryListener() {
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRetryClick();
                refreshData();
            }
        });
    }

    @Override
    public void initView2() {
        recyclerView = (MallDataReportRecyclerView) rootView.findViewById(R.id.rv_product_list);
        // Without a template the list keeps no content parameter; userVisible is copied so the
        // report view starts with the current visibility.
        if (temp != null)
            recyclerView.setParam(temp.getContent());
        recyclerView.setVisibleToUser(userVisible);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(virtualLayoutManager);

        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Lets up to 20 views of item type 0 be kept for reuse. The same pool is later handed to
        // BannerPagerAdapter.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(recycledViewPool);
        delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onLoadMore() {
                // Loads more only while the footer is hidden; setting footer status 1 first makes
                // repeated scroll callbacks skip the request until a response resets the footer.
                if (gridAdapter != null) {
                    if (gridAdapter.isFooterHidden()) {
                        gridAdapter.setFooterStatus(1);
                        // Posting defers the notify until the current scroll callback has
                        // returned, and the null check covers showEmptyPage clearing gridAdapter
                        // in between.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (gridAdapter != null)
                                    gridAdapter.notifyDataSetChanged();
                            }
                        });
                        // "1" makes showGoodsPage append the next page to goodsList instead of
                        // replacing it.
                        loadType = "1";
                        refreshList();
                    }
                }
            }

            @Override
            public void onScrollChanged(RecyclerView recyclerView, int mOffsetX, int mOffsetY) {

            }

            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        if (adapters == null)
            adapters = new LinkedList<>();
        // Starts from an empty list; resetAdapters later refills it in banner, sticky, grid order.
        adapters.clear();
        measuredHeight = recyclerView.getMeasuredHeight();
    }

    protected void addAdapter(DelegateAdapter.Adapter adapter) {
        // Skipping null lets resetAdapters pass the banner, sticky and grid adapters without
        // checking which exist yet.
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    protected void addAdapters(List<DelegateAdapter.Adapter> adapters) {
        if (adapters != null && adapters.size() > 0) {
            this.adapters.addAll(adapters);
        }
    }

    /**
     * Builds a two-column grid from createGridLayoutHelper, sized by the current goods count.
     */
    protected GridSkuRecyclerViewAdapter createGridAdapter(int num) {
        GridSkuRecyclerViewAdapter gridSkuRecyclerViewAdapter = new GridSkuRecyclerViewAdapter(context, createGridLayoutHelper(), num, 30);
        gridSkuRecyclerViewAdapter.setRowParams(0, 2, DensityUtils.dp2px(getActivity(), 10));
        return gridSkuRecyclerViewAdapter;
    }

    protected SingleViewAdapter createEmptyAdapter(String content) {
        // Cached, so the content text is only used when the adapter is first built. reloadData
        // clears the cache, so the next empty page gets fresh text and a fresh height.
        if (emptyAdapter == null) {
            BaseLayoutHelper layoutHelper = new LinearLayoutHelper();
            layoutHelper.setBgColor(getResources().getColor(R.color.white));
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                    measuredHeight > 0 ? measuredHeight : recyclerView.getMeasuredHeight());
            layoutParams.restoreOriginHeight();
            emptyAdapter = new SingleViewAdapter(getActivity(), layoutHelper, layoutParams, 1);
            emptyAdapter.setCustomView(createEmptyView(content));
        }
        return emptyAdapter;
    }

    protected View createEmptyView(String content) {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_page, null,
                false);
        View rlEmpty = emptyView.findViewById(R.id.rl_empty);
        rlEmpty.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(rlEmpty, View.VISIBLE);
        ImageView imgEmpty = emptyView.findViewById(R.id.imgEmpty);
        imgEmpty.setImageResource(R.drawable.transparent);
        TextView emptyDesc = emptyView.findViewById(R.id.tvEmptyDesc);
        // A null or empty content shows a blank description.
        emptyDesc.setText(StringUtils.isEmpty(content) ? "" : content);
        return emptyView;
    }

    protected GridLayoutHelper createGridLayoutHelper() {
        // Uses one 10dp value for both the top padding and the vertical gap between grid rows.
        int interval = DensityUtils.dp2px(context, 10f);
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setPadding(0, interval, 0, 0);
        gridLayoutHelper.setVGap(interval);
        return gridLayoutHelper;
    }

    protected SingleViewAdapter createSpacerAdapter(float height) {
        return createColoredSpacerAdapter(height, 0);
    }

    protected SingleViewAdapter createColoredSpacerAdapter(float height, int color) {
        BaseLayoutHelper layoutHelper = new LinearLayoutHelper();
        // A positive color is treated as a resource id, and 0 falls back to cf0f0f0, so
        // createSpacerAdapter always gets that default.
        layoutHelper.setBgColor(getResources().getColor(color > 0 ? color : R.color.cf0f0f0));
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), height));
        SingleViewAdapter spaceAdapter = new SingleViewAdapter(getActivity(), layoutHelper,
                layoutParams, 1);
        return spaceAdapter;
    }

    protected void refreshEmptyAdapter() {
        // Rebuilds only while the empty view is in the list. resetAdapters adds just the banner,
        // sticky and grid adapters, so this removes the empty view once goods arrive.
        if (emptyAdapter != null && adapters != null && adapters.contains(emptyAdapter)) {
            resetAdapters();
            updateAdapters();
        }
    }

    protected void refreshData() {
        // "0" marks a full refresh: showGoodsPage scrolls to the top and tells pageListener.
        reloadData("0");
    }

    protected void reloadData(String loadType) {
        // Clears the cached empty adapter, shows loading, returns to page 1 and resets the scroll
        // listener's total before passing the template to the presenter. A null or empty type
        // becomes "3".
        this.loadType = StringUtils.isEmpty(loadType) ? "3" : loadType;
        emptyAdapter = null;
        showLoading();
        pageNum = 1;
        if (scrollListener != null) {
            scrollListener.resetPreviousTotal();
        }
        P presenter = getPresenter2();
        presenter.setRecyclerViewTemp(temp);
    }

    protected void reload() {
        // A null type becomes "2" in setLoadType, so showGoodsPage scrolls back to the sort bar's
        // offset rather than the top.
        reloadWith(null);
    }

    protected void reloadWith(String loadType) {
        setLoadType(loadType);
        refreshList();
    }

    protected abstract void refreshList();

    protected void setLoadType(String loadType) {
        // Unlike reloadData, it neither shows loading nor clears the empty adapter; it only resets
        // paging before refreshList.
        this.loadType = StringUtils.isEmpty(loadType) ? "2" : loadType;
        this.pageNum = 1;
        if (scrollListener != null) {
            scrollListener.resetPreviousTotal();
        }
    }

    protected void updateAdapters() {
        if (delegateAdapter != null) {
            // An empty list shows the network error view, yet the empty list is still set on the
            // DelegateAdapter below.
            if (adapters != null
                    && adapters.size() > 0) {

            } else {
                showNetworkError(null);
            }
            delegateAdapter.setAdapters(adapters);
        }
        if (recyclerView != null) {
            // The DelegateAdapter is set on the RecyclerView again after its list is replaced.
            recyclerView.setAdapter(delegateAdapter);
        }
    }

    @Override
    public void showGoodsPage(ResponEntity<GoodsPageData> entity) {
        // A null entity only resets the footer and the scroll listener, so load-more can fire
        // again; goodsList stays as it was.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (entity == null) {
            if (gridAdapter != null) {
                gridAdapter.setFooterStatus(0);
                gridAdapter.notifyDataSetChanged();
            }
            if (scrollListener != null) {
                scrollListener.resetPreviousTotal();
            }
            return;
        }
        // The page number advances from the status before the body is checked, so an empty body
        // still moves paging on.
        pageNum = PageUtils.getNextPageNum(pageNum, entity.getStatus());
        if (gridAdapter != null) {
            if (PageUtils.hasNextPage(entity.getStatus())) {
                gridAdapter.setFooterStatus(0);
            } else {
                gridAdapter.setFooterStatus(2);
            }
        }
        GoodsPageData goodsPage = entity.getObject();
        // With no list in the body, a "0" load still notifies pageListener, possibly with a null
        // goodsPage.
        if (goodsPage == null || goodsPage.getList() == null) {
            if (gridAdapter != null) {
                if (PageUtils.hasNextPage(entity.getStatus())) {
                    gridAdapter.setFooterStatus(0);
                } else {
                    gridAdapter.setFooterStatus(2);
                }
                gridAdapter.notifyDataSetChanged();
            }
            if (scrollListener != null) {
                scrollListener.resetPreviousTotal();
            }
            if ("0".equals(loadType)) {
                if (pageListener != null) {
                    pageListener.onPageData(goodsPage);
                }
            }
            return;
        }
        algorithmId = goodsPage.getAlgorithmId();
        // For example, 20 shown goods plus a 20-item page with loadType "1" gives 40. Any other
        // type clears first, leaving 20.
        if ("1".equals(loadType)) {
            goodsList.addAll(goodsPage.getList());
        } else {
            goodsList.clear();
            goodsList.addAll(goodsPage.getList());
        }

        // An empty result returns here, leaving the adapters and any empty view untouched.
        if (goodsList.size() <= 0) {
            return;
        }
        // The first non-empty page creates the grid, marks it to have a footer and hands it the
        // shared list. Later pages only notify, because goodsList is filled in place.
        if (gridAdapter == null) {
            gridAdapter = createGridAdapter(goodsList.size());
            gridAdapter.setHasFooter(true);
            gridAdapter.setGoodsList(goodsList,content);
            gridAdapter.setItemListener(createSkuCallback());
        } else {
            gridAdapter.notifyDataSetChanged();
        }
        if ("0".equals(loadType)) {
            if (pageListener != null) {
                pageListener.onPageData(goodsPage);
            }
        }
        if (goodsPage.getList() != null && goodsPage.getList().size() > 0) {
            // A full refresh jumps to the top and has the sticky bar reset its sort when bound.
            // Types "2" and "4" scroll to the sticky bar's offset, or to the grid's if there is no
            // sticky bar.
            if ("0".equals(loadType)) {
                loadType = "3";
                recyclerView.scrollToPosition(0);
                if (stickyAdapter != null) {
                    stickyAdapter.setResetSortOnBind(true);
                }
            } else if ("2".equals(loadType)
                    || "4".equals(loadType)) {
                loadType = "3";
                int offset = 0;
                if (stickyAdapter != null) {
                    offset = stickyAdapter.getOffset();
                } else if (gridAdapter != null) {
                    offset = gridAdapter.getOffset();
                }
                recyclerView.scrollToPosition(offset);
                if (stickyAdapter != null) {
                    stickyAdapter.setResetSortOnBind(false);
                }
            } else {
                if (stickyAdapter != null) {
                    stickyAdapter.setResetSortOnBind(false);
                }
            }
        }

        // When the body carries page info, the two-argument hasNextPage decides the footer and
        // overrides the status-only choice made above.
        if (goodsPage.getPage() != null) {
            if (gridAdapter != null) {
                if (PageUtils.hasNextPage(goodsPage.getPage(),entity.getStatus())) {
                    gridAdapter.setFooterStatus(0);
                } else {
                    gridAdapter.setFooterStatus(2);
                }
            }
        } else {
            gridAdapter.setFooterStatus(0);
        }

        // Runs last, so an empty view added by showEmptyPage is dropped once goods are shown.
        refreshEmptyAdapter();
    }

    protected GridSkuRecyclerViewAdapter.ItemListener createSkuCallback() {
        return null;
    }

    protected void setBannerSize(int size) {
        bannerSize = size;
    }

    @Override
    public void onComplete() {
        // Rebuilds the adapter list in the fixed order banner, sticky, grid and hands it to the
        // RecyclerView.
        dismissActionLoading();
        resetAdapters();
        updateAdapters();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments made by createArgs. A null template leaves showType 0 and content
        // null.
        temp = (RecyclerViewTemp) getArguments().getSerializable("args");
        if (temp != null) {
            showType = temp.getShowtype();
            content=temp.getContent();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A kept rootView is detached from its old parent and reused, so initView2, the first load
        // and the retry listener only run on the first inflate.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.layout_fragment_list, container, false);
            initView2();
            viewCreated = true;
            loadDataIfVisible();
            setRetryListener();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenter subscriptions are dropped when the fragment is destroyed, while detachView
        // below runs earlier, when only the view is destroyed.
        presenter.unSubScribe();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }

    public void setPageListener(OnGoodsPageListener pageListener) {
        this.pageListener = pageListener;
    }

    protected void resetAdapters() {
        // The order here is the on-screen order: banner on top, then the sticky sort bar, then the
        // grid.
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        addAdapter(bannerAdapter);
        addAdapter(stickyAdapter);
        addAdapter(gridAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The super call runs first so getUserVisibleHint inside loadDataIfVisible already sees
        // the new value.
        super.setUserVisibleHint(isVisibleToUser);
        loadDataIfVisible();
        if (recyclerView != null) {
            recyclerView.setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void showBannerData(List<CommonBanner> banners) {
        try {
            // bannerList is cleared and refilled in place; the click handler below reads it by
            // position. A null banners list throws here and is only logged.
            bannerList.clear();
            bannerList.addAll(banners);
            // The banner adapter and its pager are built once. Later calls only notify, relying on
            // the pager holding bannerList.
            if (bannerAdapter == null) {
                if (bannerSize <= 0) {
                    bannerSize = 1;
                }
                bannerAdapter = new BannerRecyclerViewAdapter(getActivity(),
                        new LinearLayoutHelper(), 1, bannerSize);
                Logger.i("RecyclerViewFragment", "new BannerRecyclerViewAdapter()");
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(),
                        bannerAdapter, recycledViewPool, bannerSize);
                bannerPagerAdapter.setBanners(bannerList);
                bannerPagerAdapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(int position) {
                        // The click reads bannerList, which later calls refill before they
                        // notify.
                        CommonBanner banner = bannerList.get(position);
                        if (banner != null) {
                            RecyclerViewFragment.this.onBannerClick(banner,position);
                            // The action type is turned into a string before it is passed to the
                            // presenter with the action data.
                            presenter.doAction(banner.getActionType() + "",
                                    banner.getActionData());
                        }
                    }


                });

                ((BannerRecyclerViewAdapter) bannerAdapter).setBannerPagerAdapter(bannerPagerAdapter);

            } else {
                bannerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            Logger.e("RecyclerViewFragment", "showBannerData  : " + ex.getMessage());
        }
    }

    /**
     * 点击banner时触发
     */
    protected void onBannerClick(CommonBanner commonBanner, int position) {
        // 默认什么都不做
    }

    protected void createStickyAdapter() {
        // Built once; later calls keep the existing sticky bar and its listener.
        if (stickyAdapter == null) {
            StickyStateLayoutHelper layoutHelper = new StickyStateLayoutHelper();
            stickyAdapter = new StickyRecyclerViewAdapter(context,
                    layoutHelper, 1);
            stickyAdapter.setSortChangeListener(new StickyRecyclerViewAdapter.OnSortChangeListener() {
                @Override
                public void onSortChanged(int position) {
                    // For example, position 3 sets salesCount/desc. Positions outside 1 to 5 keep
                    // the previous sort. The hook runs, then reload uses type "2", so the new page
                    // scrolls back to the sticky bar.
                    switch (position) {
                        case 1:
                            sortField = "";
                            sortOrder = "";
                            break;
                        case 2:
                            sortField = "salesCount";
                            sortOrder = "asc";
                            break;
                        case 3:
                            sortField = "salesCount";
                            sortOrder = "desc";
                            break;
                        case 4:
                            sortField = "price";
                            sortOrder = "asc";
                            break;
                        case 5:
                            sortField = "price";
                            sortOrder = "desc";
                            break;
                        default:
                            break;
                    }
                    RecyclerViewFragment.this.onSortChanged(sortField, sortOrder, position);
                    reload();
                }
            });
        }
    }

    protected void onSortChanged(String sortField, String sortOrder, int position) {
        // do nothing
    }

    protected void showEmptyPage(String text) {
        // Dropping the grid keeps resetAdapters from adding it, so the list becomes banner, sticky
        // bar and then the empty view.
        if (gridAdapter != null) {
            gridAdapter = null;
        }
        createEmptyAdapter(text);
        resetAdapters();
        addAdapter(emptyAdapter);
        updateAdapters();
    }

    protected void showNetworkError(String text) {
        showErrorView("网络异常，请检查网络或重新加载", true);
    }

    protected void showNullFragment(String text, RecyclerViewFragment fragment) {
        // Acts only when the activity has a layout_empty_page container. It puts a
        // ProductNullFragment there and removes the given fragment in the same transaction.
        // commitAllowingStateLoss lets this run after state is saved, and any exception is only
        // logged.
        try {
            if (getActivity().findViewById(R.id.layout_empty_page) != null) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                ProductNullFragment fragmentReplaceView = ProductNullFragment.newInstance(text, null);
                VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.layout_empty_page, fragmentReplaceView,
                        fragmentTransaction.replace(R.id.layout_empty_page, fragmentReplaceView));
                fragmentTransaction.remove(fragment);
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception ex) {
            Logger.e("RecyclerViewFragment", "showNullFragment  : " + ex.getMessage());
        }
    }

    @Override
    public abstract P createPresenter2();

    public void onRetryClick() {
        // 每次重新加载时调用
    }

    /**
     * Receives the goods page data after a full refresh, including a null page when the body had
     * no list.
     */
    public interface OnGoodsPageListener {
        void onPageData(GoodsPageData goodsPageData);
    }
}
