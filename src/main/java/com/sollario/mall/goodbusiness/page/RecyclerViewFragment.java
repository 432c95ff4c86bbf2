/*
 * Shows a paged goods list in a vlayout RecyclerView with a banner section, an optional sticky
 * sort bar and a two-column SKU grid, each a DelegateAdapter.Adapter joined in bindAdapters.
 * onCreate reads the list type, content key and search mode from the arguments. onCreateView then
 * builds the RecyclerView and calls reload("0"), which asks GoodsPresenter for topic detail and
 * goods. Results come back through the GoodsView callbacks showTopicDetail, showBanners and
 * showGoods. These fill the shared goodsList and bannerList and create each adapter the first time
 * it is needed. The loadState string steers those callbacks: "0" is a fresh load, "1" is a
 * scroll-driven load-more that appends, and "2" is a re-sort that replaces.
 */
package com.sollario.mall.goodbusiness.page;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.LogUtils;
import com.sollario.mall.R;
import com.sollario.mall.base.dataReport.DataReporter;
import com.sollario.mall.base.dataReport.View.MallDataReportRecyclerView;
import com.sollario.mall.base.mvp.BasePresenter;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.goodbusiness.adapter.BannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.BannerRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.SkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.StickyRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.contract.GoodsContract;
import com.sollario.mall.goodbusiness.presenter.GoodsPresenter;
import com.sollario.mall.goodbusiness.model.entity.Banner;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.TopicDetail;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecyclerViewFragment extends MvpMallBaseFragment implements GoodsContract.GoodsView {
    private MallDataReportRecyclerView recyclerView;
    private RecyclerViewScrollListener scrollListener;
    /**
     * Stays null until the first non-empty goods page arrives, and the load-more listener does
     * nothing while it is null.
     */
    private SkuRecyclerViewAdapter skuAdapter;

    /**
     * type1 is stored as childId, id as businessId and isEditorRecommend as has_sticky_header, and
     * onCreate reads these keys back. A searchFrom of "1" puts requestGoods and the sticky bar
     * into search mode.
     */
    public static RecyclerViewFragment newInstance(int type, String content, String searchTextTips, String type1, String id, boolean isEditorRecommend, String searchFrom) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("content", content);
        bundle.putString("searchTextTips", searchTextTips);
        bundle.putString("childId", type1);
        bundle.putString("businessId", id);
        bundle.putBoolean("has_sticky_header", isEditorRecommend);
        bundle.putString("searchFrom", searchFrom);
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves searchTextTips, childId, businessId and searchFrom unset, so onCreate reads them as
     * null and requestGoods never takes the search branch.
     */
    public static RecyclerViewFragment newInstance(int type, String content, boolean hasStickyHeader) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("content", content);
        bundle.putBoolean("has_sticky_header", hasStickyHeader);
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Rebuilt from scratch by bindAdapters, and the order of this list is the order the sections
     * are laid out.
     */
    private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

    /**
     * 页面参数
     */
    private int fragmentType;

    private String content;

    /**
     * "0" means a full reload from page 1, "1" means append the next page, and "2" means a re-sort
     * that replaces the list. showGoods and showBanners branch on it.
     */
    private String loadState;

    private String searchFrom;

    private boolean hasStickyHeader;

    private GoodsPageListener pageListener;

    /**
     * Called only after a fresh load ("0") that returned a non-empty page, and never for load-more
     * or re-sort.
     */
    public interface GoodsPageListener {

        void onGoodsLoaded(GoodsPageData pageData);
    }

    /**
     * 商品数据
     */
    private List<GoodsData> goodsList = new ArrayList<>();
    private List<Banner> bannerList = new ArrayList<>();

    private DelegateAdapter delegateAdapter;

    /**
     * Supplies a first page to show without a network request. requestGoods uses it only when
     * fragmentType is 20 and the search branch is not taken, then clears it.
     */
    public RecyclerViewFragment withPageData(GoodsPageData pageData) {
        this.pendingPageData = pageData;
        return this;
    }

    private GoodsPageData pendingPageData;

    private boolean visibleToUser = false;

    /**
     * The value is always held here so that initRecyclerView can apply it to a new view.
     * While recyclerView is set, changes also go straight to it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (recyclerView != null) {
            recyclerView.setVisibleToUser(isVisibleToUser);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set arguments, so this is non-null for fragments built through them.
        // String keys that a factory did not set come back null.
        fragmentType = getArguments().getInt("type");
        content = getArguments().getString("content");
        searchTextTips = getArguments().getString("searchTextTips");
        childId = getArguments().getString("childId");
        businessId = getArguments().getString("businessId");
        searchFrom = getArguments().getString("searchFrom");
        hasStickyHeader = getArguments().getBoolean("has_sticky_header");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initRecyclerView();
        reload("0");
        initClickListener();
        // Types other than 1, 2 and 3 leave showHeader at its current value, which is true by
        // default.
        switch (fragmentType) {
            case 1: {
                reportEvent(31, new String[0]);
                break;
            }
            case 2: {
                showHeader = true;
                break;
            }
            case 3: {
                showHeader = false;
                break;
            }
        }
        return rootView;
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (MallDataReportRecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setParam(content);
        recyclerView.setVisibleToUser(visibleToUser);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 20 recycled views. The same pool is handed to
        // BannerPagerAdapter in showBanners.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(recycledViewPool);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onLoadMore() {
                // Load-more state 2 means no further pages, so loading stops there. Setting
                // loadState to "1" makes showGoods and showBanners append rather than replace.
                if (skuAdapter != null && skuAdapter.getLoadMoreState() != 2) {
                    loadState = "1";
                    skuAdapter.setLoadMoreState(1);
                    requestGoods();
                }
            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrollUp() {

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Drops sections left over from an earlier view, and bindAdapters fills the list again.
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();

    }

    private void initClickListener() {
        // The click registered with the base fragment reruns a full reload from page 1, for
        // example to retry after the error view.
        setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                reload("0");
            }
        });
    }

    public GoodsPresenter newPresenter() {
        return new GoodsPresenter();
    }

    private RecyclerView.RecycledViewPool recycledViewPool;


    private String searchKeyword = "";

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public void setPageListener(GoodsPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Only loadState "0" resets the sort, the page number, the scroll listener and the presenter's
     * refresh flag. Other values keep the current page and sort, then request again.
     */
    public void reload(String loadState) {
        this.loadState = loadState;
        if ("0".equals(this.loadState)) {
            showLoading();
            sortField = "";
            sortOrder = "";
            // Page 1 is requested next, and showGoods increments pageNo after each non-empty page.
            pageNo = 1;
            if (null != scrollListener) {
                scrollListener.reset();
            }
            ((GoodsPresenter) presenter).setRefresh(true);

        }
        // Topic detail is fetched only here. Load-more and re-sort call requestGoods alone.
        requestTopicInfo();
        requestGoods();
    }

    private boolean showHeader = true;

    private int pageNo = 1;

    private String sortField = "";

    private String sortOrder = "";

    private String searchTextTips = null;

    private String childId = null;

    private String businessId = null;

    private void requestTopicInfo() {
        if (presenter != null) {
            ((GoodsPresenter) presenter).requestTopicDetail(fragmentType, content);
        }
    }

    private void requestGoods() {
        if (presenter != null) {
            // Search results take priority over the pending first page. Every branch passes
            // pageNo, a page size of 20 and the current sortField and sortOrder.
            if ("1".equals(searchFrom)) {
                //搜索结果列表
                ((GoodsPresenter) presenter).searchGoods(content, searchTextTips, businessId, childId, pageNo, 20, sortField, sortOrder, searchKeyword);
            } else if (20 == fragmentType && pendingPageData != null) {
                // Shows the supplied page at once, using the current loadState, which is "0" on
                // the first reload.
                showGoods(pendingPageData);
                ((GoodsPresenter) getPresenter()).onPageDataLoaded();
                // Cleared so that later pages and reloads go to the presenter.
                pendingPageData = null;
            } else {
                ((GoodsPresenter) presenter).requestGoods(fragmentType, content, pageNo, 20, sortField, sortOrder, searchKeyword);
            }
        }
    }

    private BannerRecyclerViewAdapter bannerAdapter;

    private StickyRecyclerViewAdapter stickyAdapter;

    @Override
    public void showBanners(final List<Banner> banners) {
        // Load-more appends the new banners, and any other state replaces the list.
        if ("1".equals(loadState)) {
            bannerList.addAll(banners);
        } else {
            bannerList.clear();
            bannerList.addAll(banners);
        }
        // The banner section is built once. Later calls only refresh it from bannerList.
        if (bannerAdapter == null) {
            bannerAdapter = new BannerRecyclerViewAdapter(getActivity(), new LinearLayoutHelper(), 1, 1);
            LogUtils.log("RecyclerViewFragment", "new BannerRecyclerViewAdapter()");
            final BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerAdapter, recycledViewPool, 1);
            adapter.setBanners(bannerList);
            adapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(int position) {
                    // Looked up at click time, so position indexes the current bannerList.
                    Banner banner = bannerList.get(position);
                    ((GoodsPresenter) presenter).handleBannerAction(banner.getActionType(), banner.getActionData());
                }
            });
            bannerAdapter.setPagerAdapter(adapter);
        } else {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTopicDetail(TopicDetail topicDetail) {
        // A null detail is ignored. The title is written to the hosting activity's view, so the
        // activity layout needs a tv_title view.
        if (topicDetail != null) {
            ((TextView) getActivity().findViewById(R.id.tv_title)).setText(topicDetail.getMasterTitle());
            // An empty or missing banner list leaves any existing banners as they are.
            if (topicDetail.getBannerList() != null && topicDetail.getBannerList().size() > 0) {
                showBanners(topicDetail.getBannerList());
            }
        }
    }

    @Override
    public void showGoods(GoodsPageData pageData) {
        // Same append/replace rule as showBanners. Re-sort ("2") and reload ("0") both replace.
        if ("1".equals(loadState)) {
            goodsList.addAll(pageData.getList());
        } else {
            goodsList.clear();
            goodsList.addAll(pageData.getList());
        }

        // With loadState "1" the list still holds earlier pages, so this error view appears only
        // when nothing at all is loaded. No adapters are created in that case.
        if (goodsList.size() <= 0) {
            showErrorView("无商品");
        } else {

            // The sticky sort bar exists only for sticky-header pages or search results, and is
            // created once.
            if (hasStickyHeader || "1".equals(searchFrom)) {
                if (stickyAdapter == null) {
                    StickyLayoutHelper stickyLayoutHelper = new StickyLayoutHelper();
                    stickyAdapter = new StickyRecyclerViewAdapter(context, stickyLayoutHelper, 1);
                    if ("1".equals(searchFrom)) {
                        stickyAdapter.setSearchTextTips(searchTextTips);
                    }
                    stickyAdapter.setOnStickyClickListener(new StickyRecyclerViewAdapter.OnStickyClickListener() {
                        @Override
                        public void onSortSelected(int position) {
                            // Positions 1 to 5 select the default order, sales ascending, sales
                            // descending, price ascending and price descending. Any other position
                            // keeps the previous sort.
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
                            }
                            DataReporter.getInstance().report(context, 39, new String[]{content, "" + position, sortOrder});

                            // loadState "2" makes showGoods replace the list and mark the sticky
                            // bar as not the first load. The page counter and scroll listener
                            // restart so the new order begins at page 1.
                            loadState = "2";
                            pageNo = 1;
                            if (null != scrollListener) {
                                scrollListener.reset();
                            }
                            requestGoods();
                        }
                    });
                }
            }

            if (skuAdapter == null) {
                final GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                gridLayoutHelper.setHGap((int) getResources().getDimension(R.dimen.px27));
                gridLayoutHelper.setBgColor(getResources().getColor(R.color.white));

                gridLayoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Makes the last item of this section span both columns while the others
                        // span one. For example, with a start position of 10 and 5 items,
                        // positions 10 to 13 get 1 and position 14 gets 2.
                        return position - getStartPosition() == gridLayoutHelper.getItemCount() - 1 ? 2 : 1;
                    }
                });
                // Receives the item count as it stands at creation. Later pages reuse this adapter
                // and only notify it.
                skuAdapter = new SkuRecyclerViewAdapter(context, gridLayoutHelper, goodsList.size());
                skuAdapter.setGoods(showHeader, goodsList, content);
            } else {
                skuAdapter.notifyDataSetChanged();
            }
            // A non-empty page re-enables load-more (state 0) and advances pageNo. An empty page
            // marks the end (state 2).
            if (pageData.getList() != null && pageData.getList().size() > 0) {
                if ("0".equals(loadState)) {
                    if (pageListener != null) {
                        pageListener.onGoodsLoaded(pageData);
                    }
                    if (stickyAdapter != null) {
                        stickyAdapter.setFirstLoad(true);
                    }
                } else if ("2".equals(loadState)) {
                    if (stickyAdapter != null) {
                        stickyAdapter.setFirstLoad(false);
                    }
                }
                skuAdapter.setLoadMoreState(0);
                pageNo++;
            } else {
                skuAdapter.setLoadMoreState(2);
            }
            if (pageData.getPage() != null) {
                // Marks the end when the total is reached or a short page arrives. For example,
                // with a total of 45, pages of 20, 20 and 5 give 45 items and state 2. With a
                // total of 100, a page of 15 also gives state 2.
                if (goodsList.size() >= pageData.getPage().getTotal()) {
                    skuAdapter.setLoadMoreState(2);
                } else {
                    if (pageData.getList().size() < 20) {
                        skuAdapter.setLoadMoreState(2);
                    }
                }
            }
        }

    }



    /**
     * Null adapters are skipped, so sections not yet created leave no gap.
     */
    private void addAdapter(DelegateAdapter.Adapter adapter) {
        if (null != adapter) {
            adapters.add(adapter);
        }
    }

    @Override
    public void bindAdapters() {
        // Lays out the banner, the sticky bar and the grid in that order. Calling it again after
        // more adapters exist rebuilds the list with them included.
        if (adapters == null) {
            adapters = new LinkedList<>();
        }
        adapters.clear();


        addAdapter(bannerAdapter);
        addAdapter(stickyAdapter);
        addAdapter(skuAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, setUserVisibleHint only stores the flag until initRecyclerView runs for a
        // new view.
        recyclerView = null;
        ((GoodsPresenter) presenter).detachView();
    }

    @Override
    public void onDestroy() {
        // The presenter's view is detached in onDestroyView. Its subscriptions are released only
        // here, when the fragment itself is destroyed.
        super.onDestroy();
        ((GoodsPresenter) presenter).unSubScribe();
    }
}
