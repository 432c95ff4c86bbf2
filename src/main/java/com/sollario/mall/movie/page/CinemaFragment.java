/*
 * Shows the cinema list page: a refreshable list of cinemas with banners and a filter bar, above a
 * collapsible map that marks the cinemas visible in the list. onCreateView builds the views once,
 * wires the listeners, starts a load and subscribes to business-city changes. Results come back
 * through the CinemaView callbacks showCinemaList, showBanners and onLoadError. A loaded list is
 * filtered by listType, sorted, and handed to the filter bar and the adapter, and then the map
 * markers are rebuilt from the visible item range. The refreshing flag and handler-posted tasks
 * tie each load to finishLoading, which closes the refresh and loading indicators.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpMallBaseFragment;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.CinemaListAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.CinemaList;
import com.sollario.mall.movie.utils.CinemaFilterBar;
import com.sollario.mall.movie.utils.SelectPop;
import com.sollario.mall.movie.view.CinemaRecyclerView;

import app.refresh.OnRefreshListener;

import app.event.EventNotifier;

import java.util.ArrayList;
import java.util.List;

import view.CinemaView;

import app.cinema.DistanceUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import app.cinema.CinemaUtils;

import app.movie.presenter.CinemaPagePresenter;

import app.navigation.city.MovieProvider;

import listener.OnItemClickListener;

public class CinemaFragment extends MvpMallBaseFragment<CinemaView, CinemaPagePresenter> implements CinemaView,
        OnRefreshListener {
    /**
     * Set by onRefresh. refreshList reads it to pick filter-bar mode 3 instead of 0, and
     * finishLoading reads it to end the pull-to-refresh animation before clearing it.
     */
    private boolean refreshing = false;
    /**
     * Set when a business-city change starts a reload; finishLoading clears it.
     */
    private boolean reloading = false;
    private FragmentManager fragmentManager;
    private CinemaMapFragment mapFragment;
    private CinemaRecyclerView recyclerView;
    private MallRefreshLayout refreshLayout;
    private RelativeLayout emptyView;
    private ImageView mapToggleView;//点击按钮
    private View filterAnchorView;//筛选按钮
    private CinemaListAdapter cinemaAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Created lazily by getHandler. Work posted to it runs after the current callback returns,
     * once the adapter already holds the new data.
     */
    private Handler handler;

    /**
     * Set to null by reloadCinemas, so getVisibleCinemas returns null and the map gets no cinemas
     * until a new list arrives.
     */
    private List<CinemaItem> cinemaList; //影院列表

    private List<CommonBanner> banners;   //banner
    private CinemaFilterBar filterUtils;
    /**
     * Either 0 or 1. It becomes 1 only when the filter bar's current tab is 3 and position 1 is
     * picked. showCinemaList passes flag 1 to filterByFlag for type 0 and flag 2 for type 1.
     */
    private int listType = 0 ;  //列表类型

    /**
     * Adds the map fragment into cinema_map_fl through the child fragment manager.
     * commitAllowingStateLoss lets the commit run even after state has been saved, so the add may
     * be lost if the fragment is later restored.
     */
    private void addMapFragment() {
        if (mapFragment == null) return;
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .add(R.id.cinema_map_fl, mapFragment, "CinemaMapFragment");
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.cinema_map_fl, mapFragment, "CinemaMapFragment", transaction);
        transaction.commitAllowingStateLoss();
    }

    //重新加载影院数据
    private void reloadCinemas() {
        // Clearing the list first means that marker updates during the fetch find no cinemas; the
        // presenter then gets requestECouponAd and fetchCinemaList(0).
        cinemaList = null;
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        }
        if (presenter != null) {
            getPresenter2().requestECouponAd(context);
            presenter.fetchCinemaList(0);
        }
    }

    //获取可见范围内的条目
    private int[] getVisibleRange(LinearLayoutManager layoutManager) {
        // Either position can be RecyclerView.NO_POSITION (-1) when nothing is laid out, and
        // getVisibleCinemas then returns null.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        return new int[]{firstVisible, lastVisible};
    }

    //获取可见范围内的影院
    private List<CinemaItem> getVisibleCinemas(int start, int end) {
        // Returns null for a negative bound, a null or empty list, or an end before the start; end
        // is clamped to the last index. For example, with 5 cinemas and the range 3..8, the result
        // holds items 3 and 4.
        List<CinemaItem> cinemas = null;
        if (start >= 0 && end >= 0
                && cinemaList != null && cinemaList.size() > 0) {
            if (end < start) return null;
            if (end > cinemaList.size() - 1) {
                end = cinemaList.size() - 1;
            }
            cinemas = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                cinemas.add(cinemaList.get(i));
            }
        }
        return cinemas;
    }

    private void loadCinemas() {
        // Shows the full-page loading view before the reload, so that finishLoading has something
        // to dismiss.
        showLoading();
        reloadCinemas();
    }

    public static CinemaFragment newInstance() {
        CinemaFragment fragment = new CinemaFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private Handler getHandler() {
        if (handler == null) {
            // The no-argument Handler binds to the looper of the thread that first calls
            // getHandler.
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void initView2() {
        refreshLayout = (MallRefreshLayout) rootView.findViewById(R.id.cinema_smart_refresh);//刷新控件
        filterAnchorView = rootView.findViewById(R.id.all_filter_ll);
        mapToggleView = (ImageView) rootView.findViewById(R.id.map_toggle_iv);//箭头
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        recyclerView = rootView.findViewById(R.id.cinema_list_rv);//recyclerView
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setMallRefreshLayout(refreshLayout);
        LinearLayoutHelper helper = new LinearLayoutHelper();
        cinemaAdapter = new CinemaListAdapter(getActivity(), helper);
        recyclerView.setAdapter(cinemaAdapter);//recycleview,adapter

        // The map fragment gets the shared refresh layout and the arrow view. The list and both
        // filter containers each get their own MapSwitchTouchListener inner instance, bound to
        // this map fragment.
        mapFragment = CinemaMapFragment.newInstance("CinemaFragment");
        mapFragment.setRefreshLayout(refreshLayout);
        if (mapFragment != null) {
            if (recyclerView != null) {
                recyclerView.setOnTouchListener(mapFragment.new MapSwitchTouchListener());
            }
            if (rootView != null) {
                View vo = rootView.findViewById(R.id.all_filter_fl);
                View vr = rootView.findViewById(R.id.all_filter_rl);
                if (vo != null) {
                    vo.setOnTouchListener(mapFragment.new MapSwitchTouchListener());
                }
                if (vr != null) {
                    vr.setOnTouchListener(mapFragment.new MapSwitchTouchListener());
                }
            }
            mapFragment.setArrowView(mapToggleView);
            // Keeps the list told whether the map is open, through setMapOpen.
            mapFragment.setStateListener(new CinemaMapFragment.MapStateListener() {
                @Override
                public void onCollapsed() {
                    if (recyclerView != null) {
                        recyclerView.setMapOpen(false);

                    }
                }

                @Override
                public void onExpanded() {
                    if (recyclerView != null) {
                        recyclerView.setMapOpen(true);
                    }
                }
            });
            // The map is added only after its listeners and views have been set.
            addMapFragment();
        }
    }

    private void initListeners() {
        setOnErrorClickListener2(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showLoading();   //显示加载
                // The error view's retry repeats the first load: show loading, then reload.
                reloadCinemas();
            }
        });//加载错误事件，重新加载
        refreshLayout.setOnRefreshListener(this);
        cinemaAdapter.setOnCinemaClickListener(new OnItemClickListener<CinemaItem>() {
            @Override
            public void onItemClick(CinemaItem item) {
                // Opens the cinema's schedule. It passes an empty first argument, the cinema id as
                // a string, two nulls, the cinema's ETicketFlag and the current listType.
                MovieProvider.getInstance().toCinemaScheduleWithType(context, "", item.getCinemaId() + "", null, null,item.getETicketFlag(),listType);
            }
        });//item点击事件，进入影院排期
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Markers are rebuilt only when scrolling stops, not on each scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateMapMarkers();
                }
            }
        });//条目滚动事件，更新mapMarker
        filterUtils = new CinemaFilterBar(context);
        filterUtils.setFilterViews(rootView.findViewById(R.id.all_filter_flag));
        filterUtils.setListener(new SelectPop.OnFilterSelectedListener() {
            @Override
            public void onSelected(int position,List<CinemaItem> list) {
                //影院列表为空
                if (ListUtils.isEmpty(list) && ListUtils.isEmpty(banners)) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);//空空如也
                        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                        ((TextView) emptyView.findViewById(R.id.error_refresh_button)).setText("没有找到匹配的影院");
                    }
                }//影院列表为空
                else {
                    if (filterUtils != null) {
                        // The result is sorted by the sort option chosen in the bar before it
                        // replaces cinemaList.
                        CinemaUtils.sortCinemas(list, filterUtils.getSelectedSortIndex());
                    }
                    cinemaList = list;
                    if (cinemaAdapter != null) {
                        Logger.d("CinemaFragment", "filterUtils.getSeletType():"+ filterUtils.getCurrentTab() );
                        Logger.d("CinemaFragment", "position:"+ position);
                        // Position -1 keeps the previous listType. For example, tab 3 with
                        // position 1 gives 1, and tab 3 with position 0 gives 0.
                        if (position != -1) {
                            if (filterUtils.getCurrentTab()==3 && position==1) {
                                listType = 1;
                            }else {
                                listType = 0;
                            }
                        }
                        Logger.d("CinemaFragment", "type:"+ listType);
                        cinemaAdapter.setCinemas(list,listType);
                    }
                    if (recyclerView != null) {
                        // The scroll is posted so that it runs after the adapter has taken the new
                        // list.
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(0);
                            }
                        });
                    }
                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(emptyView, View.GONE);
                    }
                    // Marker updates are posted as well, so that the visible range is read after
                    // the list has been laid out again.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            updateMapMarkers();
                        }
                    });
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The kept root is detached from its old parent, because a view can have only one parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_cinema, null);
            // initListeners uses refreshLayout, cinemaAdapter and recyclerView, which only
            // initView2 sets, so these calls must run in this order.
            initView2();
            initListeners();
            loadCinemas();
            EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City}, this);
        }
        return rootView;
    }

    @Override
    public CinemaPagePresenter createPresenter2() {
        return new CinemaPagePresenter(context);
    }

    @Override
    public void showCinemaList(CinemaList cinemaResp) {
        Logger.d("CinemaFragment", "showCinemaList");
        if (cinemaResp != null) {
            List<CinemaItem> cinemas = cinemaResp.getCinemas();
            // A null response and an empty list are both shown as a network error with a retry.
            // Otherwise distances are computed before filterByFlag keeps the list for the current
            // listType.
            if (cinemas != null && cinemas.size() > 0) {
                DistanceUtils.getInstance().calculateCinemaDistances(context, cinemas);
                cinemaList = cinemas;
                CinemaUtils cinemaUtils =new CinemaUtils();
                Logger.d("CinemaFragment", "type:"+ listType);
                if (listType == 0) {
                    cinemaList = cinemaUtils.filterByFlag(cinemaList, 1);
                }else {
                    cinemaList = cinemaUtils.filterByFlag(cinemaList, 2);
                }
                refreshList();
            } else {
                finishLoading();
                showErrorView("网络异常，请检查网络或重新加载", true);
            }
        } else {
            finishLoading();
            showErrorView("网络异常，请检查网络或重新加载", true);
        }
    }

    @Override
    public void showBanners(List<CommonBanner> banners) {
        // A null or empty banner list is stored as null, so the filter listener's emptiness check
        // treats both cases alike.
        if (ListUtils.isEmpty(banners)) {
            this.banners = null;
            if (cinemaAdapter != null) {
                cinemaAdapter.setBanners(null);
                cinemaAdapter.notifyDataSetChanged();
            }
        } else {
            this.banners = banners;
            if (cinemaAdapter != null) {
                cinemaAdapter.setBanners(banners);
                cinemaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs at the end of every load path. It finishes the pull-to-refresh with no delay only when
     * one is active, clears both flags, and dismisses both loading indicators.
     */
    public void finishLoading() {
        if (refreshing) {//刷新标志
            if (refreshLayout != null) {
                refreshLayout.finishRefresh(0);
            }
            refreshing = false;
        }
        if (reloading) {
            reloading = false;
        }
        dismissActionLoading();
        dismissLoading();
    }

    public void refreshList() {
        if (cinemaList != null) {
            // The fresh list is first sorted with sort index 0, and the filter bar then receives
            // the sorted list.
            CinemaUtils.sortCinemas(cinemaList, 0);
        }//对影院的重新排列

        if (filterUtils != null && filterAnchorView != null) {
            filterUtils.setData(cinemaList, filterAnchorView,
                    refreshing ? 3 : 0, "CinemaFragment");//设置filterbar
        }//刷新/加载数据

        if (cinemaAdapter != null) {
            cinemaAdapter.setCinemas(cinemaList,listType);
            cinemaAdapter.setShowFooter(true);
        }
        if (recyclerView != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);//滑动到指定位置平滑的
                }
            });
        }
        // updateAfterRefresh posts the marker update and finishLoading, so the indicators stay up
        // until the adapter holds the list.
        updateAfterRefresh();
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Each resume asks EventNotifier to refresh this fragment's subscriptions.
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().removeSubscriber(this);
    }

    @Override
    public void onEvent(int eventId, Object data) {
        super.onEvent(eventId, data);
        if (EventType.EventType_Change_Business_City == eventId) {
            reloading = true;
            showLoading();
            if (filterUtils != null) {
                // The filter selection is reset before the reload, so the old choices do not carry
                // over to the new city's list.
                filterUtils.resetSelection();
            }//重置
            reloadCinemas();
        }
    }

    //刷新控件的刷新事件
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The flag is set before the reload, so refreshList and finishLoading know that a
        // pull-to-refresh is active.
        refreshing = true;
        reloadCinemas();
    }

    @Override
    public void onLoadError(String errorCode, String errorMsg) {
        // The indicators are closed before the error view is shown.
        finishLoading();
        showErrorView(errorMsg);
    }

    public void updateAfterRefresh() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateMapMarkers();//更新影院标示
                finishLoading();
            }
        });
    }

    private void updateMapMarkers() {
        if (recyclerView != null) {
            // The range starts as {0,0}. If the layout manager is not a LinearLayoutManager, the
            // map receives only the first cinema, or null when the list is empty.
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                range = getVisibleRange((LinearLayoutManager) layoutManager);
            }
            List<CinemaItem> visibleCinemas = getVisibleCinemas(range[0], range[1]);
            if (mapFragment != null) {
                mapFragment.setCinemas(visibleCinemas);
            }
        }
    }

    /**
     * The convergence screen hides and shows its tabs instead of pausing them, so the page visit
     * is closed and reported here, as on pause.
     */
    public void onTabHidden() {
        clearPageRequestIdCache();
        reportEvent();
    }

    /**
     * A tab shown again starts a new page visit, as on resume.
     */
    public void onTabShown() {
        // A shown tab reuses the resume path, which also refreshes the event subscriptions.
        onResume2();
    }
}
