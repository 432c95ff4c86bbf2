/*
 * Shows the enterprise welfare page: a title bar with an optional back button and a city entry,
 * over a pull-to-refresh RecyclerView whose DelegateAdapter stacks up to three sections. A load
 * runs loadData, then resetAdapters, then presenter.loadBanners. The view callbacks showBanners,
 * showOperationBanners and showRecommendBanners store section adapters in fields, and onComplete
 * installs the non-null ones, stops refreshing and hides the loading view. initCity and
 * checkCityGps may open the city picker, the business-city change and GPS city switch events redo
 * city setup and loading, and onResume retries a failed load.
 */
package com.sollario.mall.enterprise.page;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper;
import com.bytedance.sdk.openadsdk.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.enterprise.adapter.BannerVpRecyclerViewAdapter;
import com.sollario.mall.enterprise.adapter.NomalBannerPagerAdapter;
import com.sollario.mall.enterprise.adapter.OperationBannerAdapter;

import app.refresh.OnRefreshListener;

import java.util.LinkedList;
import java.util.List;

import app.util.StringUtils;

import app.image.ImageHelper;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

import app.banner.EnterpriseView;

import enterprise.presenter.EnterprisePresenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.event.EventNotifier;

import action.ActionRouter;

import app.navigation.city.MovieProvider;

import com.sollario.mall.base.banner.listener.BannerClickListener;

public class EnterpriseFragment extends MvpMallBaseFragment<EnterpriseView, EnterprisePresenter> implements EnterpriseView, OnRefreshListener {
    private MallRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * Rebuilt by onComplete in a fixed order: carousel, operation banners, recommend grid. That
     * order is the on-screen order.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private BannerVpRecyclerViewAdapter bannerAdapter;
    private NomalBannerPagerAdapter pagerAdapter;
    private OperationBannerAdapter operationBannerAdapter;
    private RecommendAdapter recommendAdapter;
    /**
     * One pool shared by the RecyclerView and the carousel's pager adapter, so pager pages and
     * list cells recycle through the same store.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Set by enableBackButton; initView2 reads it only once, so it must be set before
     * onCreateView.
     */
    private boolean showBackButton = false;
    /**
     * Set by showErrorView and cleared by loadData; while it is true, onResume reloads.
     */
    private boolean loadFailed = false;
    /**
     * True from the moment useDefaultCity opens the city picker until initCity runs again;
     * meanwhile it suppresses the onResume retry.
     */
    private boolean usingDefaultCity = false;
    /**
     * Last accepted city id; stays 0 until a lookup returns a non-empty name with a non-zero id,
     * and is passed to checkCityGps.
     */
    private int cityId = 0;

    public static EnterpriseFragment newInstance() {
        Bundle args = new Bundle();
        EnterpriseFragment fragment = new EnterpriseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Skips sections whose show callback never ran, so a missing section is simply left out.
     */
    private void addAdapter(DelegateAdapter.Adapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    /**
     * Used by the GPS dialog and by the two city events: repeats the city lookup, which may open
     * the picker, then does a full load with the loading view.
     */
    private void reload() {
        initCity();
        loadData();
    }

    private void checkCityGps() {
        CityUtils.getInstance().checkCityGps_Select(getMallActivity(), cityId, null, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                reload();
            }
        });
    }

    /**
     * Only the list is emptied; the adapter fields keep their values, so a section whose show
     * method is not called again comes back with its old data in onComplete.
     */
    private void resetAdapters() {
        if (null == adapters) {
            adapters = new LinkedList<>();
        }

        adapters.clear();
        presenter.loadBanners();
    }

    /**
     * Sets the flag first so onResume does not retry a failed load while the picker is open.
     */
    private void useDefaultCity() {
        usingDefaultCity = true;
        MovieProvider.getInstance()
                .toSelectCity(getActivity(), 4, -1, "");
    }

    @Override
    public void initView2() {
        TextView enterpriseTitle = (TextView) findViewById(2131232421);
        enterpriseTitle.setText("企业福利");
        // back button in the title bar
        if (showBackButton) {
            View backView = findViewById(2131230825);
            backView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(backView, View.VISIBLE);
        } else {
            View backView = findViewById(2131230825);
            backView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(backView, View.GONE);
        }
        // The listener is attached even when the button is hidden; a tap finishes the hosting
        // activity.
        findViewById(2131230825).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getMallActivity().finish();
            }
        });
        // city selection entry
        View cityView = findViewById(2131231699);
        cityView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(cityView, View.VISIBLE);
        // Tapping the city entry always opens the picker, the same path a failed lookup takes.
        findViewById(2131231699).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                useDefaultCity();
            }
        });
        // Starts the city lookup before the list exists; its callback touches only the city label
        // or the picker.
        initCity();
        refreshLayout = (MallRefreshLayout) rootView.findViewById(2131232108);
        recyclerView = (RecyclerView) rootView.findViewById(2131232181);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 20 spare holders of view type 0, the type RecommendAdapter cells report
        // because it does not override getItemViewType.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recyclerView.setRecycledViewPool(recycledViewPool);
        layoutManager = new VirtualLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The true flag keeps each sub-adapter's own view types (10, 110, 30 and 0 here), so these
        // numbers must stay distinct across sections that share one pool.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        recyclerView.setAdapter(delegateAdapter);
        // The retry view goes back into loadData, which clears loadFailed and shows loading again.
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Runs after the list is set up; the dialog's click listener reloads the city and the
        // data.
        checkCityGps();
    }

    @Override
    public void showBanners(List<CommonBanner> commonBannerList) {
        int imageHeight = 165;
        // The count of 1 goes to the HomeContainerAdapter base; the row reports one item no matter
        // what.
        bannerAdapter = new BannerVpRecyclerViewAdapter(context, new LinearLayoutHelper(),
                1, imageHeight);
        // Pages are created by bannerAdapter as type 110 and recycled in the shared pool.
        pagerAdapter = new NomalBannerPagerAdapter(context, bannerAdapter, recycledViewPool, imageHeight);
        pagerAdapter.setBanners(commonBannerList);
        pagerAdapter.setListener(new BannerClickListener() {
            @Override
            public void onBannerClick(CommonBanner banner, int position) {
                presenter.doAction(banner.getActionType() + "", banner.getActionData());
            }
        });
        // Must be set before the row binds, because onBindViewHolder gives pagerAdapter straight
        // to the view pager.
        bannerAdapter.setPagerAdapter(pagerAdapter);
    }

    @Override
    public void showOperationBanners(List<CommonBanner> commonBannerList) {
        int padding = (int) DensityUtils.dpToPx(context, 15f);
        OnePlusNLayoutHelper layoutHelper = new com.alibaba.android.vlayout.layout.OnePlusNLayoutHelper();
        final int max = 3;
        if (commonBannerList.size() > max) {
            layoutHelper.setPadding(padding, padding, padding, 0);
        } else {
            layoutHelper.setPadding(padding, padding, padding, 0);
        }
        layoutHelper.setBgColor(getResources().getColor(R.color.white));
        int bannerHeight = 230;
        // Every operation cell uses this template 230dp tall; OperationBannerAdapter copies it for
        // each view.
        VirtualLayoutManager.LayoutParams lp = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(context, bannerHeight));
        operationBannerAdapter = new OperationBannerAdapter(context, layoutHelper, lp);
        // Capped at max: 5 banners show the first 3, and 2 banners show both. subList is a view
        // backed by the incoming list.
        int realCount = commonBannerList.size() > max ? max : commonBannerList.size();
        operationBannerAdapter.setBanners(commonBannerList.subList(0, realCount));
        operationBannerAdapter.setBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(CommonBanner banner, int position) {
                presenter.doAction(banner.getActionType() + "", banner.getActionData());
            }
        });
    }

    @Override
    public void showRecommendBanners(List<CommonBanner> commonBannerList) {
        // The grid settings live in RecommendAdapter.onCreateLayoutHelper; only the data is
        // attached here.
        recommendAdapter = new RecommendAdapter();
        recommendAdapter.setBanners(commonBannerList);
    }

    @Override
    public EnterprisePresenter createPresenter2() {
        return new EnterprisePresenter();
    }

    private void initCity() {
        try {
            Logger.i("EnterpriseFragment", "initCity  : ");
            // Cleared first so onResume retries work again, until a callback below opens the
            // picker once more.
            usingDefaultCity = false;
            CityUtils.getInstance().getBusinessCity(getActivity(), new CityUtils.CityCallback() {
                @Override
                public void onSuccess(int cId, String cName) {
                    // Accepts only a non-empty name together with a non-zero id; for example (0,
                    // name) or (id, "") both fall back to the picker.
                    if (!StringUtils.isEmpty(cName) && cId != 0) {
                        cityId = cId;
                        ((TextView) findViewById(2131232703)).setText(cName);
                    } else {
                        useDefaultCity();
                    }
                }

                @Override
                public void onFail() {
                    useDefaultCity();
                }
            });
        } catch (Exception e) {
            // A failed lookup is only logged; cityId and the label keep their previous values.
            Logger.e("EnterpriseFragment", "initCity  : " + e.getMessage());
        }
    }

    @Override
    public void showErrorView(int errorCode, String errorMsg) {
        super.showErrorView(errorCode, errorMsg);
        loadFailed = true;
    }

    private void loadData() {
        // Cleared before the request, so only a new showErrorView marks the load as failed again.
        loadFailed = false;
        showLoading();
        resetAdapters();
    }

    public void enableBackButton() {
        showBackButton = true;
    }

    @Override
    public void onComplete() {
        // Rebuilt from scratch on every call, so repeated completions never duplicate sections.
        if (null == adapters) {
            adapters = new LinkedList<>();
        }
        adapters.clear();
        addAdapter(bannerAdapter);
        addAdapter(operationBannerAdapter);
        addAdapter(recommendAdapter);
        delegateAdapter.setAdapters(adapters);
        // A pull-to-refresh goes through resetAdapters without showLoading, so the refresh
        // indicator is stopped here.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(0);
        }
        dismissLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "EnterpriseFragment";
        // Tracked once when the fragment is created, not on every resume.
        setPageEvent(new PageEvent(1002, null, getPageName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131427528, null);
        // From API 19 the top bar is pushed down by the status bar height so its content sits
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View topLayout = rootView.findViewById(2131231508);
            topLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        // Subscribed before the first load; the subscription is removed only in onDestroy.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City, EventType.EventType_Movie_Change_City_GPS}, this);
        // Must run before loadData, because the load callbacks use the recyclerView,
        // delegateAdapter and refreshLayout created there.
        initView2();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int eventId, Object event) {
        super.onEvent(eventId, event);
        // Both events take the same reload path.
        if (EventType.EventType_Change_Business_City == eventId) {
            reload();
        } else if (EventType.EventType_Movie_Change_City_GPS == eventId) {
            reload();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refreshing skips initCity and the loading view; onComplete ends the refresh.
        resetAdapters();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only after an error, and not while the city picker flow is still pending.
        if (loadFailed && !usingDefaultCity) {
            loadData();
        }
        EventNotifier.getInstance().refreshSubscribers(EnterpriseFragment.this);
    }

    /**
     * Recommendation tiles in a grid; an inner class so it can use the fragment's context and
     * resources.
     */
    public class RecommendAdapter extends DelegateAdapter.Adapter<RecommendAdapter.RecommendViewHolder> {
        private List<CommonBanner> banners;

        public void setBanners(List<CommonBanner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // Three columns, 3dp of space above and 5dp below, and a gap of 1 between tiles.
            GridLayoutHelper gridHelper = new GridLayoutHelper(3);
            gridHelper.setMarginTop((int) DensityUtils.dpToPx(context, 3f));
            gridHelper.setMarginBottom((int) DensityUtils.dpToPx(context, 5f));
            gridHelper.setBgColor(getResources().getColor(2131034292));
            gridHelper.setGap(1);
            return gridHelper;
        }

        @Override
        public int getItemCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(2131427700, parent, false);
            return new RecommendViewHolder(view);
        }

        /**
         * Looks up the three child views once per inflated cell so each bind skips the lookups.
         */
        public class RecommendViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView subtitle;
            ImageView image;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(2131232913);
                subtitle = (TextView) itemView.findViewById(2131233093);
                image = (ImageView) itemView.findViewById(2131231358);
            }
        }

        @Override
        public void onBindViewHolder(RecommendViewHolder holder, int position) {
            final CommonBanner banner = banners.get(position);
            if (null == holder) {
                return;
            }
            if (null == banner) {
                return;
            }
            ImageHelper.getImageLoader().displayScaled(holder.image, banner.getImgUrl(), 2131165823, ImageView.ScaleType.FIT_XY);
            holder.title.setText(banner.getMasterTitle());
            // An empty subtitle is explicitly cleared so a recycled cell never shows the previous
            // banner's text.
            if (!StringUtils.isEmpty(banner.getSlaveTitle())) {
                holder.subtitle.setText(banner.getSlaveTitle());
            } else {
                holder.subtitle.setText("");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Navigates through ActionRouter directly, not through the presenter; any
                    // exception is printed and swallowed so a bad action does not crash the tap.
                    try {
                        ActionRouter.getInstance().navigate(context, banner.getActionType() + "", banner.getActionData(), "EnterpriseFragment");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


}
