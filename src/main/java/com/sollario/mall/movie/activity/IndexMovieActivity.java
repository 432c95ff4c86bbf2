/*
 * Builds the movie home screen as a single RecyclerView whose sections are virtual-layout
 * sub-adapters held in fields: a banner, now-showing and upcoming films, and a recommended-cinema
 * block with a sticky map, an e-coupon row and a cinema list. loadData shows the loader, clears
 * most section fields and asks the presenter to refresh. The view callbacks (showBanner,
 * showCurrenMovie, showWillMovie, loadRecommondComplete, okECoupon) each create or update one
 * section field. onComplete then rebuilds the adapter list from whichever fields are non-null, in
 * a fixed order. A city check, event 10012 and pull-to-refresh all lead back into loading.
 */
package com.sollario.mall.movie.activity;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.movie.R;
import com.sollario.mall.movie.adapter.CurrentMovieAdapter;
import com.sollario.mall.movie.adapter.IndexMapDelegateAdapter;
import com.sollario.mall.movie.adapter.IndexRecommodCinemaAdapter;
import com.sollario.mall.movie.adapter.MovieBannerDelegateAdapter;
import com.sollario.mall.movie.adapter.MovieBannerPageAdapter;
import com.sollario.mall.movie.adapter.MovieContainerAdapter;
import com.sollario.mall.movie.adapter.MovieDelegateAdapter;
import com.sollario.mall.movie.adapter.WillMovieeAdapter;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.model.entity.response.MovieItem;
import com.sollario.mall.movie.model.entity.response.MovieList;
import com.sollario.mall.movie.view.ItemSlideRecyclerView;

import app.refresh.OnRefreshListener;
import app.event.EventNotifier;
import app.util.StringUtils;
import app.navigation.city.MovieProvider;
import app.location.service.DensityUtils;
import app.statusbar.StatusBarUtils;
import app.cinema.DistanceUtils;
import app.cinema.MapMarkerUtils;
import app.cinema.MapUtils;
import app.movie.presenter.IndexMoviePresenter;

import com.amap.api.maps2d.model.Marker;
import com.sollario.mall.movie.model.CinemaMarker;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import view.IndexMovieView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Acts as the MovieIndexView for IndexMoviePresenter, and also forwards its lifecycle calls to the
 * embedded map view.
 */
public class IndexMovieActivity extends MvpMallBaseActivity<IndexMovieView, IndexMoviePresenter> implements IndexMovieView {
    public static final String TAG = "IndexMovieActivity";
    //----地图相关-------------
    private boolean isShowCinemaName_map = false;
    /**
     * The map and its wrapper layout are inflated once in initMap and handed to mapAdapter, so
     * reloads reuse the same map instance.
     */
    private MapView mapView;
    private ViewGroup ll_map_view;
    /**
     * Created lazily through getMapMakerUtils; always read through that getter, never through the
     * field directly.
     */
    private MapMarkerUtils mapMakerUtils;
    //---        数据区域--------
    private ItemSlideRecyclerView vlyout_rv;
    private RecyclerView.RecycledViewPool viewPool;
    private DelegateAdapter delegateAdapter;
    /**
     * Rebuilt from scratch in every onComplete; the order of entries is the on-screen order of
     * sections.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private MovieBannerDelegateAdapter bannerAdapter;
    /**
     * A 144dp blank placeholder that is only set when showBanner gets no banners; onComplete puts
     * it at index 0 so the layout below keeps its position.
     */
    private MovieContainerAdapter emptyAdapter;
    private MovieDelegateAdapter currentMovieAdapter;
    private MovieDelegateAdapter willMovieAdapter;
    private IndexRecommodCinemaAdapter recommodCinemaAdapter;
    private IndexRecommodCinemaAdapter recommodCinemaTitleAdapter;
    /**
     * ReSetAdapter does not clear this one, so after a reload it keeps its last banners unless
     * okECoupon runs again.
     */
    private IndexRecommodCinemaAdapter recommodCinemaECouponAdapter;
    private IndexMapDelegateAdapter mapAdapter;

    private MovieContainerAdapter spacingAdapter; //    底部区域分割adapter
    /**
     * Kept from onCreate because initMap passes it on to mapView.onCreate.
     */
    private Bundle savedInstanceState;
    private int BusCityId;
    /**
     * Set together with mapAdapter in showMap; the sticky-rect provider reads it to tell whether
     * the map is pinned right now.
     */
    private StickyLayoutHelper mapstickyLayoutHelper;
    private MallRefreshLayout refreshLayout;

    /**
     * Clears the section fields so that a section whose callback brings no data this time drops
     * out of the next onComplete instead of showing stale content.
     */
    private void ReSetAdapter() {
        bannerAdapter = null;
        emptyAdapter = null;
        currentMovieAdapter = null;
        willMovieAdapter = null;
        recommodCinemaAdapter = null;
        recommodCinemaTitleAdapter = null;
        mapAdapter = null;
    }

    /**
     * Returns quietly when view or camera position is null; any exception from the navigation call
     * is logged rather than thrown, so a map tap can't crash the screen.
     */
    private void ToMapActivity(View view, CameraPosition position, List<CinemaItem> list_poi, int cinemaId) {
        if (view == null) return;
        if (position == null) return;

        try {
            MovieProvider.getInstance().toMapActivity(this, view, position, list_poi, cinemaId, 0);
        } catch (Exception e) {
            Logger.e(TAG, "ToMapActivity  : " + e.getMessage());
        }
    }

    /**
     * Null sections are skipped, so onComplete can pass every field without checking it first.
     */
    private void addAdapter(DelegateAdapter.Adapter adapter) {
        if (adapter != null) {
            adapters.add(adapter);
        }
    }

    /**
     * 设置更换城市
     */
    private void changeCity() {
        // Reads the city id and name again from CityUtils, then reloads everything so the sections
        // match the new city.
        BusCityId = CityUtils.getInstance().getCityId(this);
        TextView tv_location_select = findViewById(R.id.tv_location_select);
        tv_location_select.setText(CityUtils.getInstance().getCityName(this));
        loadData();
    }

    /**
     * 查询gps定位的城市和选中的城市是否相关，不相同提示是否切换城市
     */
    private void checkCityGps_Select() {
        // On confirm the dialog enqueues event 10017 and then switches city locally through
        // changeCity.
        CityUtils.getInstance().checkCityGps_Select(this, null, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                EventNotifier.getInstance().enqueue(EventType.EventType_Movie_Change_City_GPS);
                changeCity();
            }
        });
    }

    private MapMarkerUtils getMapMakerUtils() {
        if (mapMakerUtils == null) {
            mapMakerUtils = new MapMarkerUtils();
        }
        return mapMakerUtils;
    }

    private void initMap() {
        // The map view is inflated without a parent because it is not attached here; mapAdapter
        // later shows it as its content view. mapView.onCreate has to run before getMap and before
        // the marker setup.
        ll_map_view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.movie_layout_map_view, null, false);
        mapView = ll_map_view.findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        AMap aMap = mapView.getMap();
        MapUtils.getInstance().initMap(this, aMap);
        getMapMakerUtils().locateAndShowMarkers(this, aMap);
    }

    private void loadData() {
        showLoading();
        // The reset comes before refresh so that the callbacks fill fresh fields.
        ReSetAdapter();

        IndexMoviePresenter presenter = getPresenter();
        presenter.refresh();
    }

    @Override
    public void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("电影");

        String CityName = CityUtils.getInstance().getCityName(this);
        TextView tv_location_select = findViewById(R.id.tv_location_select);
        tv_location_select.setText(CityName);

        BusCityId = CityUtils.getInstance().getCityId(this);
        // With no stored city name or a city id of 0, opens city selection and finishes at once,
        // so the map, list and listeners are never set up.
        if (StringUtils.isEmpty(CityName) || BusCityId == 0) {
            MovieProvider.getInstance().toSelectCity(this, 2, -1, "");
            finish();
            return;
        }

        // Runs before loadData so that ll_map_view already exists by the time showMap gives it to
        // mapAdapter.
        initMap();

        vlyout_rv = findViewById(R.id.vlyout_rv);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        vlyout_rv.setLayoutManager(layoutManager);
        viewPool = new RecyclerView.RecycledViewPool();
        // View type 0 may keep up to 20 recycled holders; types 2 and 3 are capped at 5 later, in
        // the movie callbacks.
        viewPool.setMaxRecycledViews(0, 20);
        vlyout_rv.setRecycledViewPool(viewPool);
        // The true flag is vlayout's hasConsistItemType, which asks sub-adapters that return the
        // same view type to share view holders.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        vlyout_rv.setAdapter(delegateAdapter);
        adapters = new LinkedList<>();
        // Reports the screen area of the map's slide view only while the map section is pinned;
        // null in every other case.
        vlyout_rv.setOnStickyListener(new ItemSlideRecyclerView.StickyRectProvider() {
            @Override
            public Rect getStickyRect() {

                if (mapstickyLayoutHelper != null
                        && mapstickyLayoutHelper.isStickyNow() && mapAdapter != null) {
                    View slideView = mapAdapter.getSlideView();
                    if (slideView != null) {
                        // Exact equality of the two Y values is the test for the slide view
                        // sitting at the top edge of the list; if they are off by even a fraction,
                        // null is returned.
                        if (slideView.getY() == vlyout_rv.getY()) {
                            Rect globalRect = new Rect();
                            slideView.getGlobalVisibleRect(globalRect);
                            return globalRect;
                        }
                    }
                }
                return null;
            }
        });
        loadData();

        // A 10dp full-width divider; onComplete puts this instance in front of the
        // upcoming-films block, and a separate one in front of the cinema block.
        spacingAdapter = new MovieContainerAdapter(this, new LinearLayoutHelper(),
                new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 10f)), 1);


        findViewById(R.id.iv_location_select).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MovieProvider.getInstance().toSelectCity(IndexMovieActivity.this, 0, -1, "");
            }
        });
        findViewById(R.id.vHeadBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        // Unlike loadData, this does not reset the section fields, so sections from the last load
        // stay in place unless a callback replaces them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                IndexMoviePresenter presenter = getPresenter();
                presenter.refresh();
            }
        });
        // The error view's retry does a full reload, with the loader and adapter reset.
        setOnErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadData();
            }
        });
        // Runs after the first load has started, so the city-mismatch dialog shows over content
        // that is already loading.
        checkCityGps_Select();
    }

    @Override
    public void loadRecommondComplete(List<CinemaItem> list) {
        Logger.i(TAG, "loadRecommondComplete ");
        // Null and empty lists are only logged, so the map and cinema sections are neither created
        // nor updated.
        if (list == null || list.size() <= 0) {
            Logger.i(TAG, "loadRecommondComplete data is null");
            return;
        }
        //计算距离
        DistanceUtils.getInstance().calculateCinemaDistances(IndexMovieActivity.this, list);
        //排序
        Collections.sort(list, new Comparator<CinemaItem>() {
            @Override
            public int compare(CinemaItem o1, CinemaItem o2) {
                return o1.compareTo(o2);
            }
        });

        // At this point distances are filled in and the list is sorted in place with
        // CinemaItem.compareTo. Both calls get the same list object, so map markers and cinema
        // rows use the same order.
        showMap(list);
        showRecommendCinema(list);

    }

    @Override
    public void okECoupon(List<CommonBanner> list) {
        if (ListUtils.isEmpty(list)) {
            return;
        }

        // Built once with the size of the first list; after that, only setItemCount follows the
        // current list size.
        if (recommodCinemaECouponAdapter == null) {
            recommodCinemaECouponAdapter = new IndexRecommodCinemaAdapter(this, new LinearLayoutHelper(), list.size(), 7);
        }
        recommodCinemaECouponAdapter.setItemCount(list.size());
        recommodCinemaECouponAdapter.setBanners(list);
        recommodCinemaECouponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onComplete() {
        dismissLoading();
        dismissActionLoading();
        try {
            // Cleared here instead of recreated, so setAdapters gets a list whose content depends
            // only on this call.
            if (adapters == null) {
                adapters = new LinkedList<>();
            }
            adapters.clear();
            // Ends pull-to-refresh; the loading dialogs were already closed above, whatever the
            // path.
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh(0);
            }
            addAdapter(bannerAdapter); //首页banner
            addAdapter(currentMovieAdapter); // 热映电影 和更多
            // The spacer goes in only when the upcoming section exists, so no divider dangles
            // below the now-showing films.
            if (willMovieAdapter != null) {
                addAdapter(spacingAdapter); // 空页面,用于分割
                addAdapter(willMovieAdapter); // 即将上映电影 和更多
            }

            // Title, map, e-coupon and list go in only as a group, keyed on the cinema list. An
            // e-coupon section with no cinemas is never shown.
            if (recommodCinemaAdapter != null) {
                addAdapter(new MovieContainerAdapter(this, new LinearLayoutHelper(),
                        new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 10f)), 1)); // 空页面 用于分割
                addAdapter(recommodCinemaTitleAdapter); // 推荐影院 头
                addAdapter(mapAdapter);// 推荐影院 地图
                addAdapter(recommodCinemaECouponAdapter); // 推荐影院 电子券
                addAdapter(recommodCinemaAdapter); // 推荐影院列表
            }
            if (adapters != null && adapters.size() > 0) {
                // Example: with no banners but now-showing films, the list becomes [placeholder,
                // currentMovie]. The placeholder never goes into an otherwise empty list.
                addAdapter(0, emptyAdapter); // 顶部空白占位

                delegateAdapter.setAdapters(adapters);
                delegateAdapter.notifyDataSetChanged();
            } else {
                // Reached when every callback left its section null; exceptions in the block above
                // are only logged, and the old adapters stay on screen.
                showErrorView(null);
            }
        } catch (Exception e) {
            Logger.e(TAG, "onComplete  : " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to be saved before initView, since initView calls initMap, which reads this field.
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.movie_layout_index_activity);
        // Subscribes to event 10012, which onEvent turns into a city change and reload.
        EventNotifier.getInstance().registerSubscribers(new int[]{EventType.EventType_Change_Business_City}, this);
        StatusBarUtils.setLightStatusBar(this, true);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy(); // 在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        }
    }

    @Override
    public void onEvent(int eventType, Object object) {
        super.onEvent(eventType, object);
        // Besides the events the base class handles, 10012 re-reads the city and reloads.
        if (EventType.EventType_Change_Business_City == eventType) {
            changeCity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause(); // 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume(); // 在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
        }
        EventNotifier.getInstance().refreshSubscribers(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState); // 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        }
    }

    @Override
    public void showBanner(List<CommonBanner> list) {
        Logger.i(TAG, "showBanner");
        // No banners: drops the banner section and makes sure the placeholder exists. Banners
        // present: the placeholder is dropped, so only one of the two ever stays set.
        if (list == null || list.size() <= 0) {
            bannerAdapter = null;
            if (emptyAdapter == null) {
                emptyAdapter = new MovieContainerAdapter(this, new LinearLayoutHelper(),
                        new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 144f)), 1);
            }

            return;
        } else {
            Logger.i(TAG, "showBanner " + list.size());
            emptyAdapter = null;
        }

        if (bannerAdapter == null) {
            bannerAdapter = new MovieBannerDelegateAdapter(this, new LinearLayoutHelper(), 1);
        }
        // A new page adapter is built for every call and given the shared view pool, then attached
        // to the banner section. The section itself is created only once.
        MovieBannerPageAdapter pageAdapter = new MovieBannerPageAdapter(this, bannerAdapter, viewPool);
        pageAdapter.setBanners(list);
        pageAdapter.setBannerClickListener(new MovieBannerPageAdapter.OnBannerClickListener() {
            @Override
            public void onBannerClick(CommonBanner banner) {
                if (banner == null) {
                    return;
                }
                IndexMoviePresenter presenter = getPresenter();
                // The action type goes to the presenter as a string, joined with an empty string;
                // null banners are ignored.
                presenter.doAction(banner.getActionType() + "", banner.getActionData());
            }
        });
        bannerAdapter.setPageAdapter(pageAdapter);
        bannerAdapter.notifyDataSetChanged();
    }

    @Override
    public IndexMoviePresenter createPresenter() {
        return new IndexMoviePresenter(this);
    }

    @Override
    public void showCurrenMovie(MovieList movieList) {
        if (movieList == null) {
            Logger.i(TAG, "showCurrenMovie data is null");
            return;
        }
        List<MovieItem> list = movieList.getFilms();
        int total = movieList.getTotal();

        Logger.i(TAG, "showCurrenMovie ");
        if (list == null || list.size() <= 0) {
            Logger.i(TAG, "showCurrenMovie data is null");
            return;
        }
        // The section shell and its "more" click are created once; the inner film adapter below is
        // replaced on every call.
        if (currentMovieAdapter == null) {
            currentMovieAdapter = new MovieDelegateAdapter(this, new LinearLayoutHelper(), 1, 2);
            currentMovieAdapter.setItemClickListener(new MovieContainerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object object, int position, int viewType) {
                    MovieProvider.getInstance().toConvergenceTab3(IndexMovieActivity.this);

                }
            });
        }

        // Caps recycled holders of view type 2 at 5; 2 is also the value passed when this section
        // is built.
        viewPool.setMaxRecycledViews(2, 5);
        //设置适配器
        CurrentMovieAdapter adapter = new CurrentMovieAdapter(this);
        adapter.setMovies(list);
        adapter.setOnMovieClickListener(new CurrentMovieAdapter.OnMovieClickListener() {
            @Override
            public void onMovieSelected(MovieItem item) {
                // A film id of 0 counts as missing, so no detail page is opened.
                if (item == null || item.getFilmId() == 0) {
                    return;
                }
                MovieProvider.getInstance().toMovieDetail(IndexMovieActivity.this, item.getFilmId() + "");
            }

            @Override
            public void onMovieTicket(MovieItem item) {
                if (item == null || item.getFilmId() == 0) {
                    return;
                }
                MovieProvider.getInstance().toFilmCinema(IndexMovieActivity.this, item.getFilmId() + "", item.getName());
            }
        });

        // The total from the response goes in separately from the films list, which may hold fewer
        // items than the total.
        currentMovieAdapter.setTotalCount(total);
        currentMovieAdapter.setCurrentAdapter(adapter);
        currentMovieAdapter.notifyDataSetChanged();

    }

    public void showMap(List<CinemaItem> cinemaItemList) {
        Logger.i(TAG, "showMap");
        setMapInfo(cinemaItemList);
        // The sticky helper and map section are created only on the first call. Markers and
        // listeners are set again on every call through setMapInfo, which replaces the map
        // listeners.
        if (mapAdapter == null) {
            mapstickyLayoutHelper = new StickyLayoutHelper();
            mapAdapter = new IndexMapDelegateAdapter(this, mapstickyLayoutHelper, 1);
            mapAdapter.setContentView(ll_map_view);
        }

    }

    private void setMapInfo(List<CinemaItem> list_poi) {
        try {
            // Everything here uses mapView from initMap; any failure, such as a null map, is
            // caught and logged, and the section still gets created.
            final AMap aMap = mapView.getMap();
            final List<CinemaMarker> markers = getMapMakerUtils().addMarkersFromItems(this, aMap, list_poi, 0, 0, isShowCinemaName_map);

            getMapMakerUtils().showAllMarkers(aMap, markers);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Cinema names show only above zoom 14, and markers are redrawn only when
                    // crossing that level. Example: 13→15 sets the flag and redraws once; 15→16
                    // does nothing; 16→12 clears it and redraws.
                    if (cameraPosition != null && cameraPosition.zoom > 14f) {
                        if (!isShowCinemaName_map) {
                            isShowCinemaName_map = true;
                            getMapMakerUtils().addMarkers(IndexMovieActivity.this, aMap, markers, 0, 0, isShowCinemaName_map);
                        }
                    } else {
                        if (isShowCinemaName_map) {
                            isShowCinemaName_map = false;
                            getMapMakerUtils().addMarkers(IndexMovieActivity.this, aMap, markers, 0, 0, isShowCinemaName_map);
                        }
                    }
                }
            });

            // Fits all markers again once the map has loaded, since fitting them before load may
            // not take effect.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    getMapMakerUtils().showAllMarkers(aMap, markers);
                }
            });
            // A tap on an empty spot opens the full map with the current camera and cinema id 0,
            // so no cinema is picked.
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    ToMapActivity(ll_map_view, aMap.getCameraPosition(), list_poi, 0);
                }
            });

            // 绑定 Marker 被点击事件
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        // The tapped marker is mapped back to its cinema id through the list
                        // returned from addMarkersFromItems; both branches return true.
                        int markCinemaId = getMapMakerUtils().getMarkCinemaId(marker, markers);
                        ToMapActivity(ll_map_view, aMap.getCameraPosition(), list_poi, markCinemaId);
                        return true;
                    } catch (Exception e) {
                        Logger.e(TAG, "onMarkerClick  : " + e.getMessage());
                    }
                    return true;
                }
            });

        } catch (Exception e) {
            Logger.e(TAG, "setMapInfo  : " + e.getMessage());
        }
    }

    public void showRecommendCinema(List<CinemaItem> list) {

        // Both the title row and the cinema list get the same shared click listener. The caller
        // has already ensured the list is non-null and non-empty.
        if (recommodCinemaTitleAdapter == null) {
            recommodCinemaTitleAdapter = new IndexRecommodCinemaAdapter(this, new LinearLayoutHelper(), 1, 4);
        }
        recommodCinemaTitleAdapter.setListener(onCinemaListener);

        if (recommodCinemaAdapter == null) {
            // As with the e-coupon row, the constructor count applies only at creation;
            // setItemCount keeps the row count in step with later lists.
            recommodCinemaAdapter = new IndexRecommodCinemaAdapter(this, new LinearLayoutHelper(), list.size(), 6);
        }
        recommodCinemaAdapter.setItemCount(list.size());
        recommodCinemaAdapter.setCinemaItems(list);
        recommodCinemaAdapter.notifyDataSetChanged();

        recommodCinemaAdapter.setListener(onCinemaListener);

    }

    @Override
    public void showWillMovie(MovieList movieList) {
        if (movieList == null) {
            Logger.i(TAG, "showWillMovie data is null");
            return;
        }
        List<MovieItem> list = movieList.getFilms();
        int total = movieList.getTotal();

        Logger.i(TAG, "showWillMovie ");
        if (list == null || list.size() <= 0) {
            Logger.i(TAG, "showWillMovie data is null");
            return;
        }
        if (willMovieAdapter == null) {
            // Same create-once pattern as the now-showing section, with a different "more"
            // destination.
            willMovieAdapter = new MovieDelegateAdapter(this, new LinearLayoutHelper(), 1, 3);
            willMovieAdapter.setItemClickListener(new MovieContainerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object object, int position, int viewType) {
                    MovieProvider.getInstance().toConvergenceTab12(IndexMovieActivity.this);
                }
            });
        }

        // View type 3 is limited to 5 recycled holders, the same cap as type 2 above.
        viewPool.setMaxRecycledViews(3, 5);
        WillMovieeAdapter adapter = new WillMovieeAdapter(this);
        adapter.setMovies(list);
        adapter.setClickListener(new CurrentMovieAdapter.OnMovieClickListener() {
            @Override
            public void onMovieSelected(MovieItem item) {
                if (item == null || item.getFilmId() == 0) {
                    return;
                }
                MovieProvider.getInstance().toMovieDetail(IndexMovieActivity.this, item.getFilmId() + "");
            }

            // Left empty, so upcoming films offer no ticket action.
            @Override
            public void onMovieTicket(MovieItem item) {
            }
        });
        willMovieAdapter.setTotalCount(total);
        willMovieAdapter.setWillAdapter(adapter);
        willMovieAdapter.notifyDataSetChanged();
    }

    /**
     * Used by both the title and list sections. A cinema id of 0 counts as missing; the schedule
     * page opens with an empty first argument and null for the last two.
     */
    IndexRecommodCinemaAdapter.CinemaClickListener<CinemaItem> onCinemaListener = new IndexRecommodCinemaAdapter.CinemaClickListener<CinemaItem>() {
        @Override
        public void onItemClick(View view, CinemaItem cinemaItem, int position, int viewType) {
            if (cinemaItem == null || cinemaItem.getCinemaId() == 0) {
                return;
            }
            MovieProvider.getInstance().toCinemaSchedule(IndexMovieActivity.this, "", cinemaItem.getCinemaId() + "", null, null);
        }

        @Override
        public void onMoreClick() {
            MovieProvider.getInstance().toConvergenceTab2(IndexMovieActivity.this);
        }

    };

    /**
     * Same null skip as the one-argument version; onComplete uses it to put the placeholder first.
     */
    private void addAdapter(int position, DelegateAdapter.Adapter adapter) {
        if (adapter != null) {
            adapters.add(position, adapter);
        }
    }
}
