/*
 * Shows a health-life page whose list is built from three sections: a banner pager, a two-column
 * menu grid and an agency list, with a divider before the agencies. onCreate sets up the
 * RecyclerView with a VirtualLayoutManager. initData then checks the stored business city and
 * either sends the user to city selection or calls refreshData, which clears the section adapters
 * and asks the presenter for all three sections. okBanner, okMenu and okAgencyList each build one
 * adapter into a field, and onComplete puts whichever exist into the DelegateAdapter. City-change
 * events and pull-to-refresh run the same path again.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.model.CommonPageData;
import com.sollario.mall.base.model.SelectBusinessCity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.enterprise.adapter.BannerVpRecyclerViewAdapter;
import com.sollario.mall.enterprise.adapter.NomalBannerPagerAdapter;
import com.sollario.mall.goodbusiness.adapter.AgencyListAdapter;
import com.sollario.mall.goodbusiness.adapter.CategoryBannerViewAdapter;
import com.sollario.mall.goodbusiness.adapter.DivideBarAdapter;
import com.sollario.mall.goodbusiness.adapter.HomeContainerAdapter;
import com.sollario.mall.goodbusiness.model.entity.FindAgencyItem;

import com.sollario.mall.base.banner.listener.BannerClickListener;
import app.event.EventNotifier;
import app.view.FindView;
import app.presenter.HealLifePresenter;
import app.refresh.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import app.navigation.city.MovieProvider;
import app.location.service.DensityUtils;
import app.statusbar.StatusBarUtils;
import app.cinema.DistanceUtils;
import app.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 健康生活
 */
public class HealthLifeActivity extends MvpMallBaseActivity<FindView, HealLifePresenter> implements FindView, View.OnClickListener {
    public static final String TAG = "HealthLifeActivity";
    private RecyclerView rv;

    /**
     * Rebuilt by onComplete in display order and handed to delegateAdapter; it never holds null
     * entries, because addAdapter skips them.
     */
    private List<DelegateAdapter.Adapter> adapterList;
    private DelegateAdapter    delegateAdapter;
    /**
     * The three section adapters are set to null at the start of each refreshData and rebuilt by
     * their callbacks, so a section whose data comes back empty is left out of the next
     * onComplete.
     */
    private BannerVpRecyclerViewAdapter bannerAdapter;
    private CategoryBannerViewAdapter menuAdapter;
    private AgencyListAdapter agencyAdapter;
    private MallRefreshLayout refreshLayout;
    /**
     * Shared by the RecyclerView and by the banner pager adapter created in okBanner.
     */
    private RecyclerView.RecycledViewPool viewPool;

    /**
     * A city counts as chosen only with a non-empty name and a non-zero id. Otherwise the
     * empty-state view is shown and the city picker opens instead of loading.
     */
    private void initData() {
        SelectBusinessCity businessCity = CityUtils.getInstance().getBusinessCity(context);
        if (businessCity == null || StringUtils.isEmpty(businessCity.getCityName()) || businessCity.getCityId() == 0) {
            showNoData();
            MovieProvider.getInstance().toSelectCity(this, 4, -1, "");
            return;
        }
        setCityName(businessCity.getCityName());
        showLoading();
        refreshData();
    }

    /**
     * Must run after initView because it uses refreshLayout. Tapping the error view repeats the
     * whole initData city check, not only refreshData.
     */
    private void initEvent() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Subscribes to the two event ids that onEvent handles; the subscription is removed in
        // onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City, EventType.EventType_Movie_Change_City_GPS}, this);
    }

    /**
     * Clearing the adapters first means onComplete never reuses a section from an earlier load.
     */
    private void refreshData() {
        bannerAdapter = null;
        menuAdapter = null;
        agencyAdapter = null;
        getPresenter().requestBanner();
        getPresenter().requestMenu();
        getPresenter().requestAgencyList();
    }

    /**
     * An empty name hides the whole city header and blanks its text; any other name shows the
     * header with that name.
     */
    private void setCityName(String cityName) {
        if (StringUtils.isEmpty(cityName)) {
            View cityLayout = findViewById(R.id.city_title_layout);
            cityLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cityLayout, View.GONE);
            ((TextView) findViewById(R.id.city_name)).setText("");
        } else {
            View cityLayout = findViewById(R.id.city_title_layout);
            cityLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cityLayout, View.VISIBLE);
            ((TextView) findViewById(R.id.city_name)).setText(cityName);
        }
    }

    private void showNoData() {
        showErrorView(R.mipmap.ic_exc_no_banner,"暂未发现体检机构哦~");
    }

    @Override
    public HealLifePresenter createPresenter() {
        return new HealLifePresenter();
    }

    @Override
    public void initView() {
        StatusBarUtils.setLightStatusBar(this,true);
        // On API 19 and above the statusbar view is padded by the status bar height, so the
        // content starts below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            findViewById(R.id.statusbar).setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0);
        }
        TextView title = findViewById(R.id.title);
        title.setText("健康生活");
        rv = findViewById(R.id.rv);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);

        viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 recycled views of view type 0 in the shared pool.
        viewPool.setMaxRecycledViews(0, 20);
        rv.setRecycledViewPool(viewPool);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        rv.setLayoutManager(layoutManager);
        // The delegate adapter is created here but attached to rv only in onComplete, once the
        // agency section exists.
        delegateAdapter = new DelegateAdapter(layoutManager, true);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Tapping the city header opens the same city picker that initData opens when no city is
        // stored.
        if (v.getId() == R.id.city_title_layout) {
            MovieProvider.getInstance().toSelectCity(this, 4, -1, "");
        }
    }

    @Override
    public void okBanner(List<CommonBanner> list) {
        // An empty banner list leaves bannerAdapter null, so onComplete leaves out the banner
        // section.
        if (ListUtils.isEmpty(list)) {
            return;
        }
        Logger.i(TAG, "okBanner:" + list.size());

        bannerAdapter = new BannerVpRecyclerViewAdapter(context, new LinearLayoutHelper(), 1,155);
        NomalBannerPagerAdapter pagerAdapter = new NomalBannerPagerAdapter(context, bannerAdapter, viewPool,155);
        pagerAdapter.setBanners(list);
        pagerAdapter.setListener(new BannerClickListener() {
            @Override
            public void onBannerClick(CommonBanner commonBanner, int position) {
                // The tapped banner's numeric action type is turned into a string and passed, with
                // its action data, to the presenter.
                getPresenter().doAction(""+commonBanner.getActionType(),commonBanner.getActionData());
            }
        });
        bannerAdapter.setPagerAdapter(pagerAdapter);
    }

    @Override
    public void okMenu(List<CommonBanner> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }
        Logger.i(TAG, "okMenu:" + list.size());
        // Two columns with 15 dp padding on every side, a 5 dp horizontal gap and a white
        // background; auto-expand is off, so a short last row keeps the normal cell width.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setPadding((int) DensityUtils.dpToPx(context, 15),
                (int) DensityUtils.dpToPx(context, 15),
                (int) DensityUtils.dpToPx(context, 15),
                (int) DensityUtils.dpToPx(context, 15));
        gridLayoutHelper.setHGap((int) DensityUtils.dpToPx(this, 5));
        gridLayoutHelper.setBgColor(getResources().getColor(R.color.white));
        menuAdapter = new CategoryBannerViewAdapter(context, gridLayoutHelper,list.size(), 53);
        menuAdapter.setBanners(list);
        final CategoryBannerViewAdapter shownMenuAdapter = menuAdapter;
        menuAdapter.setOnItemClickListener(new HomeContainerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int containerPosition, int position) {
                // The clicked index is looked up in the adapter's own banner list, so it matches
                // what the grid shows.
                CommonBanner banner = shownMenuAdapter.getBanners().get(position);
                getPresenter().doAction(""+banner.getActionType(),banner.getActionData());
            }
        });

    }

    @Override
    public void okAgencyList(CommonPageData<FindAgencyItem> data) {
        // The pull-to-refresh indicator is stopped before the emptiness check, so a null or empty
        // reply still ends a refresh.
        refreshLayout.finishRefresh();
        if(data==null|| ListUtils.isEmpty(data.getList())){
            return;
        }
        // Reached only with agencies present; with none, agencyAdapter stays null and onComplete
        // returns without setting any sections.
        agencyAdapter = new AgencyListAdapter(this, 1);
        // Distances are computed on the item list before it is handed to the adapter.
        DistanceUtils.getInstance().calculateFindAgencyDistances(context, data.getList());
        agencyAdapter.setNoMoreData(false);
        agencyAdapter.setAgencies(data.getList());
    }

    @Override
    public void onComplete() {
        Logger.i(TAG, "onComplete:");
        // Creates the list when it is null or empty and then clears it, so each call starts from
        // an empty list.
        if (ListUtils.isEmpty(adapterList)) {
            adapterList = new LinkedList<>();
        }
        adapterList.clear();
        // The agency section is required: without it nothing is rebuilt and the loading view is
        // not dismissed.
        if(agencyAdapter==null){
            return;
        }
        // The order fixes the screen layout: banner, menu, divider, agencies. For example, with
        // banners and agencies but an empty menu, the list becomes banner, divider, agencies.
        addAdapter(bannerAdapter);
        addAdapter(menuAdapter);
        addAdapter(new DivideBarAdapter(this, 2));
        addAdapter(agencyAdapter);
        delegateAdapter.setAdapters(adapterList);
        rv.setAdapter(delegateAdapter);
        // A refresh that is still running is finished at once, now that the sections are in place.
        if(refreshLayout.isRefreshing()){
            refreshLayout.finishRefresh(0);
        }
        dismissLoading();
    }

    private void addAdapter(DelegateAdapter.Adapter adapter) {
        if (adapter != null) {
            adapterList.add(adapter);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_life);

        // initView must run first because it creates rv, refreshLayout and delegateAdapter, which
        // the data callbacks use.
        initView();
        initData();
        initEvent();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int eventId, Object obj) {
        super.onEvent(eventId, obj);
        // Only the two subscribed event ids are handled. The city is read again from storage, and
        // unlike initData a non-positive id is rejected, so an incomplete city leaves the current
        // page unchanged.
        if (EventType.EventType_Change_Business_City == eventId || EventType.EventType_Movie_Change_City_GPS == eventId) {
            SelectBusinessCity businessCity = CityUtils.getInstance().getBusinessCity(context);
            if (businessCity == null || StringUtils.isEmpty(businessCity.getCityName()) || businessCity.getCityId() <= 0) {
                return;
            }
            Logger.i(TAG, "切换城市:" + businessCity.getCityName());
            setCityName(businessCity.getCityName());
            // initData checks the city again and reloads all three sections.
            initData();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; it pairs with the registration in initEvent and the removal in
        // onDestroy.
        EventNotifier.getInstance().refreshSubscribers(this);
    }



}
