/*
 * Shows the colleague-circle page: a collapsible header with the current community's logo, name
 * and counters sits above a two-tab pager holding a TodayRecommendFragment and a
 * RobRedPackFragment. onCreateView starts loading through reloadData. That reads the stored
 * community id and asks the presenter for that community's info, or for the user's community list
 * when no id is stored. The presenter answers through onCommunityList, onCommunityInfo and
 * onNewUserRedPack. The first successful info response builds the pager and later ones refresh the
 * visible tab. The adapter caches both child fragments in fields, so tab switches, pause/resume
 * and header double taps can call into them directly.
 */
package com.sollario.mall.colleague.page;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.WhiteMallRefreshLayout;
import com.sollario.mall.colleague.model.Community.CommunityInfo;
import com.sollario.mall.colleague.model.CommunityList;
import com.sollario.mall.deductible.redpack.model.ResNewUserRedPack;
import com.sollario.mall.deductible.redpack.page.RobRedPackFragment;
import com.sollario.mall.webview.WebNavigator;

import app.community.CompanySelectDialog;
import app.config.ConfigUtils;
import view.CommunityInfoView;
import app.event.EventNotifier;
import app.ui.HintPrefs;
import app.image.ImageHelper;
import app.colleague.presenter.CommunityInfoPresenter;
import app.redpack2.NewUserRedPackDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.refresh.OnRefreshListener;
import app.statusbar.StatusBarUtils;
import app.location.service.CommunityStorage;
import app.location.service.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's view, the click handler for the header and action buttons, the app-bar
 * offset listener and the company dialog listener; createPresenter2 supplies the presenter.
 */
public class ColleagueBuyFragment extends MvpMallBaseFragment<CommunityInfoView, CommunityInfoPresenter> implements
    CommunityInfoView, View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    CompanySelectDialog.OnCompanySelectListener {
    //AppBarLayout Tab滚动组件
    private AppBarLayout appBarLayout;
    //标题容器
    private FrameLayout titleContainer;
    // TAB
    private String[] tabTitles = {"今日推荐", "福利社"};
    private CustomTabLayout tabLayout;
    // ViewPager
    private ViewPager viewPager;
    /**
     * Created once by setupPager; onCommunityInfo uses a null adapter to tell the first successful
     * load apart from a refresh.
     */
    private ColleagueTabAdapter pagerAdapter;

    /**
     * Set lazily by ColleagueTabAdapter.getItem and kept afterwards; null until the pager has
     * built that page, so every caller checks for null first.
     */
    private RobRedPackFragment redPackFragment;
    private TodayRecommendFragment todayFragment;

    /**
     * Tab requested through setPendingTab and held until the pager has an adapter; -1 means
     * nothing is pending.
     */
    private int pendingTab = -1;

    private WhiteMallRefreshLayout refreshLayout;
    private SpUtils sharedPrefs;

    /**
     * Current community id; 0 means none is known, which makes loadCommunity request the community
     * list instead of a single community.
     */
    private int communityId;

    // hack双击间隔
    private long tapTime, lastTapTime;

    // Title
    private ImageView logoImage;
    private TextView nameText;
    private TextView infoText;

    // Activity
    private TextView actionText;

    private CompanySelectDialog joinDialog;

    private List<CommunityInfo> communities = new ArrayList<>();

    public ColleagueListener listener;

    // 标题是否折叠 （false:展开 true:折叠）
    private boolean isTitleCollapsed = false;

    /**
     * Index of the selected pager page; onPageSelected keeps it current and the refresh and
     * double-tap logic read it.
     */
    private int curTab = 0;

    /**
     * Values with four or more digits become tens of thousands with one decimal digit, e.g. 25000
     * gives 25000/10000=2 and (25000%10000)/1000=5, so "2.5w "; a shorter value such as 999 keeps
     * its digits plus the person suffix.
     */
    private String formatCount(int value) {
        String result;
        // 超过3位数字做特殊处理
        if (String.valueOf(value).length() >= 4) {
            result = value / 10000 + "." + (value % 10000) / 1000 + "w ";
        } else {
            result = value + "人 ";
        }
        return result;
    }

    // 配置ViewPager
    private void setupPager() {
        // Adapter and pager are wired only once, so a second call only re-binds the tab strip to
        // the existing pager.
        if (pagerAdapter == null) {
            pagerAdapter = new ColleagueTabAdapter(getChildFragmentManager(), tabTitles);
        }
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(pagerAdapter);
        }

        tabLayout.setViewPager(viewPager, tabTitles);
    }

    // 初始化或刷新相关数据
    private void reloadData() {
        // Resets the header to its expanded margin before the loading view is shown.
        updateTitleHeight(false);
        showLoading();
        loadCommunity();
    }

    private void loadCommunity() {
        // Reads the id that CommunityStorage persisted; onCommunityList saves the first community
        // there, so after one list response later loads go straight to loadCommunityInfo.
        communityId = CommunityStorage.getInstance().getCommunityId(context);
        Logger.d("ColleagueBuyFragment", "communityId:" + communityId);
        if (communityId != 0) {
            // 开始加载社区信息
            getPresenter2().loadCommunityInfo(communityId);
        } else {
            // 开始加载用户圈子信息
            getPresenter2().loadCommunityList();
        }
    }

    /**
     * Used by pull-to-refresh: unlike reloadData it neither resets the header nor shows the
     * loading view; the response handlers end the pull through finishRefresh.
     */
    private void refresh() {
        loadCommunity();
    }

    /**
     * Persists the flag that checkNewerRedPack tests; once it is true, checkNewerRedPack stops
     * sending the new-user red-pack request.
     */
    private void markNewerRedPackGot() {
        getSharedPrefs().putBoolean("Key_hasGetNewerRedPack", true);
        getSharedPrefs().apply();
    }

    private void showCommunityInfo(CommunityInfo communityInfo) {
        finishRefresh();

        ImageHelper.getImageLoader().displayDefault(logoImage, communityInfo.getLogo());
        nameText.setText(communityInfo.getName());
        // Only the browse count goes through formatCount, so 25000 appears as 2.5w, while the user
        // and group counts are printed unchanged.
        infoText.setText("同事" + communityInfo.getUserCount() + "人  浏览量"
            + formatCount(communityInfo.getBrowseCount()) + "成团"
            + communityInfo.getGroupCount() + "个  ");
    }

    /**
     * With write true it shows the no-circle graphic without a retry action; with false it shows
     * the network error view with its retry flag set, and clicking it runs the listener set in
     * initView2. Both cases hide the action button.
     */
    private void showEmptyState(boolean write) {
        hideLoading();
        finishRefresh();
        updateTitleHeight(false);
        if (write) {
            showErrorView3(R.drawable.empty_pic_colleague_default, "您当前还没加入圈子，可联系研发小哥哥", null, false);
        } else {
            showErrorView("网络异常，请检查网络或重新加载", true);
        }

        actionText.setVisibility(View.GONE);
    }

    @Override
    public void initView2() {
        super.initView2();

        // On KitKat and later the title bar is padded down by the status bar height so its content
        // starts below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootView.findViewById(R.id.titleLyt)
                .setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }

        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbar);
        titleContainer = (FrameLayout) rootView.findViewById(R.id.title_container);
        // Top margin equals title_height plus the status bar height, the same value
        // updateTitleHeight(false) computes; for example 48px plus 24px gives 72px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(titleContainer.getLayoutParams());
        lp.topMargin = (int) (context.getResources().getDimension(R.dimen.title_height) + StatusBarUtils
            .getStatusBarHeight(getActivity()));
        titleContainer.setLayoutParams(lp);

        logoImage = (ImageView) rootView.findViewById(R.id.img_logo);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        infoText = (TextView) rootView.findViewById(R.id.tv_info);
        actionText = (TextView) findView(R.id.tv_action);
        actionText.setOnClickListener(this);
        findView(R.id.tv_right).setOnClickListener(this);
        rootView.findViewById(R.id.titleLyt).setOnClickListener(this);

        refreshLayout = (WhiteMallRefreshLayout) rootView.findViewById(R.id.smartRefreshLayout);

        // A single dialog instance is reused for every tap on the action button.
        joinDialog = new CompanySelectDialog(context);
        joinDialog.setOnCompanySelectListener(this);

        viewPager = (ViewPager) findView(R.id.pager);
        // A limit of 2 covers both tabs, so neither page is torn down while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);// cache
        tabLayout = (CustomTabLayout) findView(R.id.tab_layout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Logger.d("ColleagueBuyFragment", "onRefresh");
                refresh();
            }
        });

        // Retrying from the error view shows the action loading indicator and reruns the full
        // reload, including the header reset.
        setOnErrorClickListener2(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showActionLoading();
                reloadData();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the welfare tab runs a countdown: switching to tab 0 cancels it, and
                // switching to tab 1 asks it for fresh activity info.
                curTab = position;
                Logger.d("ColleagueBuyFragment", "mCurFragment:" + curTab);
                if (position == 0) {
                    if (redPackFragment != null) {
                        // 停止福利社刷新
                        redPackFragment.cancelCountDown();
                    }
                } else if (position == 1) {
                    if (redPackFragment != null) {
                        // 开始福利社刷新
                        redPackFragment.requestActiveInfo();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onCommunityList(String code, CommunityList result) {
        // Code "6003" leads to the no-circle empty state, "0" is handled as success, and any other
        // code falls through to the network error view.
        if (code.equals("6003")) {
            showEmptyState(true);
        } else if (code.equals("0")) {
            Logger.d("ColleagueBuyFragment", "communityList:" + result);
            if (result != null) {
                // Only a non-empty list selects a community: the first entry becomes current, is
                // saved for later loads and has its info requested. An empty list sends no further
                // request but still shows the action button.
                if (result.getList().size() > 0) {
                    communities = result.getList();
                    CommunityInfo communityInfo = result.getList().get(0);
                    communityId = communityInfo.getCommunityId();
                    CommunityStorage.getInstance().saveCommunityInfo(context, communityInfo);
                    Logger.d("ColleagueBuyFragment", "communityId:" + CommunityStorage.getInstance()
                        .getCommunityId(context));
                    getPresenter2().loadCommunityInfo(communityInfo.getCommunityId());
                }
                actionText.setVisibility(View.VISIBLE);
            } else {
                showEmptyState(false);
            }
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Closes both the action loading indicator and the page loading view, so it works whichever
     * one reloadData or the retry click opened.
     */
    public void hideLoading() {
        Logger.d("ColleagueBuyFragment", "closeLoadDialog");
        dismissActionLoading();
        dismissLoading();
    }

    /**
     * Stops the refresh animation only while one is running, so response handlers can call it
     * whether or not the user pulled to refresh.
     */
    public void finishRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public CommunityInfoPresenter createPresenter2() {
        return new CommunityInfoPresenter();
    }

    /**
     * Created on first use with the fragment's context and then reused by both red-pack flag
     * methods.
     */
    public SpUtils getSharedPrefs() {
        if (sharedPrefs == null) {
            sharedPrefs = new SpUtils(getContext());
        }
        return sharedPrefs;
    }

    /**
     * Sends the new-user coupon request only while the local flag is false; the answer arrives in
     * onNewUserRedPack.
     */
    public void checkNewerRedPack() {
        // 尝试调用接口检查新用户红包
        if (!getSharedPrefs()
            .getBoolean("Key_hasGetNewerRedPack", Boolean.FALSE)) {
            Logger.i("ColleagueBuyFragment", "don't get newer redpack");
            getPresenter2().loadNewUserCoupon();
        }
    }

    public void setPendingTab(int tab) {
        pendingTab = tab;
        applyPendingTab();
    }

    /**
     * Applies pendingTab only when it lies in 0..tabTitles.length-1 and the pager already has an
     * adapter; otherwise the value stays pending until onCommunityInfo calls this again. An
     * out-of-range value is never applied and stays until setPendingTab replaces it.
     */
    private void applyPendingTab() {
        if (pendingTab >= 0 && pendingTab < tabTitles.length) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                viewPager.setCurrentItem(pendingTab);
                pendingTab = -1;
            }
        }

    }

    @Override
    public void onNewUserRedPack(ResNewUserRedPack result) {
        Logger.d("ColleagueBuyFragment", "result:" + result);
        if (result == null) {
            return;
        }
        // Nothing is shown or recorded once the host activity is gone or finishing, so the flag
        // stays unset and the next checkNewerRedPack asks again.
        if (getActivity() != null && !getActivity().isFinishing()) {
            // joinStatus 2 only records the flag; activeStatus 1 with joinStatus 1 shows the
            // dialog and then records it; any other combination leaves the flag unset.
            if (result.getJoinStatus() == 2) {
                // 判定已领取过该红包，记录到本地不再请求
                markNewerRedPackGot();
            } else {
                // 判定是否符合领取红包需求
                if (result.getActiveStatus() == 1 && result.getJoinStatus() == 1) {
                    // 显示抢到新用户红包提示
                    NewUserRedPackDialog mNewUserRedPackDialog = new NewUserRedPackDialog(
                        getActivity());
                    mNewUserRedPackDialog.show();
                    mNewUserRedPackDialog.bindPack(result);

                    // 记录到本地
                    markNewerRedPackGot();
                }
            }
        }
    }

    public void setListener(ColleagueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCommunityInfo(CommunityInfo communityInfo) {
        Logger.d("ColleagueBuyFragment", "communityInfo:" + communityInfo);
        if (communityInfo != null) {
            showCommunityInfo(communityInfo);
            community = communityInfo;
            // The first successful response builds the pager. Later ones refresh the today tab
            // when it is selected and built, and otherwise ask the welfare tab for new activity
            // info if that page exists.
            if (pagerAdapter == null) {
                setupPager();
            } else {
                if (todayFragment != null && curTab == 0) {
                    todayFragment.onRefresh2();
                } else if (redPackFragment != null) {
                    redPackFragment.requestActiveInfo();
                }
            }
            // Runs after setupPager, so a tab requested before the first load is applied as soon
            // as the adapter exists.
            applyPendingTab();
            actionText.setVisibility(View.VISIBLE);
        } else {
            showEmptyState(false);
        }
    }

    /**
     * Last community received by onCommunityInfo; it is handed to the join dialog when the action
     * button is tapped and is null until the first info response.
     */
    private CommunityInfo community;

    @Override
    public void onCompanySelected(CommunityInfo communityInfo) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                joinDialog.show();
                joinDialog.setCompany(community);
                break;
            case R.id.tv_right:
                WebNavigator.getInstance().startWebView(getActivity(), "ColleagueBuyFragment", "",
                    ConfigUtils.getInstance().getConfig(getActivity()).getStagegroupPromt());
                break;
            case R.id.titleLyt: {
                // Two taps on the title less than 300 ms apart count as a double tap. Both times
                // are then reset to 0, so with taps at 1000, 1200 and 1350 ms only the second tap
                // fires, because the third compares 1350 with 0.
                lastTapTime = tapTime;
                tapTime = System.currentTimeMillis();
                if (tapTime - lastTapTime < 300) {
                    tapTime = 0;
                    lastTapTime = 0;
                    if (curTab == 0 && todayFragment != null) {
                        Logger.d("ColleagueBuyFragment", "onDoubleTap");
                        todayFragment.scrollToTop();
                        // A double tap scrolls the today tab to the top and expands the app bar;
                        // on the welfare tab it does nothing.
                        appBarLayout.setExpanded(true);
                    }
                }
                break;
            }
        }
    }

    /**
     * Adapter for the two tabs; the page count comes from the titles array, and the pages
     * themselves come from the outer fragment's cached fields.
     */
    class ColleagueTabAdapter extends FragmentStatePagerAdapter {
        private String[] titles;

        public ColleagueTabAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Logger.d("ColleagueBuyFragment", "getItem");
            // Pages receive the community id when first built; if no response has set it yet, it
            // is read from storage.
            if (communityId == 0) {
                communityId = CommunityStorage.getInstance().getCommunityId(context);
            }
            Fragment fragment = null;
            // Instances are cached in the outer fields, so repeated getItem calls for a position
            // return the same fragment; position 0 is the today page and any other position is the
            // welfare page.
            if (position == 0) {
                if (todayFragment == null) {
                    fragment = todayFragment = TodayRecommendFragment.newInstance(communityId);
                } else {
                    fragment = todayFragment;
                }
            } else {
                if (redPackFragment == null) {
                    fragment = redPackFragment = RobRedPackFragment
                        .newInstance(communityId);
                } else {
                    fragment = redPackFragment;
                }
            }
            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE for both page classes makes ViewPager treat them as removed
            // whenever the adapter's data set changes, so it asks getItem again, which returns the
            // cached instances.
            if (object.getClass().getName().equals(TodayRecommendFragment.class.getName())
                || object.getClass().getName().equals(RobRedPackFragment.class
                .getName())) {// 重写方法，刷新fragment
                return POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subscribes to login and logout events; onEvent receives them and onDestroy removes the
        // subscription.
        EventNotifier.getInstance()
            .registerSubscribers(new int[]{EventType.EventType_Login, EventType.EventType_LoginOut}, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and initView2 must run before reloadData,
        // because reloadData uses titleContainer, which initView2 binds.
        rootView = inflater.inflate(R.layout.fragment_colleague_buy, null);
        Logger.i("ColleagueBuyFragment", "onCreateView");
        initView2();
        reloadData();
        // A show state of 0 opens the guide overlay; when its last page is reached, the today page
        // gets its welcome view, but only if that page has already been built.
        if (HintPrefs.getInstance().getShowState(context) == 0) {
            new GuideOverlay(context, new GuideOverlay.DismissCallback() {
                @Override
                public void onGuideFinished() {
                    if (todayFragment != null) {
                        Log.i("ColleagueBuyFragment", "结束引导");
                        todayFragment.setShowing(true);
                        todayFragment.showWelcomeView();
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int code, Object msg) {
        super.onEvent(code, msg);
        Logger.d("ColleagueBuyFragment", "onEvent" + code);
        // Only login reloads the page; logout is received but only passed on to the base class.
        if (code == EventType.EventType_Login) {
            reloadData();
        }
    }

    // 处理视图位置变动
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the app bar is fully expanded and any other offset counts as
        // collapsed. The flag makes each direction act only once per change, and pull-to-refresh
        // is enabled only while the bar is expanded.
        if (i == 0) {
            if (isTitleCollapsed) {
                refreshLayout.setEnableRefresh(true);
                updateTitleHeight(false);
                isTitleCollapsed = false;
            }
        } else {
            if (!isTitleCollapsed) {
                refreshLayout.setEnableRefresh(false);
                updateTitleHeight(true);
                isTitleCollapsed = true;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume2 so offset callbacks stop while the fragment is
        // paused; the welfare countdown is stopped for the same period.
        appBarLayout.removeOnOffsetChangedListener(this);
        if (redPackFragment != null) {
            redPackFragment.cancelCountDown();
        }
    }

    public void updateTitleHeight(boolean isTitleCollapsed) {
        Logger.i("ColleagueBuyFragment", "onOffsetChanged  setTitleHeight : " + isTitleCollapsed);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(titleContainer.getLayoutParams());
        // The collapsed margin subtracts tab_height from the expanded value; for example 48px plus
        // 24px minus 40px gives 32px, compared with 72px when expanded.
        if (isTitleCollapsed) {
            lp.topMargin = (int) (context.getResources().getDimension(R.dimen.title_height) + StatusBarUtils
                .getStatusBarHeight(getActivity()) - context.getResources()
                .getDimension(R.dimen.tab_height));
        } else {
            lp.topMargin = (int) (context.getResources().getDimension(R.dimen.title_height) + StatusBarUtils
                .getStatusBarHeight(getActivity()));
        }
        titleContainer.setLayoutParams(lp);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        Logger.d("ColleagueBuyFragment", "onMyResume");
        EventNotifier.getInstance().refreshSubscribers(this);
        appBarLayout.addOnOffsetChangedListener(this);
        // Restarts the welfare tab's refresh on resume only when that tab is the one showing,
        // matching the cancel in onPause.
        if (viewPager.getCurrentItem() == 1) {
            if (redPackFragment != null) {
                // 开始福利社刷新
                redPackFragment.requestActiveInfo();
            }
        }
    }

    public interface ColleagueListener {
    }
}
