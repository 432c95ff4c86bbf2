/*
 * Shows a 2D AMap map in a resizable layout above a list and lets the user drag or tap to open it
 * to full height or close it. Touch listeners on the handle, the arrow and the list resize the map
 * layout, and on release `expandMap` or `collapseMap` animates it to its end height.
 * Pull-to-refresh is switched off while the map is being dragged and switched on again afterwards.
 * In map-address mode the closed height is half the full height and a location marker is kept at
 * the camera centre; in other modes the closed height is 0. Calls must run in order:
 * `onCreateView` runs `initView2`, then `initMapView`, then `initTouchSlop`, and `setCinemas`
 * needs the `aMap` that `initMapView` obtains.
 */
package com.sollario.mall.movie.page;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cinema.MapMarkerUtils;
import app.cinema.MapUtils;
import app.location.service.DensityUtils;
import app.navigation.city.MovieProvider;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.ValueAnimatorHelper;
import com.sollario.mall.base.widget.mallRefreshLayout.MallRefreshLayout;
import com.sollario.mall.goodbusiness.activity.StoreListActivity;
import com.sollario.mall.movie.model.CinemaMarker;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.view.MapContainerLayout;
import com.sollario.mall.user.activity.MapAddressActivity;

import com.amap.api.maps2d.model.Marker;

import java.util.List;

/**
 * The map starts open: `expanded` is true and `initView2` sets the layout to `mapFullHeight`, so
 * the drag code can rely on the two matching.
 */
public class CinemaMapFragment extends MallBaseFragment {

    /**
     * Attached to both the handle and the arrow. The map follows the finger from the press point,
     * and on release the direction of the last real step chooses whether to open or close.
     */
    public class MapSwitchTouchListener implements View.OnTouchListener {
        /**
         * `lastY` is where `distance` is measured from. It is reset on press and each time a drag
         * hits an end, so movement after the snap counts from the new point.
         */
        private float lastY = 0;
        /**
         * `startY` and `deltaY` follow only the most recent step larger than 1 pixel, so `deltaY`
         * keeps the latest direction of travel.
         */
        private float startY = 0;
        private float deltaY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                float currY = event.getRawY();
                // Raw Y grows downward, so a positive `distance` means the finger has moved down
                // since `lastY`.
                float distance = currY - lastY;
                Logger.i(TAG, "distance:" + distance);

                // Steps of 1 pixel or less are ignored, so a small wobble at release does not flip
                // the direction. Example: `startY` 480 and finger at 500 gives `deltaY` 20 and
                // `startY` 500; a later 500.5 leaves `deltaY` at 20.
                if (Math.abs(currY - startY) > 1) {
                    deltaY = event.getRawY() - startY;
                    startY = event.getRawY();
                }

                // Refresh is switched off on press so the parent refresh layout does not take the
                // gesture. `dragging` gates both the move and the release handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setRefreshEnabled(false);
                    dragging = true;
                    lastY = event.getRawY();
                    startY = currY;
                    deltaY = 0;

                } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (dragging) {
                        RelativeLayout.LayoutParams mapLayoutParams = null;
                        if (mapLayout != null) {
                            mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                        }
                        if (mapLayoutParams != null) {
                            // A drag down acts only while the map is closed and grows the height
                            // from the closed base. Example with full height 570: in normal mode a
                            // distance of 200 gives 200; in map-address mode it gives 200 + 285 =
                            // 485. Once the distance reaches the limit (570, or 285 in map-address
                            // mode), the map snaps fully open.
                            if (distance > 0) {
                                if (!expanded && mapLayout != null) {
                                    int defaultMapHeightTmp;
                                    if (isFromMapAddress()) {
                                        defaultMapHeightTmp = mapFullHeight / 2;
                                        // The pin has to be placed again whenever the map's height
                                        // changes, because its screen position comes from the
                                        // map's projection.
                                        updateLocationMarker();
                                    } else {
                                        defaultMapHeightTmp = mapFullHeight;
                                    }

                                    if (distance < defaultMapHeightTmp) {
                                        if (isFromMapAddress()) {
                                            mapLayoutParams.height = (int) distance + mapFullHeight / 2;
                                        } else {
                                            mapLayoutParams.height = (int) distance;
                                        }
                                    } else {
                                        // On the snap, the reference point moves to the current
                                        // finger position, the handle appears, the arrow points
                                        // down and listeners hear `onExpanded`.
                                        mapLayoutParams.height = mapFullHeight;
                                        lastY = currY;

                                        if (handleView != null) {
                                            handleView.setVisibility(View.VISIBLE);
                                        }
                                        if (arrowView != null) {
                                            arrowView.setImageResource(R.drawable.shape_down);
                                            arrowView.setVisibility(View.VISIBLE);
                                        }

                                        setExpanded(true);
                                    }
                                    if (mapLayout != null) {
                                        mapLayout.setLayoutParams(mapLayoutParams);
                                    }
                                }
                            } else if (distance < 0) {
                                // A drag up acts only while the map is open. In normal mode, full
                                // height 570 and distance -200 give 370. In map-address mode the
                                // height never goes below 285: a distance of -300 gives 285.
                                if (expanded && mapLayout != null) {
                                    if (distance >= -mapFullHeight) {
                                        if (isFromMapAddress()) {
                                            if (distance >= -mapFullHeight / 2) {
                                                mapLayoutParams.height = (int) (mapFullHeight + distance);
                                            } else {
                                                mapLayoutParams.height = mapFullHeight / 2;
                                            }

                                            updateLocationMarker();
                                        } else {
                                            mapLayoutParams.height = (int) (mapFullHeight + distance);
                                        }
                                    } else {
                                        mapLayoutParams.height = isFromMapAddress() ? mapFullHeight / 2 : 0;
                                        lastY = currY;

                                        if (handleView != null) {
                                            handleView.setVisibility(View.GONE);
                                        }
                                        if (arrowView != null) {
                                            arrowView.setImageResource(R.drawable.shape_top);
                                            arrowView.setVisibility(View.VISIBLE);
                                        }

                                        setExpanded(false);
                                    }
                                    if (mapLayout != null) {
                                        mapLayout.setLayoutParams(mapLayoutParams);
                                    }
                                }
                                Logger.i(TAG, "mapLayoutParams.height:" + mapLayoutParams.height);
                            }
                        }
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    // On release or cancel, a positive last step animates the map open and a
                    // negative one animates it closed; a zero step leaves the height where the
                    // finger left it.
                    if (dragging) {
                        if (deltaY > 0) {
                            expandMap();
                        } else if (deltaY < 0) {
                            collapseMap();
                        }
                    }
                    // This runs after `collapseMap`, which switches refresh off, so refresh ends
                    // up switched on after every release.
                    setRefreshEnabled(true);
                    dragging = false;
                }
            } catch (Exception e) {
                Logger.e(TAG, "mapSwitchTouch Exception:" + e);
            }
            // Always consumes the event, so the handle or arrow keeps getting the rest of the
            // gesture.
            return true;
        }
    }

    /**
     * Pulling down on a list that is scrolled to its top while the map is closed drags the map
     * open through `dragMapHeight`. The return value reports whether the finger has moved past
     * `touchSlop` from where the gesture started.
     */
    public class MapPullTouchListener implements View.OnTouchListener {
        private float downY = 0;
        private float downX = 0;
        private float lastY = 0;
        private float deltaY;
        private boolean atListTop = true;
        private boolean touchStarted = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                // `atListTop` is worked out again on every event. It is true only when a
                // `LinearLayoutManager` shows item 0 completely. Any other layout manager counts
                // as not at top, and a view that is not a `RecyclerView` counts as at top.
                if (v instanceof RecyclerView) {
                    RecyclerView.LayoutManager manager = ((RecyclerView) v).getLayoutManager();
                    if (manager != null && manager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                        if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                            atListTop = true;
                        } else {
                            atListTop = false;
                        }
                    } else {
                        atListTop = false;
                    }
                } else {
                    //其他情况，ATList暂定为true
                    atListTop = true;
                }

                float currY = event.getRawY();
                // Here `distance` is the total travel from the gesture start `downY`, while
                // `deltaY` is the latest step of more than 1 pixel measured from `lastY`.
                float distance = currY - downY;

                if ((Math.abs(currY - lastY)) > 1) {
                    deltaY = event.getRawY() - lastY;
                    lastY = event.getRawY();
                }

                if (atListTop && !expanded && mapLayout != null) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            // If this branch never saw the press, the first move starts the
                            // gesture at the current point, with a distance of 0 for this event.
                            if (!touchStarted) {
                                downY = event.getRawY();
                                downX = event.getRawX();
                                touchStarted = true;
                                distance = 0;
                                //禁止下拉刷新
                                setRefreshEnabled(false);
                            }
                            // Pulling up returns false so the list can scroll. Pulling down on a
                            // downward step drags the map.
                            if (distance < 0 && deltaY < 0) {
                                return false;
                            } else if (distance > 0 && deltaY > 0) {
                                dragMapHeight(event, downY);
                            } else {
                                RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                                if (mapLayoutParams != null && mapLayoutParams.height > 0) {
                                    expandMap();
                                    touchStarted = false;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            downX = event.getRawX();
                            touchStarted = true;
                            distance = 0;
                            //禁止下拉刷新
                            setRefreshEnabled(false);
                            break;
                        // On lift, `dragMapHeight` settles the map open or closed from the total
                        // pull.
                        case MotionEvent.ACTION_UP:
                            dragMapHeight(event, downY);
                            touchStarted = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancel that arrives when no gesture was started is consumed at
                            // once without touching the map.
                            if (!touchStarted) {
                                return true;
                            } else {
                                dragMapHeight(event, downY);
                                touchStarted = false;
                            }
                            break;
                    }

                    // Returns false while both the vertical travel and the horizontal travel are
                    // under `touchSlop`, so taps reach the view. Example: `touchSlop` 24 with 10
                    // px down and 5 px across returns false.
                    int deltaX = (int) Math.abs(event.getRawX() - downX);
                    if (Math.abs(distance) < touchSlop && deltaX < touchSlop) {
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    // When the list is not at its top, or the map is open, this listener only
                    // records the gesture start and never resizes the map.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            if (!touchStarted) {
                                downY = event.getRawY();
                                downX = event.getRawX();
                                touchStarted = true;
                                distance = 0;
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            downX = event.getRawX();
                            touchStarted = true;
                            distance = 0;
                            break;
                        case MotionEvent.ACTION_UP:
                            touchStarted = false;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            touchStarted = false;
                            break;
                    }
                    // For the cinema container view this listener never consumes the event.
                    if (R.id.activity_cinema_container == v.getId()) {
                        return false;
                    }

                    int deltaX = (int) Math.abs(event.getRawX() - downX);
                    if (Math.abs(distance) < touchSlop && deltaX < touchSlop) {
                        return false;
                    } else {
                        return true;
                    }
                }
            } catch (Exception e) {
                Logger.e("CinemaMapTouchListener", "CinemaMapTouchListeneronTouch Exception:" + e);
            }

            // Reached only when an exception was caught.
            return false;
        }
    }

    private static final String TAG = "CinemaMapFragment";
    private MapView mapView;
    private AMap aMap;
    private CameraChangeListener cameraListener;
    private MapStateListener stateListener;
    /**
     * In store-list mode this flag is never set, so it stays false.
     */
    private boolean zoomedIn = false;  //地图缩放级别是否大于14
    /**
     * Read by both touch listeners and by `dragMapHeight` to decide whether a pull opens or closes
     * the map.
     */
    private boolean expanded = true;
    private boolean dragging = false;  //是否正在拖拽折叠地图
    /**
     * Set in `initView2` to 200 dp in map-address mode and 190 dp otherwise. Both animation
     * durations divide by it, so it must be set before any expand or collapse.
     */
    private int mapFullHeight = 0;           //展开状态下地图默认高度
    private int animationDuration = 200;  //默认动画时间200毫秒
    /**
     * 20 px until `onCreateView` replaces it with 8 dp converted to pixels.
     */
    private int touchSlop = 20;
    private RelativeLayout mapLayout;
    /**
     * Kept so a marker click can pass the full list to the map activity.
     */
    private List<CinemaItem> cinemaItems;
    private MapMarkerUtils helper;
    /**
     * Built by `setCinemas`. The marker-click handler looks up the tapped marker's index in this
     * list.
     */
    private List<CinemaMarker> markers;
    /**
     * Read from the `Key_from` argument and compared with `StoreListActivity.TAG` and
     * `MapAddressActivity.TAG` to choose the mode.
     */
    private String fromPage;
    private MallRefreshLayout refreshLayout;
    private MapContainerLayout mapContainerLayout;
    private ImageView arrowView;
    private ImageView handleView;
    private boolean showLocation;
    /**
     * Created by `addLocationMarker`. `updateLocationMarker` moves it to the screen point of the
     * camera target.
     */
    private Marker locationMarker;
    private Handler handler;
    /**
     * Only `initView2` reads this, so it must be set before the view is created. The handle's
     * touch listener is bound even when the handle is hidden.
     */
    private boolean dragEnabled = true;

    /**
     * `setExpanded` calls these on every state change. `expandMap` and `collapseMap` call
     * `setExpanded` on each frame past 0.95, so one animation can fire a callback more than once.
     */
    public interface MapStateListener {
        void onExpanded();

        void onCollapsed();
    }

    /**
     * Created on first use. All marker calls share this one instance, so the store icon set in
     * `initMapView` applies to markers added later.
     */
    private MapMarkerUtils getOverlayHelper() {
        if (helper == null) {
            helper = new MapMarkerUtils();
        }
        return helper;
    }

    /**
     * Fired from `onCameraChangeFinish`, once the camera stops moving.
     */
    public interface CameraChangeListener {
        void onCameraChanged(CameraPosition cameraPosition);
    }

    private void bindHandleTouch() {
        handleView.setOnTouchListener(new MapSwitchTouchListener());
    }

    private void initTouchSlop() {
        // Runs after `initMapView` in `onCreateView`, so any touch before then uses the default of
        // 20.
        touchSlop = DensityUtils.dip2px(context, 8);
    }

    private void setupMapListeners() {
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Once the map has loaded, this shows whatever markers `setCinemas` has built so
                // far.
                getOverlayHelper().showAllMarkers(aMap, markers);
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Markers are rebuilt only when the zoom crosses 14. Example in normal mode: going
                // from 13 to 15 sets `zoomedIn` and re-adds the markers with true, and further
                // changes above 14 do nothing until zoom drops to 14 or below. In store-list mode
                // `zoomedIn` stays false, so every change above 14 re-adds the markers.
                if (cameraPosition != null
                        && cameraPosition.zoom > 14) {
                    if (!zoomedIn) {
                        if (!StoreListActivity.TAG.equals(fromPage)) {
                            zoomedIn = true;
                        }
                        if (StoreListActivity.TAG.equals(fromPage)) {
                            getOverlayHelper().addMarkers(context, aMap, markers, 0, 2, zoomedIn);
                        } else {
                            getOverlayHelper().addMarkers(context, aMap, markers, 0, 1, zoomedIn);
                        }
                    }
                } else {
                    if (zoomedIn) {
                        if (!StoreListActivity.TAG.equals(fromPage)) {
                            zoomedIn = false;
                        }
                        if (StoreListActivity.TAG.equals(fromPage)) {
                            getOverlayHelper().addMarkers(context, aMap, markers, 0, 2, zoomedIn);
                        } else {
                            getOverlayHelper().addMarkers(context, aMap, markers, 0, 1, zoomedIn);
                        }
                    }
                }
            }


            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (cameraListener != null) {
                    cameraListener.onCameraChanged(cameraPosition);
                }
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // In store-list and map-address modes this returns false, which leaves the tap to
                // the map's default marker handling.
                if (StoreListActivity.TAG.equals(fromPage)
                        || MapAddressActivity.TAG.equals(fromPage)) {
                    return false;
                }
                // Other modes open the map activity at the tapped cinema's index with the current
                // camera position, and return true to consume the tap.
                int index = getOverlayHelper().getMarkCinemaId(marker, markers);
                MovieProvider.getInstance().toMapActivity(
                        getActivity(),
                        mapView,
                        aMap.getCameraPosition(),
                        cinemaItems,
                        index,
                        1
                );
                return true;
            }
        });
    }

    private void initMapView(Bundle savedInstanceState) {
        // The `MapView` must get `onCreate` with the saved state before `getMap` is called.
        mapView = rootView.findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        // The map is set up on the UI thread before the view is returned, so aMap is ready for
        // setCinemas; listeners are attached before the first camera move, so they hear its end.
        new Runnable() {
            @Override
            public void run() {
                aMap = mapView.getMap();
                setupMapListeners();
                MapUtils.getInstance().initMapAt(context, aMap, null, 0);

                // The icon is set before `locateAndShowMarkers`, so store-list and map-address
                // markers use `ic_store`. This needs `fromPage`, which `initView2` has already
                // read.
                if (StoreListActivity.TAG.equals(fromPage) || isFromMapAddress()) {
                    getOverlayHelper().setMarkerIconRes(R.drawable.ic_store);
                }
                getOverlayHelper().locateAndShowMarkers(context, aMap);
                // `runOnUiThread` runs at once when already on the UI thread. `setShowLocation`
                // must be called before the view is created for this to happen.
                if (showLocation) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addLocationMarker();
                            }
                        });
                    }
                }
            }
        }.run();
    }

    private boolean isFromMapAddress() {
        return MapAddressActivity.TAG.equals(fromPage);
    }


    /**
     * Acts only while the map is closed. On a move the height follows the total pull, but only
     * while the pull exceeds the current height, so the map never shrinks during the pull. Example
     * with full height 570: a pull of 100 gives 100, a later 80 is ignored, and 600 snaps to 570,
     * sets the map open and switches refresh back on.
     */
    private void dragMapHeight(MotionEvent event, float downY) {
        try {
            if (!expanded) {
                if (mapLayout == null) {
                    return;
                }
                RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
                if (mapLayoutParams == null) {
                    return;
                }
                float pullDownY = event.getRawY() - downY;

                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    if (pullDownY > 0 && pullDownY > mapLayoutParams.height) {
                        if (pullDownY < mapFullHeight) {
                            mapLayoutParams.height = (int) pullDownY;
                        } else {
                            mapLayoutParams.height = mapFullHeight;

                            if (handleView != null) {
                                handleView.setVisibility(View.VISIBLE);
                            }
                            if (arrowView != null) {
                                arrowView.setImageResource(R.drawable.shape_down);
                                arrowView.setVisibility(View.VISIBLE);
                            }

                            setExpanded(true);
                            setRefreshEnabled(true);
                        }
                        if (mapLayout != null) {
                            mapLayout.setLayoutParams(mapLayoutParams);
                        }
                    }
                } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                    // On release or cancel, a map that is partly open animates open if the pull
                    // ended below its start, and closed otherwise. A map at height 0 is left as it
                    // is.
                    if (mapLayoutParams.height > 0) {
                        if (pullDownY > 0) {
                            expandMap();
                        } else {
                            collapseMap();
                        }
                    }
                    setRefreshEnabled(true);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "mapClosePullDown Exception:" + e);
        }

    }

    /**
     * The mode string is stored under `Key_from` and read back in `initView2`.
     */
    public static CinemaMapFragment newInstance(String from) {
        CinemaMapFragment cinemaMapFragment = new CinemaMapFragment();
        Bundle args = new Bundle();
        args.putString("Key_from", from);
        cinemaMapFragment.setArguments(args);
        return cinemaMapFragment;
    }

    private void expandMap() {
        if (mapLayout != null) {
            final RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            if (mapLayoutParams != null) {
                final int startHeight = mapLayoutParams.height;
                // The duration scales with the distance still to go, in integer arithmetic.
                // Example: 200 ms, full 570, start 285 gives 200 × 285 / 570 = 100 ms, and an
                // already open map gives 0.
                final int diffHight = mapFullHeight - startHeight;
                //动画时间根据滑动距离而定
                int mApDuration = animationDuration * diffHight / mapFullHeight;
                ValueAnimatorHelper animatorHelper = new ValueAnimatorHelper();
                animatorHelper.setRange(0, 1, mApDuration);
                animatorHelper.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
                    @Override
                    public void onUpdate(float animatedValue) {
                        // Past 0.95 the height snaps to full and the open state is applied. Below
                        // that it moves in a straight line: start 285 at 0.5 gives 285 + 142 =
                        // 427.
                        if (animatedValue > 0.95) {
                            mapLayoutParams.height = mapFullHeight;

                            updateLocationMarker();

                            if (handleView != null) {
                                handleView.setVisibility(View.VISIBLE);
                            }
                            if (arrowView != null) {
                                arrowView.setImageResource(R.drawable.shape_down);
                                arrowView.setVisibility(View.VISIBLE);
                            }

                            setExpanded(true);
                        } else {
                            mapLayoutParams.height = (int) (startHeight + diffHight * animatedValue);

                            updateLocationMarker();
                        }

                        if (mapLayout != null) {
                            mapLayout.setLayoutParams(mapLayoutParams);
                        }
                    }
                });

                animatorHelper.startRangeAnimation();
            }
            // Refresh is switched on as soon as the animation starts, not when it ends.
            setRefreshEnabled(true);
        }
    }

    /**
     * Acts only in map-address mode. The repositioning is posted to the handler so it runs after
     * the new layout height is applied. It puts the marker at the camera target's screen point,
     * raised 27 pixels.
     */
    private void updateLocationMarker() {
        if (!isFromMapAddress()) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != locationMarker) {
                    LatLng target = aMap.getCameraPosition().target;
                    Point targetPoint = aMap.getProjection().toScreenLocation(target);
                    locationMarker.setPositionByPixels(targetPoint.x, targetPoint.y - 27);
                }
            }
        });
    }

    private void setExpanded(boolean expand) {
        // Notifies the listener on every call, even when the state does not change.
        this.expanded = expand;

        if (stateListener != null) {
            if (expand) {
                stateListener.onExpanded();
            } else {
                stateListener.onCollapsed();
            }
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        // In map-address mode the refresh layout is never switched on or off.
        if (refreshLayout != null && !isFromMapAddress()) {
            refreshLayout.setEnableRefresh(enabled);
        }
    }

    private void collapseMap() {
        if (mapLayout != null) {
            final RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
            if (mapLayoutParams != null) {
                int startHeight = mapLayoutParams.height;
                int mApDuration;

                //动画时间跟滑动距离成正比
                if (isFromMapAddress()) {
                    int factHeight = startHeight - mapFullHeight / 2;
                    mApDuration = animationDuration * factHeight / mapFullHeight / 2;
                    startHeight = factHeight;
                } else {
                    // In normal mode the duration scales with the current height: start 570 gives
                    // 200 ms, and at 0.5 the height is 285.
                    mApDuration = animationDuration * startHeight / mapFullHeight;
                }

                ValueAnimatorHelper animatorHelper = new ValueAnimatorHelper();
                animatorHelper.setRange(0, 1, mApDuration);
                final int finalStartHeight = startHeight;
                animatorHelper.setOnUpdateListener(new ValueAnimatorHelper.OnUpdateListener() {
                    @Override
                    public void onUpdate(float animatedValue) {
                        if (animatedValue > 0.95) {
                            if (isFromMapAddress()) {
                                mapLayoutParams.height = mapFullHeight / 2;

                                updateLocationMarker();
                            } else {
                                mapLayoutParams.height = 0;
                            }

                            if (handleView != null) {
                                handleView.setVisibility(View.GONE);
                            }
                            if (arrowView != null) {
                                arrowView.setImageResource(R.drawable.shape_top);
                                arrowView.setVisibility(View.VISIBLE);
                            }

                            setExpanded(false);
                        } else {
                            mapLayoutParams.height = (int) (finalStartHeight * (1 - animatedValue))
                                    + (isFromMapAddress() ? mapFullHeight / 2 : 0);

                            updateLocationMarker();
                        }

                        if (mapLayout != null) {
                            mapLayout.setLayoutParams(mapLayoutParams);
                        }
                    }
                });
                animatorHelper.startRangeAnimation();
            }
            // Refresh is switched off as soon as the animation starts. A release in
            // `MapSwitchTouchListener` switches it back on right after this.
            setRefreshEnabled(false);
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            // The no-argument `Handler` binds to the looper of the thread that first calls this.
            handler = new Handler();
        }
        return handler;
    }

    @Override
    public void initView2() {
        super.initView2();

        if (getArguments() != null) {
            fromPage = getArguments().getString("Key_from");
        }

        if (isFromMapAddress()) {
            mapFullHeight = DensityUtils.dip2px(context, 200);
        } else {
            mapFullHeight = DensityUtils.dip2px(context, 190);
        }
        Logger.i(TAG, "defaultMapHeight:" + mapFullHeight);

        mapContainerLayout = rootView.findViewById(R.id.map_container);
        // The container gets the refresh layout here or in `setRefreshLayout`, whichever of the
        // two runs last.
        if (refreshLayout != null && mapContainerLayout != null) {
            mapContainerLayout.setRefreshLayoutAndTag(refreshLayout, fromPage);
        }

        mapLayout = (RelativeLayout) rootView.findViewById(R.id.layout_map);
        handleView = rootView.findViewById(R.id.handle_view);
        // Sets the map to full height so it matches the starting value of `expanded`.
        RelativeLayout.LayoutParams mapLayoutParams = (RelativeLayout.LayoutParams) mapLayout.getLayoutParams();
        if (mapLayoutParams != null) {
            mapLayoutParams.height = mapFullHeight;
            mapLayout.setLayoutParams(mapLayoutParams);
        }
        if (!dragEnabled) {
            handleView.setVisibility(View.GONE);
        }
        bindHandleTouch();
    }

    public void setCameraListener(CameraChangeListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setArrowView(ImageView arrowView) {
        this.arrowView = arrowView;
        if (arrowView != null) {
            arrowView.setVisibility(View.VISIBLE);
            // The arrow gets its own `MapSwitchTouchListener`, so its tracking state is separate
            // from the handle's.
            arrowView.setOnTouchListener(new MapSwitchTouchListener());
        }
    }

    public void setShowLocation(boolean showLocation) {
        this.showLocation = showLocation;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setStateListener(MapStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setRefreshLayout(MallRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;

        if (refreshLayout != null && mapContainerLayout != null) {
            mapContainerLayout.setRefreshLayoutAndTag(refreshLayout, fromPage);
        }
    }

    /**
     * Needs the `aMap` from `initMapView`, so call it only after `onCreateView`. Store-list mode
     * passes 2 where other modes pass 0. The new markers replace the list that zoom changes and
     * marker clicks use.
     */
    public void setCinemas(List<CinemaItem> cinemas) {
        this.cinemaItems = cinemas;
        if (StoreListActivity.TAG.equals(fromPage)) {
            markers = getOverlayHelper().addMarkersFromItems(context, aMap, cinemas, 0, 2, zoomedIn);
        } else {
            markers = getOverlayHelper().addMarkersFromItems(context, aMap, cinemas, 0, 0, zoomedIn);
        }
        getOverlayHelper().showAllMarkers(aMap, markers);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is recreated, the same root is detached from its old parent and returned
        // without running setup again.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // The first time through, the layout is inflated and set up in order: `initView2`
            // reads the mode and sizes, `initMapView` obtains the map, and `initTouchSlop`
            // converts the slop.
            rootView = inflater.inflate(R.layout.fragment_cinema_map, null);
            initView2();
            initMapView(savedInstanceState);
            initTouchSlop();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Each lifecycle callback is passed on to the `MapView`, which needs these calls to manage
        // its own resources and state.
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        if (mapView != null) {
            // The map resumes from the base fragment's `onResume2` hook, not from `onResume`.
            mapView.onResume();
        }
    }

    public void addLocationMarker() {
        // The marker is anchored at its centre. Its position comes only from
        // `updateLocationMarker`, which moves it only in map-address mode.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f).
                        icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromResource(R.drawable.home_location));

        locationMarker = aMap.addMarker(markerOptions);
        updateLocationMarker();
    }
}
