/*
 * Builds the home recommendation screen as one RecyclerView driven by a vlayout DelegateAdapter,
 * with pull-to-refresh, a collapsible header, a scrolling notice bar and a back-to-top button.
 * Loading starts in loadData, and results come back through the IndexRecommendView callbacks; the
 * banner, campaign, category, topic and goods callbacks each build or update a section adapter
 * kept in a field. onComplete then collects those fields in a fixed order into pendingAdapters and
 * installs them, and it is the only place the DelegateAdapter receives adapters. Recommended goods
 * are paged: pageNum, goodsList and the goods footer status are shared by the scroll listener's
 * load-more, refreshData and showRecommendedGoods. Topic backgrounds come from the topic data, a
 * per-topic cache, or a color taken from the banner image by TopicImageLoadListener and
 * ColorExtractCallback, and all of these meet in applyTopicBackground.
 */
package com.sollario.mall.goodbusiness.page;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.ViewExposureModel;
import com.rensarix.datareport.widget.ViewExposureReport;
import com.sollario.mall.appMain.AdUtils;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.dataReport.View.MallDataReportRecyclerView;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.model.GoodsData;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PageUtils;
import com.sollario.mall.base.utils.ShapeUtils;
import com.sollario.mall.base.utils.base.BaiduEventEnum;
import com.sollario.mall.base.widget.loadmore.RecyclerViewScrollListener;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.goodbusiness.R;
import com.sollario.mall.goodbusiness.adapter.BannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.BannerRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.CategoryBannerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.GridSkuRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.adapter.SingleViewAdapter;
import com.sollario.mall.goodbusiness.adapter.VenueRecyclerViewAdapter;
import com.sollario.mall.goodbusiness.model.entity.CheckInfo;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.PlatformNoticeResp;
import com.sollario.mall.goodbusiness.model.entity.TopicRecommondList;
import com.sollario.mall.movie.view.AutoScrollTextView;
import com.sollario.mall.webview.WebNavigator;

import app.ads.NativeAdHolder;
import app.util.StringUtils;
import app.config.ConfigUtils;
import app.view.IndexRecommendView;
import app.event.ImmediateNotifier;
import app.image.ImageHelper;
import app.refresh.RefreshEventListener;
import app.navigation.address.UserProvider;
import app.presenter.IndexRecommendPresenter;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.datareport.DataReporter;
import app.statusbar.StatusBarUtils;
import app.location.service.AnalyticsManager;
import app.location.service.ColorUtils;
import app.location.service.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页推荐
 */
public class IndexRecommondFragment extends MvpMallBaseFragment<IndexRecommendView, IndexRecommendPresenter> implements IndexRecommendView {

    /**
     * Used as the log tag, as the base class's subTAG, and as the tag passed to the web view
     * launcher.
     */
    private static final String TAG = "IndexRecommondFragment";
    //头部信息
    private View headerView;
    private ImageView topIcon;
    /**
     * Shown only while the list is scrolled further than its own height; tapping it smooth-scrolls
     * back to position 0.
     */
    private ImageView backToTopView;
    /**
     * Both float-ad methods check this for null before touching it.
     */
    private ImageView floatAdIcon;
    /**
     * Loaded on the first show and reused for every later show.
     */
    private Animation floatAdAnimation;

    //下拉刷新视图
    private MallRefreshLayout refreshLayout;
    //列表视图控件
    private MallDataReportRecyclerView recyclerView;
    //根adapter
    private DelegateAdapter delegateAdapter;
    //回收池
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Placeholder for the banner slot, created by showBannerError; onComplete discards it whenever
     * a banner adapter exists.
     */
    private HomeContainerAdapter homeContainerAdapter;
    //banner适配器
    private BannerRecyclerViewAdapter bannerAdapter;
    //分类
    private CategoryBannerViewAdapter categoryAdapter;
    //场馆子适配器
    private VenueRecyclerViewAdapter venueAdapter;
    /**
     * Holds the header and product-grid adapters of each topic, in topic order. showTopicList
     * rebuilds the list, and onComplete inserts it between the campaign section and the recommend
     * header, or a spacer when it is empty.
     */
    private List<DelegateAdapter.Adapter> topicAdapters;

    //推荐商品标题适配器
    private VenueRecyclerViewAdapter recommendVenueAdapter;
    //推荐商品子适配器
    private GridSkuRecyclerViewAdapter goodsAdapter;
    //缓存子适配器
    private List<DelegateAdapter.Adapter> pendingAdapters;
    //主题背景颜色缓存
    private Map<String, Integer> topicColors;
    /**
     * Read by the header click and by the idle-scroll check; both do nothing while it is null.
     */
    private CheckInfo checkInfo;
    /**
     * The next goods page to request. It starts at 1, refreshData resets it, and
     * showRecommendedGoods recomputes it after each response.
     */
    protected int pageNum = 1;
    /**
     * Recommended goods gathered across pages. It is cleared only when a response arrives while a
     * pull-to-refresh is running, so load-more pages append.
     */
    List<GoodsData> goodsList = new ArrayList<>();
    /**
     * The `what` of the delayed message that shows the float ad; hiding the ad removes any pending
     * one.
     */
    private final int floatAdMessageId = 1011;

    /**
     * Shows the float ad when the delayed message posted by onResume2 arrives; other messages are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && floatAdMessageId == msg.what) {
                setFloatAdVisible(true);
            }
        }
    };

    /**
     * Empty public constructor; newInstance is the factory that also attaches an empty arguments
     * Bundle.
     */
    public IndexRecommondFragment() {
    }

        /**
         * Fades the float ad as the refresh header is pulled. The offset is divided by the status
         * bar height and passed through ColorUtils.clamp(per, 0f, 1f), and the alpha is 1 minus
         * that. For example, a 72px status bar and a 36px pull give per 0.5 and alpha 0.5, and a
         * pull of 72px or more makes the ad fully transparent.
         */
        private void updateFloatAdAlpha(int distance) {
            float per = (float) distance / StatusBarUtils.getStatusBarHeight(getActivity());
            per = ColorUtils.clamp(per, 0f, 1f);
            if (visible && floatAdIcon != null) {
                floatAdIcon.setAlpha(1f - per);
            }
            Logger.d(TAG, "distance = " + distance);
        }

    /**
     * Builds a full-width, 10dp tall, single-item section that onComplete uses in place of the
     * topic sections when there are none.
     */
    private SingleViewAdapter createSpacerAdapter() {
        BaseLayoutHelper layoutHelper = new LinearLayoutHelper();
        layoutHelper.setBgColor(getResources().getColor(R.color.bg_00ffffff));
        int spaceHeight = DensityUtils.dp2px(getActivity(), 10);
        VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, spaceHeight);
        return new SingleViewAdapter(getActivity(), layoutHelper, layoutParams, 1);
    }

    /**
     * Builds a two-column goods section with no items whose only content is the permit footer.
     * onComplete uses it when no goods page has built goodsAdapter yet. It returns null if the
     * footer cannot be built or any step throws, and addAdapter then leaves the goods section out.
     */
    private GridSkuRecyclerViewAdapter createEmptyGoodsAdapter() {
        //首页推荐商品列表
        GridSkuRecyclerViewAdapter gridAdapter = null;
        try {
            Logger.i(TAG, "getEmptyRecommondGoodsAdapter  : ");
            View permitView = createPermitView();
            if (permitView != null) {
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                int vGap = DensityUtils.dp2px(getActivity(), 10);
                gridLayoutHelper.setVGap(vGap);
                gridLayoutHelper.setBgColor(getResources().getColor(R.color.white));
                // Zero items, with the same last argument, 33, that the real goods adapter is
                // created with.
                gridAdapter = new GridSkuRecyclerViewAdapter(getActivity(), gridLayoutHelper,
                        0, 33);
                gridAdapter.setRowParams(0, 2, vGap);
                gridAdapter.setHasFooter(true);
                gridAdapter.setGoodsList(null, null);
                gridAdapter.setFooterView(permitView);
                // Status 2 is the value showRecommendedGoods sets when no further page exists, so
                // this section never asks for more.
                gridAdapter.setFooterStatus(2);
            }

        } catch (Exception e) {
            Logger.e(TAG, "getEmptyRecommondGoodsAdapter  : " + e.getMessage());
        }
        return gridAdapter;
    }

    /**
     * Inflates the permit footer without a parent and wires its text to open a web page. It
     * returns null if inflation throws, and callers treat null as no footer.
     */
    private View createPermitView(){
        View permitView = null;
        try {
            permitView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_permit_log_in, null, false);
            if (permitView != null) {
                permitView.findViewById(R.id.permit_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The permit URL is read from the config each time the text is tapped, not
                        // when the view is inflated.
                        WebNavigator.getInstance().startWebView(getActivity(), TAG, null,
                                ConfigUtils.getInstance().getConfig(getActivity()).getPermitUrl());
                    }
                });
            }
        } catch (Exception e) {
            Logger.e(TAG, "getPermitView  : " + e.getMessage());
        }
        return permitView;
    }
    /**
     * Full reload used on first view creation and on the error-view retry: it drops any
     * half-collected adapters, shows the loading state, then requests everything again.
     */
    private void resetAndLoad() {
        if (pendingAdapters == null) {
            pendingAdapters = new LinkedList<>();
        }
        pendingAdapters.clear();
        showLoading();
        loadData();
    }

    /**
     * Starts three independent requests: the page sections, the goods page at the current pageNum,
     * and the notice list. Their results arrive through the show* callbacks.
     */
    private void loadData() {
        getPresenter2().loadAllData();
        requestGoods();
        getPresenter2().loadIndexNotice();
    }

    private void requestGoods() {
        // Requests a page of 10 goods at pageNum. Both load-more and refresh go through here.
        getPresenter2().loadRecommendedGoods(10, pageNum);
    }

    public static IndexRecommondFragment newInstance() {
        Bundle args = new Bundle();
        IndexRecommondFragment fragment = new IndexRecommondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public IndexRecommendPresenter createPresenter2() {
        return new IndexRecommendPresenter(getActivity());
    }

    /**
     * Sets the two scrolling notice strings and starts the scroll; text2 may be null when only one
     * notice exists.
     */
    private void showNotice(String text1, String text2) {
        ((AutoScrollTextView) findView(R.id.notice_atv)).setTextStrings(text1, text2);
        ((AutoScrollTextView) findView(R.id.notice_atv)).startScroll();
    }

    /**
     * Changes the float ad only when its current visibility differs from the request, so repeated
     * calls do not restart the rotation.
     */
    private void setFloatAdVisible(boolean visible) {
        if (floatAdIcon != null && (floatAdIcon.getVisibility() == View.VISIBLE) != visible) {
            Logger.i(TAG, "setFloatAdIconVisible = " + visible);
            if (visible) {
                floatAdIcon.setVisibility(View.VISIBLE);
                if (floatAdAnimation == null) {
                    floatAdAnimation = AnimationUtils.loadAnimation(context, R.anim.home_float_ad_rotate_anim);
                }
                floatAdIcon.startAnimation(floatAdAnimation);
            } else {
                floatAdIcon.clearAnimation();
                floatAdIcon.setVisibility(View.GONE);
                // Removing the pending message stops a delayed show from onResume2 from bringing
                // the ad back after it has been hidden.
                handler.removeMessages(floatAdMessageId);
            }
        }
    }

    /**
     * Picks and applies a topic's background color. A fixed bgColor from the topic wins and is not
     * cached. Otherwise a cached color for the topic wins over useColor, and a nonzero useColor is
     * cached only when nothing is cached yet. Zero stands for no color throughout and ends in a
     * fixed fallback. The color goes to the header adapter and, once the topic's grid has been
     * bound, to that grid's background view. Calls with an empty topicId do nothing.
     */
    final void applyTopicBackground(String topicId, String bgColor, VenueRecyclerViewAdapter adapter, int useColor) {
        if (StringUtils.isEmpty(topicId)) {
            return;
        }
        if (topicColors == null) {
            topicColors = new HashMap<>();
        }
        if (!StringUtils.isEmpty(bgColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it does not accept.
            useColor = Color.parseColor(bgColor);
        } else {
            Integer color = 0;
            if (topicColors.get(topicId) != null) {
                color = topicColors.get(topicId);
            }
            // Trace: showTopicList first calls with useColor 0 and an empty cache, so color stays
            // 0 and the fallback is used. A later extracted color such as 0xFF336699 finds the
            // cache empty and is stored. Subsequent bind calls pass 0, find 0xFF336699 cached and
            // reuse it.
            if (color != 0 || useColor == 0) {
                useColor = color;
            } else {
                topicColors.put(topicId, useColor);
            }
        }
        if (useColor == 0) {
            // Fixed fallback for topics that have no fixed, cached or extracted color.
            useColor = Color.parseColor("#FFF7E0");
        }
        if (adapter != null) {
            // The chosen color is passed to the header adapter through setRadius.
            adapter.setRadius(useColor);
        }
        View topicView = null;
        // topicViews is filled only when a topic grid is bound, so early calls paint the header
        // adapter alone.
        if (topicViews !=  null && topicViews.size() > 0) {
            topicView = topicViews.get(topicId);
        }
        if (topicView != null) {
            // Replaces the grid's background with a shape of this color and 8dp bottom corners.
            topicView.setBackground(ShapeUtils.getShapeBottomRadius(useColor, DensityUtils.dp2px(getActivity(), 8)));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // subTAG is a base-class field; it is set to this fragment's tag.
        subTAG = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreations. On later calls it is detached from
        // its old parent so it can be attached again, and initViews and the first load are not
        // repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent; the caller attaches the returned view.
            rootView = inflater.inflate(R.layout.index_recommond_fragment, null);
            initViews();

            // The first load runs only when the root view is first created.
            resetAndLoad();
        }
        return rootView;
    }

    private void initViews() {
        headerView = findView(R.id.mall_header);
        topIcon = (ImageView) findView(R.id.top_banner_icon);
        backToTopView = (ImageView) findView(R.id.back_to_top_view);

        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // Only the header pull and move callbacks, which drive the float-ad fade, and onRefresh do
        // anything; the footer and state callbacks are left empty.
        refreshLayout.setOnMultiPurposeListener(new RefreshEventListener() {

            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                updateFloatAdAlpha(offset);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
                updateFloatAdAlpha(offset);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Logger.i(TAG, "onRefresh");
                // A pull-to-refresh reloads from page 1 without showing the loading state;
                // onComplete and showRecommendedGoods check isRefreshing to finish it.
                refreshData();
            }

            @Override
            public void onFooterPulling(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, float percent, int offset, int footerHeight, int extendHeight) {
            }
        });
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView = (MallDataReportRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        //设置回收池
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Keeps up to 20 recycled views of view type 0. The same pool is handed to
        // BannerPagerAdapter in showBanner.
        recycledViewPool.setMaxRecycledViews(0, 20);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        // scrollListener is a field initializer, so it already exists before onCreateView calls
        // initViews.
        recyclerView.addOnScrollListener(scrollListener);


        // Measuring with zero specs, which are UNSPECIFIED in Android's MeasureSpec, gives the
        // header's natural height before any layout pass, and headerHeight keeps that value as the
        // target of animateHeader.
        headerView.measure(0, 0);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInfo == null) return;
                    // Runs the action stored in checkInfo through the presenter; taps before
                    // checkInfo is available are ignored.
                    getPresenter2().doAction(checkInfo.getAct().getActionType(), checkInfo.getAct().getActionData());
            }
        });
        headerHeight = headerView.getMeasuredHeight();

        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view's retry repeats the full first load, including the loading state.
                resetAndLoad();
            }
        });
    }

    /**
     * Gates every float-ad show from scrolling, resume and the pull fade.
     */
    private boolean visible;
    /**
     * The header's natural height measured in initViews, used as the animation's full height.
     */
    private int headerHeight;
    /**
     * Guards animateHeader against restarting an animation toward the state it already targets.
     * The scroll listener resets it on each scroll event so the next idle expands the header
     * again.
     */
    private boolean headerExpanded;


    /**
     * False until the first scroll event, so that first event does not hide the header or the
     * float ad.
     */
    private boolean scrolled;

    /**
     * Animates the header's layout height between 0 and headerHeight over 1000 ms. A call that
     * asks for the state already reached returns at once.
     */
    private void animateHeader(boolean visible) {
        if (visible) {
            if (headerExpanded) return;
            headerExpanded = true;
        } else {
            if (!headerExpanded) return;
            headerExpanded = false;
        }
        final ViewGroup.LayoutParams params = headerView.getLayoutParams();
        // Collapsing runs headerHeight→0 and expanding runs 0→headerHeight; each frame writes the
        // value into the header's LayoutParams height.
        ValueAnimator anim = !visible ? ValueAnimator.ofInt(headerHeight, 0) : ValueAnimator.ofInt(0, headerHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.height = (int) valueAnimator.getAnimatedValue();
                headerView.setLayoutParams(params);
            }
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.playTogether(anim);
        set.start();
    }

    /**
     * Pull-to-refresh path: it goes back to page 1, resets the goods footer and the scroll
     * listener's previous total so load-more can fire again, then reloads. goodsList itself is
     * cleared later in showRecommendedGoods while the refresh is still running.
     */
    private void refreshData() {
        pageNum = 1;
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        if (goodsAdapter != null) {
            goodsAdapter.setFooterStatus(0);
        }
        if (scrollListener != null) {
            scrollListener.resetPreviousTotal();
        }
        loadData();
    }

    /**
     * Drives paging, the header and the back-to-top button from list scrolling. onHide and onShow
     * are left empty.
     */
    private RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener() {
        @Override
        public void onHide() {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onLoadMore() {
            // Requests the next page only while the goods footer reports itself hidden. The status
            // is set to 1 before requesting, and another request waits until a response sets the
            // footer back.
            if (goodsAdapter != null && goodsAdapter.isFooterHidden()) {
                goodsAdapter.setFooterStatus(1);
                if (goodsAdapter != null) {
                    goodsAdapter.notifyDataSetChanged();
                }
                requestGoods();
            }
        }

        @Override
        public void onStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops, the header is shown and expanded if checkInfo allows joining
            // (getCanJoin() == 1), and the float ad is shown again if enabled.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (checkInfo != null && checkInfo.getCanJoin() == 1) {
                    headerView.setVisibility(View.VISIBLE);
                    animateHeader(true);
                }
                if (visible) {
                    setFloatAdVisible(true);
                }
            }
        }

        @Override
        public void onScrollChanged(RecyclerView recyclerView, int dx, int dy) {
            // Every scroll event after the first hides the header (it keeps its space) and the
            // float ad.
            if (scrolled) {
                headerView.setVisibility(View.INVISIBLE);
                if (visible) {
                    setFloatAdVisible(false);
                }
            }
            scrolled = true;
            headerExpanded = false;
            // VirtualLayoutManager's distance from the start of the list. For example, with a list
            // 1600px tall, an offset of 2000 shows the button and 1200 hides it.
            int offsetY = ((VirtualLayoutManager) IndexRecommondFragment.this.recyclerView.getLayoutManager()).getOffsetToStart();
            // Before the list is laid out its height is 0, and the button is left unchanged.
            if (IndexRecommondFragment.this.recyclerView.getHeight()>0) {
                if (offsetY > IndexRecommondFragment.this.recyclerView.getHeight()) {
                    backToTopView.setVisibility(View.VISIBLE);
                } else {
                    backToTopView.setVisibility(View.GONE);
                }
            }
        }
    };

    @Override
    public void onResume2() {
        super.onResume2();
        Logger.i(TAG, "onMyResume  : ");
        if (visible) {
            // The float ad is shown 300 ms after resume through the handler; onPause hides it and
            // drops the pending message.
            handler.sendEmptyMessageDelayed(floatAdMessageId, 300);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(TAG, "onPause  : ");
        setFloatAdVisible(false);
    }

    /**
     * Null sections are skipped, so sections that were never loaded simply do not appear.
     */
    private void addAdapter(DelegateAdapter.Adapter adapter) {
        if (adapter != null) {
            pendingAdapters.add(adapter);
        }
    }

    /**
     * A fresh permit footer is inflated on every assembly and attached to the real goods adapter.
     * The empty placeholder is used only while no goods page has built goodsAdapter.
     */
    private void addGoodsAdapter() {
        if (goodsAdapter != null) {
            goodsAdapter.setFooterView(createPermitView());
            addAdapter(goodsAdapter);
        } else {
            addAdapter(createEmptyGoodsAdapter());
        }
    }

    @Override
    public void onComplete() {
        // Collects all section adapters into pendingAdapters in a fixed order: placeholder,
        // banner, categories, campaign, topic pairs or spacer, recommend header, goods. It then
        // installs them in one step, and it finishes a running pull-to-refresh first.
        if (pendingAdapters == null) {
            pendingAdapters = new LinkedList<>();
        }
        pendingAdapters.clear();
        if (refreshLayout.isRefreshing()) {
            if (recyclerView != null) {
                // When a refresh finishes, the list's report cache is dropped before the rebuilt
                // sections are installed.
                recyclerView.cleanReportCache();
            }
            refreshLayout.finishRefresh(0);
            if (bannerAdapter != null) {
                homeContainerAdapter = null;
            }
        }
        // The banner placeholder is shown only while no banner has ever been built; a later banner
        // error keeps the existing banner.
        if (bannerAdapter != null) {
            homeContainerAdapter = null;
        }
        addAdapter(homeContainerAdapter);
        addAdapter(bannerAdapter);
        addAdapter(categoryAdapter);
        addAdapter(venueAdapter);
        // Topic adapters are added as a block; when there are none, a 10dp spacer keeps the
        // campaign and recommend sections apart.
        if (topicAdapters !=  null && topicAdapters.size() > 0) {
            pendingAdapters.addAll(topicAdapters);
        } else {
            addAdapter(createSpacerAdapter());
        }
        addAdapter(recommendVenueAdapter);

        addGoodsAdapter();

        // The whole adapter list is replaced and a full notify is issued, so every section is
        // rebound after each assembly.
        delegateAdapter.setAdapters(pendingAdapters);
        delegateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showBannerError() {
        // A 160dp tall single-item section used as the banner slot; it appears only if onComplete
        // finds no banner adapter.
        homeContainerAdapter = new HomeContainerAdapter(getActivity(), new LinearLayoutHelper(),
                new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getActivity(), 160)), 1);
    }

    @Override
    public void showBanner(List<CommonBanner> banners) {
        // A real banner replaces the placeholder straight away.
        homeContainerAdapter = null;
        bannerAdapter = new BannerRecyclerViewAdapter(getActivity(), new LinearLayoutHelper(), 1, 0);
        Logger.i(TAG, "showBanner");
        // The banner pager shares the list's recycled view pool.
        final BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerAdapter, recycledViewPool, 0);
        final List<CommonBanner> finalBanners = banners;
        adapter.setBanners(banners);
        adapter.setOnBannerClickListener(new BannerPagerAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(int position) {
                // The click position indexes the banner list passed in here.
                CommonBanner banner = finalBanners.get(position);
                AnalyticsManager.getInstance().trackEvent(context, BaiduEventEnum.E10002, "banner标题", banner.getMasterTitle());
                getPresenter2().doAction(banner.getActionType() + "", banner.getActionData());
            }
        });
        bannerAdapter.setBannerPagerAdapter(adapter);
        // Requests a banner ad sized to the pager's available width and banner height. A rendered
        // ad is stored in the banner adapter and shown; a dislike removes it again, and each
        // change triggers a full rebind of the banner adapter.
        AdUtils.loadBannerAd(
                getActivity(),
                AdUtils.getChannelName(getActivity()),
                adapter.getAvailableWidth(),
                adapter.getBannerHeight(),
                new AdUtils.AdRenderCallback() {
                    @Override
                    public void onAdRendered(TTNativeExpressAd ad, View view, float ratingWidth, float ratingHeight) {
                        bannerAdapter.setAdData(new NativeAdHolder(0, ad));
                        bannerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDislike(TTNativeExpressAd ad, View view) {
                        bannerAdapter.setAdData(null);
                        bannerAdapter.notifyDataSetChanged();
                    }
                }
        );
    }

    @Override
    public void showCampaign(List<CommonBanner> banners) {
        BaseLayoutHelper venueLayoutHelper = new LinearLayoutHelper();
        VirtualLayoutManager.LayoutParams laParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
        // Campaign section built with a last argument of 39. Item clicks run the banner's action
        // through the presenter, and button clicks are ignored.
        venueAdapter = new VenueRecyclerViewAdapter(getActivity(), venueLayoutHelper, laParams, 1, 39);
        //设置子视图控件监听
        venueAdapter.setBanners(banners);
        venueAdapter.setListener(new VenueRecyclerViewAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int parentPosition, int position) {
                // The item position indexes the banners list given to this method.
                CommonBanner banner = banners.get(position);
                getPresenter2().doAction(banner.getActionType() + "", banner.getActionData());
            }

            @Override
            public void onButtonClick(int parentPosition, int position) {

            }
        });
    }

    @Override
    public void showTopicCategory(List<CommonBanner> commBasisItems) {
        if (commBasisItems != null && commBasisItems.size() > 0) {
            //首页分类适配器
            //起始列数
            int size = commBasisItems.size();
            // The column count is the item count capped at 4, with a single item still laid out in
            // 4 columns. For example, 7 items give 4 columns, 3 items give 3, and 1 item gives 4.
            // An empty or null list leaves the previous category adapter in place.
            int spanCount = size > 4 ? 4 : commBasisItems.size();
            if (spanCount == 1) {
                spanCount = 4;
            }
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(spanCount);
            gridLayoutHelper.setSpanCount(spanCount);
            gridLayoutHelper.setAutoExpand(false);
            int padding = DensityUtils.dp2px(getActivity(), 15);
            int vGap = DensityUtils.dp2px(getActivity(), 15);
            gridLayoutHelper.setPadding(0, padding, 0, padding);
            gridLayoutHelper.setVGap(vGap);
            gridLayoutHelper.setBgColor(getResources().getColor(R.color.white));
            categoryAdapter = new CategoryBannerViewAdapter(getActivity(), gridLayoutHelper, commBasisItems.size(), 21);
            categoryAdapter.setBanners(commBasisItems);
            //设置子视图控件监听
            categoryAdapter.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int rv_pos, int pos) {
                    // The clicked banner is read from the adapter's own list at pos, then tracked
                    // and its action run through the presenter.
                    CommonBanner basisItem = categoryAdapter.getBanners().get(pos);
                    // --添加百度统计
                    AnalyticsManager.getInstance().trackEvent(context, BaiduEventEnum.E10003, "banner标题", basisItem.getMasterTitle());
                    // --添加百度统计--end
                    getPresenter2().doAction(basisItem.getActionType() + "", basisItem.getActionData());
                }
            });
        }
    }

    @Override
    public void showTopicList(List<TopicRecommondList> topicRecommondLists) {
        // Rebuilds the topic sections from scratch. Each topic with products adds a header adapter
        // and a three-column product grid, in that order. The color cache and bound views of the
        // old topics are discarded first, so colors are worked out again for the new list.
        Logger.i(TAG, "showCommodityVenue  : " + topicRecommondLists.size());

        if (topicAdapters == null) {
            topicAdapters = new ArrayList<>();
        } else {
            topicAdapters.clear();
        }
        topicViews = null;
        topicColors = null;
        for (final TopicRecommondList topic : topicRecommondLists) {
            // Topics that are null or have no products add nothing, not even a header.
            if (topic == null || topic.getProductList() == null || topic.getProductList().size() <= 0) continue;

            BaseLayoutHelper venueLayoutHelper = new LinearLayoutHelper();
            VirtualLayoutManager.LayoutParams laParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);
            // Topic header built with a last argument of 40. Its item click runs the banner's
            // action and its button click runs the topic's own action, each after an analytics
            // event.
            final VenueRecyclerViewAdapter topicVenueAdapter = new VenueRecyclerViewAdapter(getActivity(), venueLayoutHelper, laParams, 1, 40);
            //设置子视图控件监听
            topicVenueAdapter.setTopic(topic);
            topicVenueAdapter.setListener(new VenueRecyclerViewAdapter.ItemActionListener() {
                @Override
                public void onItemClick(int parentPosition, int position) {
                    if (topic.getBanner() != null && topic.getBanner().getAction() != null) {
                        // --添加百度统计
                        Map<String,String> params = new HashMap();
                        params.put("跳转渠道", topic.getBanner().getAction().getActionType());
                        params.put("跳转参数", topic.getBanner().getAction().getActionData());
                        AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10005, params);
                        // --添加百度统计--end
                        getPresenter2().doAction(topic.getBanner().getAction().getActionType(), topic.getBanner().getAction().getActionData());
                    }
                }

                @Override
                public void onButtonClick(int parentPosition, int position) {
                    // --添加百度统计
                    AnalyticsManager.getInstance().trackEvent(context, BaiduEventEnum.E10004, "分类名称", topic.getMasterTitle());
                    // --添加百度统计--end

                    if (topic.getAction() != null) {
                        getPresenter2().doAction(topic.getAction().getActionType(), topic.getAction().getActionData());
                    }
                }
            });
            topicAdapters.add(topicVenueAdapter);

            // A fixed background color comes from the topic banner when one exists; otherwise it
            // stays null and the color is taken from the cache or from the banner image.
            String bgColor = null;
            if (topic.getBanner() != null) {
                bgColor = topic.getBanner().getBgColor();
            }

            if (topic.getProductList() != null && topic.getProductList().size() > 0) {
                final GridLayoutHelper productHelper = new GridLayoutHelper(3);
                int padding = DensityUtils.dp2px(getActivity(), 5);
                productHelper.setPadding(0, padding, 0, padding);
                productHelper.setVGap(padding);
                final String topicBgColor = bgColor;
                // When the grid's layout background view is bound, it is registered under the
                // topic id and repainted, so a color found earlier, or cached, reaches the view as
                // soon as it exists.
                productHelper.setLayoutViewBindListener(new BaseLayoutHelper.LayoutViewBindListener() {
                    @Override
                    public void onBind(@Nullable View view, @NonNull BaseLayoutHelper layoutHelper) {
                        if (view != null) {
                            if (topicViews == null) {
                                topicViews = new HashMap<>();
                            }
                            topicViews.put(topic.getTopicId(), view);
                            applyTopicBackground(topic.getTopicId(), topicBgColor, topicVenueAdapter, 0);
                        }
                    }
                });
                // Product grid with one item per product and a last argument of 32. Clicks and
                // binds only send analytics events and navigate nowhere.
                GridSkuRecyclerViewAdapter gridAdapter = new GridSkuRecyclerViewAdapter(context, productHelper,
                        topic.getProductList().size(), 32);
                gridAdapter.setGoodsList(topic.getProductList(), null);
                gridAdapter.setRowParams(padding,3, padding);
                gridAdapter.setPriceStyle(2);
                gridAdapter.setHasFooter(false);
                gridAdapter.setItemListener(new GridSkuRecyclerViewAdapter.ItemListener() {
                    @Override
                    public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int position) {
                        String productId = data != null ? data.getProductId() : "";
                        Map<String, String> map = new HashMap<>();
                        map.put("商品名称", data.getMasterName());
                        map.put("商品ID", productId);
                        AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10006, map);
                    }

                    @Override
                    public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int position) {
                        String productId = data != null ? data.getProductId() : "";
                        Map<String, String> map = new HashMap<>();
                        map.put("商品名称", data.getMasterName());
                        map.put("商品ID", productId);
                        AnalyticsManager.getInstance().trackEventWithParams(context, BaiduEventEnum.E10007, map);
                    }
                });
                topicAdapters.add(gridAdapter);
            }

            // Applies the fixed or fallback color right away. For topics with a banner but no
            // fixed color, the banner image is then loaded and its extracted color is applied
            // asynchronously through TopicImageLoadListener.
            applyTopicBackground(topic.getTopicId(), bgColor, topicVenueAdapter, 0);
            if (StringUtils.isEmpty(bgColor) && topic.getBanner() != null) {
                ImageHelper.getImageLoader().loadImage(topic.getBanner().getImgUrl(),
                        new TopicImageLoadListener(this, topic, bgColor, topicVenueAdapter));
            }
        }
    }

    /**
     * Maps each topic id to its bound grid background view so later color updates can reach it. It
     * is reset to null by showTopicList and filled again on bind.
     */
    private Map<String, View> topicViews = null;
    @Override
    public void showNotice(PlatformNoticeResp platformNoticeResp) {
        // A null or empty notice list hides the whole notice bar.
        if (platformNoticeResp == null || ListUtils.isEmpty(platformNoticeResp.getList())) {
            findView(R.id.notice_layout).setVisibility(View.GONE);
        } else {
            findView(R.id.notice_layout).setVisibility(View.VISIBLE);
            findView(R.id.notice_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProvider.getInstance().toPreferentialList(getActivity(), 5);
                }
            });
            // With two or more notices, the first two names scroll and the count text shows the
            // total. With one notice only its name scrolls, notice2 stays null, and the count text
            // is cleared.
            String notice1 = null, notice2 = null;
            ((AutoScrollTextView) findView(R.id.notice_atv)).setDelayedTime(3500);
            if (platformNoticeResp.getList().size() > 1) {
                notice1 = platformNoticeResp.getList().get(0).getControlName();
                notice2 = platformNoticeResp.getList().get(1).getControlName();
                ((TextView) findView(R.id.notice_count_tv)).setText("共" + platformNoticeResp.getList().size() + "条");
            } else {
                ((TextView) findView(R.id.notice_count_tv)).setText("");
                notice1 = platformNoticeResp.getList().get(0).getControlName();
            }
            showNotice(notice1, notice2);
        }
    }

    @Override
    public void showRecommendedGoods(ResponEntity<GoodsPageData> goodsPageDataPage) {
        // A null response only restores footer status 0 and resets the scroll listener's previous
        // total, so a later scroll can request the same page again.
        if (goodsPageDataPage == null) {
            if (goodsAdapter != null) {
                goodsAdapter.setFooterStatus(0);
                goodsAdapter.notifyDataSetChanged();
            }
            if (scrollListener != null) {
                scrollListener.resetPreviousTotal();
            }
            return;
        } else {
            // pageNum is recomputed from the response status before the body is checked, so a
            // response with a null body also updates it.
            pageNum = PageUtils.getNextPageNum(pageNum, goodsPageDataPage.getStatus());
            if (goodsAdapter != null) {
                if (PageUtils.hasNextPage(goodsPageDataPage.getStatus())) {
                    goodsAdapter.setFooterStatus(0);
                } else {
                    goodsAdapter.setFooterStatus(2);
                }
            }
        }

        final GoodsPageData pageData = goodsPageDataPage.getObject();
        Logger.i(TAG,"showRecommondGoods  : " + (pageData == null));
        // A response without a body leaves the goods list unchanged and sets only the footer state
        // and the load-more reset.
        if (pageData == null) {
            if (goodsAdapter != null) {
                if (PageUtils.hasNextPage(goodsPageDataPage.getStatus())) {
                    goodsAdapter.setFooterStatus(0);
                } else {
                    goodsAdapter.setFooterStatus(2);
                }
                goodsAdapter.notifyDataSetChanged();
            }
            if (scrollListener != null) {
                scrollListener.resetPreviousTotal();
            }
            return;
        }
        // During pull-to-refresh the first page replaces the accumulated goods; at other times the
        // new page is appended.
        if (refreshLayout.isRefreshing()) {
            if (goodsList != null) {
                goodsList.clear();
            }
        }
        if (pageData.getList() != null) {
            goodsList.addAll(pageData.getList());
        }
        if (goodsList != null && goodsList.size() > 0) {
            Logger.i(TAG,"showRecommondGoods  : " + goodsList.size());
            BaseLayoutHelper venueLayoutHelper = new LinearLayoutHelper();
            VirtualLayoutManager.LayoutParams laParams = new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, VirtualLayoutManager.LayoutParams.WRAP_CONTENT);

            // The recommend header and goods adapter are created with the first nonempty page and
            // reused afterwards. They reach the screen only when onComplete assembles the
            // sections.
            if (recommendVenueAdapter == null) {
                recommendVenueAdapter = new VenueRecyclerViewAdapter(getActivity(), venueLayoutHelper, laParams, 1, 41);
            }

            if (goodsAdapter == null) {
                //首页推荐商品列表
                GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                int vGap = DensityUtils.dp2px(getActivity(), 10);
                gridLayoutHelper.setVGap(vGap);
                goodsAdapter = new GridSkuRecyclerViewAdapter(context, gridLayoutHelper,
                        goodsList.size(), 33);
                goodsAdapter.setRowParams(0, 2, vGap);
                goodsAdapter.setHasFooter(true);
                goodsAdapter.setGoodsList(goodsList, null);
                goodsAdapter.setItemListener(new GridSkuRecyclerViewAdapter.ItemListener() {
                    @Override
                    public void onItemClick(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int position) {
                        String algorithmId = pageData != null ? pageData.getAlgorithmId() : "";
                        String productId = data != null ? data.getProductId() : "";
                        List<String> productIds = goodsAdapter.getVisibleProductIds(recyclerView);
                        // A click reports event 3001 with the algorithm id, the clicked product
                        // and the ids of the goods currently visible in the list.
                        DataReporter.getInstance().reportAction(getActivity(), 3001, algorithmId, null, productId, productIds);
                    }

                    @Override
                    public void onItemBind(HomeContainerAdapter.HomeViewHolder holder, GoodsData data, int position) {
                        String algorithmId = pageData != null ? pageData.getAlgorithmId() : "";
                        String productId = data != null ? data.getProductId() : "";

                        // Each bound item is registered for exposure reporting as event 2001 with
                        // its product and algorithm id.
                        ViewExposureReport.getInstance()
                                .setViewExposure(holder.itemView, 2001, new ViewExposureModel(productId, algorithmId, null, null));
                    }
                });
            } else {
                // Later pages reuse the adapter: it gets the same, now longer, goodsList and a
                // full rebind.
                goodsAdapter.setGoodsList(goodsList, null);
                goodsAdapter.notifyDataSetChanged();
            }
            // Paging info in the body, when present, decides the footer together with the status;
            // otherwise the status alone decides. Status 0 means more pages can load and status 2
            // means the list has ended.
            if (pageData.getPage() != null) {
                if (goodsAdapter != null) {
                    if (PageUtils.hasNextPage(pageData.getPage(), goodsPageDataPage.getStatus())) {
                        goodsAdapter.setFooterStatus(0);
                    } else {
                        goodsAdapter.setFooterStatus(2);
                    }
                }
            } else if (PageUtils.hasNextPage(goodsPageDataPage.getStatus())) {
                goodsAdapter.setFooterStatus(0);
            } else {
                goodsAdapter.setFooterStatus(2);
            }
        }
    }

    @Override
    public void showErrorView(int method, String msg) {
        super.showErrorView(method, msg);
        // Broadcasts Scene_Index_RECOMMOND_LOADFAILED after the base error view is shown, so other
        // listeners can react to the load failure.
        ImmediateNotifier.getInstance().dispatch(EventType.Scene_Index_RECOMMOND_LOADFAILED, null);
    }
}
