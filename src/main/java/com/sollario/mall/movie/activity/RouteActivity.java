/*
 * Shows the route from the user's position to one cinema on a map and lets the user switch between
 * bus, drive and walk routes. The launching intent supplies a CinemaDetail, which gives the
 * destination. The user's position gives the start, read once at startup and again from a location
 * callback. On first load all three searches run together, and the asynchronous callbacks share
 * the per-mode flags and initFlag. Nothing is drawn until all three have answered. After that each
 * callback draws only its own route, and the bus route also fills a panel of lines and stations.
 */
package com.sollario.mall.movie.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.CityUtils;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.PermissionUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;

import com.amap.api.maps2d.model.Marker;
import app.location.request.BaseLocationUtils;
import app.location.service.LocationUtils;
import app.cinema.DistanceUtils;
import app.cinema.MapUtils;
import app.cinema.NavigationUtils;
import overlay.BusRouteOverlay;
import overlay.DriveRouteOverlay;
import overlay.PointOverlay;
import overlay.RouteOverlay;
import overlay.WalkRouteOverlay;
import app.statusbar.StatusBarUtils;
import app.util.StringUtils;

import java.util.List;

/**
 * 路线查看页面
 */
public class RouteActivity extends MallBaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Hosts the map. The AMap it hands out is what every overlay and camera call draws on.
     */
    private MapView mapView;
    private AMap aMap;
    private static final String TAG = "RouteActivity";
    private CinemaDetail cinemaDetail;
    /**
     * Stays null until a non-zero position is known, and searchRouteResult does nothing while it
     * is null.
     */
    private LatLonPoint mStartPoint;
    private LatLonPoint mEndPoint;
    private RouteSearch mRouteSearch;
    private BusRouteResult mBusRouteResult;
    private DriveRouteResult mDriveRouteResult;
    private WalkRouteResult mWalkRouteResult;
    private String mCurrentCityName;
    /**
     * Starts at 0, which matches none of the three mode constants, so the first changeRouteType
     * call is never skipped as a repeat.
     */
    private int ROUTE_TYPE = 0;
    /**
     * The caller must put a Bundle under Data_Key_Bundle that holds a parcelable CinemaDetail
     * under Data_Key, because initView reads it without a check.
     */
    public static final String Data_Key = "Data_Key";
    public static final String Data_Key_Bundle = "Data_Key_Bundle";

    /**
     * These values double as the type codes that showRouteTime maps to the duration label of each
     * mode.
     */
    public static final int ROUTE_TYPE_BUS = 1;
    public static final int ROUTE_TYPE_DRIVE = 2;
    public static final int ROUTE_TYPE_WALK = 3;

    /**
     * Stays false until the first combined load finishes. While it is false, route callbacks only
     * record their results. Once it is true, each callback draws its own route at once.
     */
    private boolean initFlag = false;
    /**
     * Each flag is set by its own route callback. loadCompate waits until all three are true.
     */
    private boolean Walk_init, Drive_init, Bus_init;
    private LatLng startlatLng;

    /**
     * aMap is taken from mapView before initView runs, because initView installs the info window
     * and draws markers on it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427426);
        StatusBarUtils.setLightStatusBar(this, true);

        mapView = findViewById(2131232093);
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();
        initView();
    }

    /**
     * Reads the cinema from the intent and works out the start and end points. It then sets up the
     * map, the route search and the click handlers, and finishes by starting the first load with a
     * permission prompt allowed.
     */
    @Override
    public void initView() {
        super.initView();
        initFlag = false;
        Bundle bundle = getIntent().getBundleExtra(Data_Key_Bundle);
        cinemaDetail = bundle.getParcelable(Data_Key);
        //城市
        mCurrentCityName = CityUtils.getInstance().getCityName(this);

        //gps
        try {
            // A stored position of exactly (0, 0) is treated as no fix. mStartPoint then stays
            // null until startLocation gets a real location.
            LocationUtils.newInstance().startClient(context, null, TAG);
            LatLng latLng = DistanceUtils.getInstance().getMyLatLng(this);
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                mStartPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            }

            //目标地址gps
            LatLng markerLatLng = DistanceUtils.getInstance().parseCinemaLocation(cinemaDetail.getGpsAddress());
            // If reading the cinema location throws, mEndPoint stays null. The check below then
            // shows the error view and returns before any map or search setup is done.
            mEndPoint = new LatLonPoint(markerLatLng.latitude, markerLatLng.longitude);
        } catch (Exception e) {
            Logger.e(TAG, "getLatLng  : " + e.getMessage());
        }
        if (mEndPoint == null) {
            showErrorView(null);
            return;
        }

        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker locationMarker) {
                return null;
            }

            @Override
            public View getInfoWindow(Marker locationMarker) {
                return buildInfoWindow();
            }
        });

        //设置地图 默认放大规模
        MapUtils.getInstance().initMapAt(this, aMap, null, 0.0F);

        // If building the RouteSearch fails, the error is only logged and setup carries on.
        try {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        } catch (Exception e) {
            Logger.e(TAG, "initView  : " + e.getMessage());
        }

        this.findViewById(2131230825).setOnClickListener(this);
        this.findViewById(2131231661).setOnClickListener(this);
        this.findViewById(2131231760).setOnClickListener(this);
        this.findViewById(2131232062).setOnClickListener(this);
        this.findViewById(2131231865).setOnClickListener(this);

        // true allows checkPermission to prompt the user, unlike the false passed after a settings
        // return or a granted request.
        initLoadRoute(true);

    }

    /**
     * When checkPermission returns true, the permission view is shown and only start and end
     * markers are drawn, with the camera centred on the cinema at zoom 16. Otherwise the
     * permission view is hidden, all three route searches start, and a fresh location is
     * requested.
     */
    private void initLoadRoute(boolean reqPermission) {
        if (checkPermission(reqPermission)) {
            View permissionView = findViewById(2131231865);
            permissionView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(permissionView, View.VISIBLE);
            aMap.clear();

            PointOverlay pointOverlay = new PointOverlay(this, aMap, null, mStartPoint, mEndPoint);
            pointOverlay.addPointMarkers();

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    DistanceUtils.getInstance().convertPoint(mEndPoint), 16));


        } else {
            initRouteInfo();
            View permissionView = findViewById(2131231865);
            permissionView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(permissionView, View.GONE);
            startLocation(true);
        }
    }

    /**
     * initFlag is reset so the three answers go through loadCompate. The drive search starts
     * through changeRouteType, which also highlights the drive tab, while the bus and walk
     * searches are started directly.
     */
    private void initRouteInfo() {
        initFlag = false;
        Walk_init = false;
        Drive_init = false;
        Bus_init = false;
        ROUTE_TYPE = 0;
        changeRouteType(ROUTE_TYPE_DRIVE);
        searchRouteResult(ROUTE_TYPE_BUS);
        searchRouteResult(ROUTE_TYPE_WALK);
    }

    // 三种路线都返回后，显示公交、步行耗时并绘制驾车路线
    private void loadCompate(int msg) {
        // Runs only once per load, and only after every mode has answered. The first two callbacks
        // to arrive simply return here.
        if (initFlag || !Drive_init || !Bus_init || !Walk_init) {
            return;
        }
        initFlag = true;
        // A single dismiss covers all three searches, since the per-mode callbacks skip their own
        // dismiss while initFlag is false.
        dismissActionLoading();
        if (mBusRouteResult != null && ListUtils.isNotEmpty(mBusRouteResult.getPaths())) {
            showRouteTime(mBusRouteResult.getPaths().get(0), ROUTE_TYPE_BUS);
        }
        if (mWalkRouteResult != null && ListUtils.isNotEmpty(mWalkRouteResult.getPaths())) {
            showRouteTime(mWalkRouteResult.getPaths().get(0), ROUTE_TYPE_WALK);
        }
        showDriveOverlay();
    }

    /**
     * 103 is the request code that onRequestPermissionsResult matches. reqPermission is passed on
     * so the same helper can check without prompting, as changeRouteType does with false.
     */
    private boolean checkPermission(boolean reqPermission) {
        return PermissionUtils.getInstance().requestPermission(this, 103, new PermissionUtils.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                initFlag = true;
            }

            @Override
            public void onDenied() {
            }
        }, reqPermission);
    }

    /**
     * Builds the marker popup with the cinema's name and address. Its button navigates using the
     * current points and ROUTE_TYPE, so navigation follows whichever mode is selected when it is
     * tapped.
     */
    private View buildInfoWindow() {
        View view = LayoutInflater.from(this)
                .inflate(2131427779, null, false);
        ((TextView) view.findViewById(2131233058)).setText(cinemaDetail.getName());
        ((TextView) view.findViewById(2131233057)).setText(cinemaDetail.getAddress());
        view.findViewById(2131231881).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                NavigationUtils.navigateTo(RouteActivity.this, mStartPoint, mEndPoint, cinemaDetail, ROUTE_TYPE);
            }
        });
        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Of the five registered views, one closes the page and three switch mode. The permission
        // view re-runs the load with prompting allowed.
        switch (v.getId()) {
            case 2131230825:
                finish();
                break;
            case 2131231661:
                changeRouteType(ROUTE_TYPE_BUS);
                break;
            case 2131232062:
                changeRouteType(ROUTE_TYPE_WALK);
                break;
            case 2131231760:
                changeRouteType(ROUTE_TYPE_DRIVE);
                break;
            case 2131231865:
                initLoadRoute(true);
                break;
        }
    }

    /**
     * 改变路线
     *
     * @param type
     */
    private void changeRouteType(int type) {
        // Selecting the mode that is already active does nothing, so there is no repeat search and
        // no redraw.
        if (ROUTE_TYPE == type) {
            return;
        }

        // Every tab is redrawn, with the chosen one highlighted and the others plain. For example,
        // tapping bus while ROUTE_TYPE is 2 highlights bus and resets drive and walk.
        ROUTE_TYPE = type;
        if (ROUTE_TYPE_DRIVE == type) {
            ((ImageView) findViewById(2131231200)).setImageResource(2131165680);
            ((TextView) findViewById(2131233186)).setTextColor(getResources().getColor(2131034366));
        } else {
            ((ImageView) findViewById(2131231200)).setImageResource(2131165679);
            ((TextView) findViewById(2131233186)).setTextColor(getResources().getColor(2131034149));
        }
        if (ROUTE_TYPE_BUS == type) {
            ((ImageView) findViewById(2131231199)).setImageResource(2131165678);
            ((TextView) findViewById(2131233181)).setTextColor(getResources().getColor(2131034366));
        } else {
            ((ImageView) findViewById(2131231199)).setImageResource(2131165677);
            ((TextView) findViewById(2131233181)).setTextColor(getResources().getColor(2131034149));
        }
        if (ROUTE_TYPE_WALK == type) {
            ((ImageView) findViewById(2131231205)).setImageResource(2131165685);
            ((TextView) findViewById(2131233192)).setTextColor(getResources().getColor(2131034366));
        } else {
            ((ImageView) findViewById(2131231205)).setImageResource(2131165684);
            ((TextView) findViewById(2131233192)).setTextColor(getResources().getColor(2131034149));
        }
        // The search runs only when checkPermission(false) returns false, the same case in which
        // initLoadRoute starts the searches.
        if (!checkPermission(false)) {
            searchRouteResult(type);
        }
    }


    /**
     * Starts one asynchronous search. Its result comes back through the matching on…RouteSearched
     * callback, not as a return value.
     */
    public void searchRouteResult(int routeType) {
        Logger.i(TAG, "searchRouteResult  : " + routeType);

        // Without both points nothing is sent and no loading indicator is shown.
        if (mStartPoint == null || mEndPoint == null) {
            return;
        }
        showActionLoading();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
            RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0, mCurrentCityName,
                    0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
            mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        } else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划

            // The bus detail panel belongs only to bus routes, so it is hidden before a drive or
            // walk search.
            View busInfoView = findViewById(2131231662);
            busInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(busInfoView, View.GONE);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                    null, "");// 第一个表示路径规划的起点和终点，第二个表示驾车模式，第三个表示途经点，第四个表示避让区域，第五个表示避让道路
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
            View busInfoView = findViewById(2131231662);
            busInfoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(busInfoView, View.GONE);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }
    }

    /**
     * The result is stored before the initFlag check so that loadCompate can read it during the
     * first combined load.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        Bus_init = true;
        mBusRouteResult = result;

        if (!initFlag) {
            loadCompate(3);
            return;
        }
        dismissActionLoading();
        aMap.clear();
        // Only error code 1000 leads to drawing. Any other code, a null result or a null path list
        // shows the same failure toast.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Only the first returned path is drawn and described.
                    BusPath busPath = result.getPaths().get(0);
                    BusRouteOverlay routeOverlay = new BusRouteOverlay(this, aMap, busPath,
                            result.getStartPos(), result.getTargetPos());
                    showOverlay(routeOverlay, busPath, 1);
                    showBusInfo(busPath);
                } else {
                    ToastUtils.showShortToast(this, getResources().getString(2131624047));
                }

            } else {
                ToastUtils.showShortToast(this, getResources().getString(2131624047));
            }
        } else {
            ToastUtils.showShortToast(this, getResources().getString(2131624047));
        }
    }

    /**
     * The answer may arrive after the user has switched mode, so the panel is filled only while
     * bus is still the selected mode.
     */
    private void showBusInfo(BusPath busPath) {
        if (ROUTE_TYPE_BUS != ROUTE_TYPE) {
            return;
        }
        View busInfoView = findViewById(2131231662);
        busInfoView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(busInfoView, View.VISIBLE);
        ((TextView) findViewById(2131232654)).setText(getBusPathTitle(busPath));
        ((TextView) findViewById(2131232652)).setText(getBusPathDes(busPath));
        ((TextView) findViewById(2131232653)).setText(getBusStations(busPath));
    }

    /**
     * Shared by loadCompate and onDriveRouteSearched, it draws the first drive path from the
     * stored result. Node icons and the multicoloured line are turned off.
     */
    private void showDriveOverlay() {
        if (mDriveRouteResult != null && mDriveRouteResult.getPaths() != null) {
            if (mDriveRouteResult.getPaths().size() > 0) {
                final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
                DriveRouteOverlay routeOverlay = new DriveRouteOverlay(this, aMap, drivePath,
                        mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos());
                routeOverlay.setNodeIconVisibility(false);
                routeOverlay.setColorfulLine(false);
                showOverlay(routeOverlay, drivePath, ROUTE_TYPE_DRIVE);
            } else {
                ToastUtils.showShortToast(this, getResources().getString(2131624047));
            }
        } else {
            ToastUtils.showShortToast(this, getResources().getString(2131624047));
        }
    }


    /**
     * The overlay is removed before it is added, then the map zooms to fit it. The duration label
     * is updated only when an overlay exists.
     */
    private void showOverlay(RouteOverlay routeOverlay, Path path, int type) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
            routeOverlay.addToMap();
            routeOverlay.zoomToSpan();
            showRouteTime(path, type);
        }

    }

    private void showRouteTime(Path path, int type) {
        if (path == null) {
            return;
        }

        // The duration is cut to int before formatting.
        final int duration = (int) path.getDuration();
        final String strDuration = DistanceUtils.getInstance().formatDuration(duration);

        // Each mode's time goes under its own tab.
        if (type == ROUTE_TYPE_BUS) {
            ((TextView) findViewById(2131233181)).setText(strDuration);
        } else if (type == ROUTE_TYPE_DRIVE) {
            ((TextView) findViewById(2131233186)).setText(strDuration);
        } else if (type == ROUTE_TYPE_WALK) {
            ((TextView) findViewById(2131233192)).setText(strDuration);
        }
    }

    /**
     * Follows the same pattern as the bus callback: record the result, defer to loadCompate during
     * the first load, and otherwise draw the first walking path.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        Walk_init = true;
        mWalkRouteResult = result;
        if (!initFlag) {
            loadCompate(3);
            return;
        }

        dismissActionLoading();
        aMap.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final WalkPath walkPath = result.getPaths().get(0);
                    final WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                            result.getStartPos(), result.getTargetPos());
                    showOverlay(walkRouteOverlay, walkPath, ROUTE_TYPE_WALK);
                } else {
                    ToastUtils.showShortToast(this, getResources().getString(2131624047));
                }

            } else {
                ToastUtils.showShortToast(this, getResources().getString(2131624047));
            }
        } else {
            ToastUtils.showShortToast(this, getResources().getString(2131624047));
        }

    }


    /**
     * On later searches the shared map call and a fresh showDriveOverlay redraw the drive route
     * from the new result.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        Drive_init = true;
        mDriveRouteResult = result;
        if (!initFlag) {
            loadCompate(3);
            return;
        }

        dismissActionLoading();
        aMap.clear();
        if (errorCode == 1000) {
            showDriveOverlay();
        } else {
            ToastUtils.showShortToast(this, getResources().getString(2131624047));
        }
    }

    /**
     * Riding routes are never requested here, so this only clears any loading indicator.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
        dismissActionLoading();
    }

    /**
     * The location is converted with convertLocationModel before it becomes the new start point. A
     * null location leaves the previous start point unchanged.
     */
    private void startLocation(final boolean isTurn) {
        Logger.i(TAG, "startLocation  : " + isTurn);
        LocationUtils.newInstance().startClient(this, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel locationModel) {
                if (locationModel != null) {
                    LocationModel amapLocationModel = DistanceUtils.getInstance().convertLocationModel(context, locationModel);
                    // Without a start point the first load sent no search, so it runs again now.
                    boolean searched = mStartPoint != null;
                    mStartPoint = new LatLonPoint(amapLocationModel.getLatitude(), amapLocationModel.getLongitude());
                    Logger.i(TAG, "onReceiveLocation  : ");

                    if (isTurn && !searched) {
                        initRouteInfo();
                    }
                }
            }
        }, TAG);
    }

    /**
     * 获取公交站简单名称(输入为null 返回 "")
     *
     * @param oldBusLineName
     * @return
     */
    public String getSimpleBusLineName(String oldBusLineName) {
        if (oldBusLineName == null) {
            return "";
        }
        return oldBusLineName.replaceAll("\\(.*?\\)", "");
    }

    /**
     * 返回指定公交路线的描述
     *
     * @param path
     */
    public String getBusPathDes(BusPath path) {
        // Gives total time, total distance and walking distance joined by " | ". The float
        // distances are cut to int before formatting.
        if (path == null) {
            return "";
        }
        long second = path.getDuration();
        String duration = DistanceUtils.getInstance().formatDuration((int) second);

        String walkDis = "";
        float distance = path.getDistance();
        walkDis = DistanceUtils.getInstance().formatDistance((int) distance);
        String walkDis2 = "";
        float walkDistance = path.getWalkDistance();
        walkDis2 = DistanceUtils.getInstance().formatDistance((int) walkDistance);
        return duration + " | " + walkDis + " | 步行" + walkDis2;
    }

    /**
     * 返回公交路径标题
     *
     * @param busPath
     * @return
     */
    public String getBusPathTitle(BusPath busPath) {
        // Puts together the lines of each step and any railway legs, in step order.
        if (busPath == null) {
            return "";
        }
        List<BusStep> busSetps = busPath.getSteps();
        if (busSetps == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        StringBuffer lineNames;
        for (BusStep busStep : busSetps) {
            lineNames = new StringBuffer();
            if (busStep.getBusLines().size() > 0) {
                for (RouteBusLineItem lineItem : busStep.getBusLines()) {
                    if (lineItem == null) {
                        continue;
                    }
                    String title = getSimpleBusLineName(lineItem.getBusLineName());
                    lineNames.append(title).append(" / ");
                }
                // The last three characters, " / ", are dropped from the alternatives. For steps
                // with lines "1(x)" and "2" and then "3", this builds "1 / 2 — 3 — ", and the
                // final trim gives "1 / 2 — 3".
                sb.append(lineNames.substring(0, lineNames.length() - 3)).append(" — ");
            }
            if (busStep.getRailway() != null) {
                RouteRailwayItem railway = busStep.getRailway();
                // A railway leg is written as trip(departure - arrival), followed by a
                // three-character " - " separator that the final substring can also remove.
                sb.append(railway.getTrip() + "(" + railway.getDeparturestop().getName() + " - "
                        + railway.getArrivalstop().getName() + ")");
                sb.append(" - ");
            }
        }
        if (sb.length() < 3) {
            return sb.toString();
        }
        return sb.substring(0, sb.length() - 3);
    }


    /**
     * 公交车多个站点
     *
     * @param busPath
     * @return
     */
    public String getBusStations(BusPath busPath) {
        // Lists the stops in order and uses only the first line of each step. Any exception while
        // reading the steps gives an empty string.
        if (busPath == null) {
            return "";
        }
        List<BusStep> busSetps = busPath.getSteps();
        if (busSetps == null || busSetps.size() <= 0) {
            return "";
        }

        try {
            String stations = "";

            String walkStation = "";
            String DepartureStopName = "";
            for (BusStep busStep : busSetps) {
                String station = "";
                if (busStep.getWalk() != null) {
                    float distance = busStep.getWalk().getDistance();
                }

                if (busStep.getBusLine() != null || busStep.getBusLines().size() > 0) {
                    // walkStation holds the previous step's arrival stop. A transfer at the same
                    // stop is therefore not written twice: A→B then B→C gives "A—B—C—".
                    if (!walkStation.equals(busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName())) {
                        station += busStep.getBusLines().get(0).getDepartureBusStation().getBusStationName() + "—";
                    }
                    station += busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName() + "—";
                    walkStation = busStep.getBusLines().get(0).getArrivalBusStation().getBusStationName();
                }

                if (busStep.getRailway() != null) {
                    // DepartureStopName does the same job for railway legs, skipping a departure
                    // stop that repeats the previous arrival.
                    if (!DepartureStopName.equals(busStep.getRailway().getDeparturestop().getName())) {
                        station += busStep.getRailway().getDeparturestop().getName() + "—";
                    }
                    station += busStep.getRailway().getArrivalstop().getName() + "—";
                    DepartureStopName = busStep.getRailway().getArrivalstop().getName();
                }
                if (busStep.getTaxi() != null) {
                    station += "的士 —";
                }
                stations += station;
            }
            if (!StringUtils.isEmpty(stations)) {
                // Cuts the text at the last dash, so "A—B—C—" becomes "A—B—C".
                stations = stations.substring(0, stations.lastIndexOf("—"));
            }
            return stations;
        } catch (Exception e) {
            Logger.e(TAG, "getBusStations  : " + e.getMessage());
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads without prompting again.
        if (requestCode == 100) {
            initLoadRoute(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. On a grant the permission view is hidden and the
        // load runs without a prompt.
        if (requestCode == 103 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                View permissionView = findViewById(2131231865);
                permissionView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(permissionView, View.GONE);
                initLoadRoute(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            this.mapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            this.mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            this.mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * The map's state is also saved in this two-argument overload, which takes a
     * PersistableBundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
        super.onSaveInstanceState(bundle, persistableBundle);
        if (mapView != null) {
            this.mapView.onSaveInstanceState(bundle);
        }
    }

}
