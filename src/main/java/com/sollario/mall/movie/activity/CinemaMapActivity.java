/*
 * Shows a set of cinemas as markers on a map, with a card at the bottom describing the selected
 * cinema. initView reads a MapTransition from the launching intent and picks the starting cinema
 * id. It centres the map on the camera that was passed in, places the markers, and registers three
 * map callbacks: one redraws markers when zoom crosses 14, one rebuilds the camera over the
 * selected cinema, and one handles marker clicks. getCinema writes the shared selectCinema and
 * selectindex fields, which showCinema and onClick then read. The lifecycle overrides pass through
 * to mapView only when it is non-null.
 */
package com.sollario.mall.movie.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.utils.PriceFormatter;
import com.sollario.mall.movie.model.MapTransition;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import java.util.List;

import app.util.StringUtils;

import app.cinema.DistanceUtils;
import app.cinema.MapMarkerUtils;
import app.cinema.MapUtils;

import app.statusbar.StatusBarUtils;
import app.navigation.city.MovieProvider;

public class CinemaMapActivity extends MallBaseActivity implements View.OnClickListener {
    public static final String TAG = "CinemaMapActivity";
    public int parent_top;
    /**
     * 跳转动画
     * 缩放 平移
     */
    private final long Animation_Time = 3000;

    /**
     * Callers must put a Bundle under this intent key, with the MapTransition stored inside it
     * under Data_Key.
     */
    public static final String Data_Key_Bundle = "data_key_bundle";

    public static final String Data_Key = "data_key";

    private MapView mapView;
    private AMap aMap;
    private MapTransition mapTransition;

    //底部影院
    private CinemaItem selectCinema;
    /**
     * Zero-based position of selectCinema in the list; the card shows it plus one.
     */
    private int selectindex;
    private TextView tv_cinema_num;
    private TextView tv_cinema_name;
    private TextView tv_cinema_addr;
    private TextView tv_cinema_price;
    private TextView tv_cinema_dist;
    private ImageView iv_cinema_flag;
    private MapMarkerUtils mapMakerUtils;

    /**
     * True while markers are drawn with cinema names. Because it flips only when zoom crosses 14,
     * markers are redrawn once per crossing rather than on every camera change.
     */
    private boolean isShowCinemaName_map=false;
    /**
     * Copied from MapTransition.getFromType(). A value of 1 blanks the card number and does not
     * fall back to the first cinema.
     */
    private int showType;
    /**
     * Set in initView and updated on marker click. The zoom callback always redraws markers with this id.
     */
    private int selectcinemaId=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_movie_activity_cinema_map);
        StatusBarUtils.setLightStatusBar(this, true);
        mapView = findViewById(R.id.map_cinema);
        // mapView receives the saved state before the map is fetched, and before initView runs,
        // because initView needs aMap.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        Logger.i(TAG, "initView  : ");
        ((TextView) findViewById(R.id.rightText)).setText("查找影院");
        Bundle bundle = getIntent().getBundleExtra(Data_Key_Bundle);
        mapTransition = (MapTransition) bundle.getParcelable(Data_Key);
        if (mapTransition == null) {
            showErrorView("");
            return;
        }
        // The map rect is checked even though initView never reads it, because Animation() does.
        // An empty cinema list also shows the error view, and in that case no listener or card
        // view is set up.
        if (mapTransition.getCameraPosition() == null || mapTransition.getMapRect() == null || mapTransition.getCinemaList() == null || mapTransition.getCinemaList().size() <= 0) {
            showErrorView("");
            return;
        }
        showType = mapTransition.getFromType();
        CameraPosition cameraPosition = mapTransition.getCameraPosition();
        List<CinemaItem> cinemaList = mapTransition.getCinemaList();
        // With showType 1 and an id of 0, the id stays 0, so usually no cinema matches and no card
        // appears. For any other type, an id of 0 falls back to the first cinema; for ids [101,
        // 205] that gives 101.
        if (showType == 1) {
            selectcinemaId = mapTransition.getCinemaId() == 0 ? 0 : mapTransition.getCinemaId();
        } else {
            selectcinemaId = mapTransition.getCinemaId() == 0 ? cinemaList.get(0).getCinemaId() : mapTransition.getCinemaId();
        }
        // The selection is filled in early so the recentring callback can use it. showCinema at
        // the end repeats the lookup and fills the card.
        getCinema(cinemaList, selectcinemaId);

        MapUtils.getInstance().initMapAt(this, aMap, cameraPosition.target, cameraPosition.zoom);
        getMapMakerUtils().locateAndShowMarkers(this, aMap);
        // The marker list is kept as a final local so every callback below redraws from the same
        // list.
        final List markers = getMapMakerUtils().addMarkersFromItems(this, aMap, cinemaList, selectcinemaId, showType, isShowCinemaName_map);


        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Only a strict zoom above 14 shows names. Moving from 13 to 15 flips the flag and
                // redraws once, while 16 does nothing more. Returning to exactly 14 flips it back.
                if (cameraPosition != null && cameraPosition.zoom > 14.0f) {
                    if (!isShowCinemaName_map) {
                        isShowCinemaName_map = true;
                        getMapMakerUtils().addMarkers(CinemaMapActivity.this, aMap, markers, selectcinemaId, showType, isShowCinemaName_map);
                    }
                } else if (isShowCinemaName_map) {
                    isShowCinemaName_map = false;
                    getMapMakerUtils().addMarkers(CinemaMapActivity.this, aMap, markers, selectcinemaId, showType, isShowCinemaName_map);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // With no selection or an empty GPS address, it falls back to the camera passed in
                // by the caller.
                if (selectCinema == null || StringUtils.isEmpty(selectCinema.getGpsAddress())) {
                    aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(cameraPosition));
                } else {
                    // The cinema's GPS string is parsed into a LatLng, and the caller's zoom is
                    // kept.
                    LatLng parseCinemaLocation = DistanceUtils.getInstance().parseCinemaLocation(selectCinema.getGpsAddress());
                    CameraPosition camera = CameraPosition.builder()
                            .zoom(cameraPosition.zoom)
                            .target(parseCinemaLocation).build();//定位影院中心点
                    aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(camera));
                }
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.amap.api.maps2d.model.Marker marker) {
                try {
                    Logger.i(TAG, "onMarkerClick  : " + aMap.getMapScreenMarkers().size());
                    // The clicked marker is matched against the shared marker list to find its
                    // cinema id. Markers are redrawn with that id highlighted, and the card is
                    // updated.
                    int markCinemaId = getMapMakerUtils().getMarkCinemaId(marker, markers);
                    selectcinemaId = markCinemaId;
                    getMapMakerUtils().addMarkers(CinemaMapActivity.this, aMap, markers, markCinemaId, showType, isShowCinemaName_map);
                    showCinema(cinemaList, markCinemaId);
                } catch (Exception e) {
                    Logger.e(TAG, "onMarkerClick  : " + e.getMessage());
                }
                return true;
            }
        });

        ((TextView) findViewById(R.id.rightText)).setText("查找影院");
        findViewById(R.id.leftBack).setOnClickListener(this);
        findViewById(R.id.ll_fild).setOnClickListener(this);
        this.tv_cinema_num = (TextView) findViewById(R.id.tv_cinema_num);
        // The name goes into the view with id tv_cinema_address, and the address into
        // tv_cinema_content.
        this.tv_cinema_name = (TextView) findViewById(R.id.tv_cinema_address);
        this.tv_cinema_addr = (TextView) findViewById(R.id.tv_cinema_content);
        this.tv_cinema_price = (TextView) findViewById(R.id.tv_cinema_price);
        this.tv_cinema_dist = (TextView) findViewById(R.id.tv_cinema_dist);
        this.iv_cinema_flag = (ImageView) findViewById(R.id.iv_cinema_flag);
        // Runs only after all card views are bound, because showCinema writes to them.
        showCinema(cinemaList, selectcinemaId);
    }

    /**
     * Waits for the first layout pass, then removes its own listener so the setup runs only once.
     * The removal call differs by API level.
     */
    private void Animation() {
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                Rect rect = new Rect();
                mapView.getGlobalVisibleRect(rect);
                Logger.i(TAG, "onGlobalLayout  : " + rect.top);
                Logger.i(TAG, "onGlobalLayout  : " + rect.bottom);
                Rect mapRect = mapTransition.getMapRect();

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Places mapView at the caller's map top, measured relative to its own on-screen
                // top, and at the caller's map height.
                layoutParams.topMargin = mapRect.top - rect.top;
                layoutParams.height = mapTransition.getMapHeight();
                mapView.setLayoutParams(layoutParams);

                // The translation moves the centre from the caller's map to this view's centre.
                // For rect 100..1700 the target is 900; for mapRect.top 300 and height 400 the
                // start is 500, giving translationY 400.
                int desBottom = ((rect.bottom - rect.top) / 2) + rect.top;
                int startBottom = (mapTransition.getMapHeight() / 2) + mapRect.top;
                Logger.i(TAG, "onGlobalLayout  : " + startBottom + " / " + desBottom);

                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mapView, "translationY", desBottom - startBottom);

                // With a visible height of 1600 and a map height of 400, the scale ends at 4.
                float ratio = (rect.bottom - rect.top) / mapTransition.getMapHeight();
                Logger.i(TAG, "onGlobalLayout  : " + ratio);

                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mapView, "scaleY", 1.0f, ratio);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(anim1, anim2);
                animatorSet.setDuration(Animation_Time);
                animatorSet.start();
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        Logger.i(TAG, "onAnimationEnd  : ");
                        View viewById = findViewById(2131231695);
                        viewById.setVisibility(View.VISIBLE);
                    }
                });
                anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Logger.i(TAG, "onAnimationUpdate  : ");
                        // Each scale step invalidates mapView so it redraws during the animation.
                        mapView.invalidate();
                    }
                });
            }
        });
    }

    /**
     * Created lazily, so every marker call in this activity shares one MapMarkerUtils.
     */
    private MapMarkerUtils getMapMakerUtils() {
        if (mapMakerUtils == null) {
            mapMakerUtils = new MapMarkerUtils();
        }
        return mapMakerUtils;

    }


    private void showCinema(List<CinemaItem> cinemaList, int cinemaId) {
        getCinema(cinemaList, cinemaId);
        // If no cinema matched, the card keeps whatever visibility it already had.
        if (selectCinema == null) {
            return;
        }
        findViewById(R.id.layout_cinema_selected).setVisibility(View.VISIBLE);
        // Only an isVisited of exactly 1 shows the icon; any other value clears the image.
        if (selectCinema.getIsVisited() == 1) {
            iv_cinema_flag.setImageResource(R.drawable.icon_already_see2x);
        } else {
            iv_cinema_flag.setImageBitmap(null);
        }
        // Shows a 1-based number, so index 2 becomes "3". It is blank when showType is 1.
        tv_cinema_num.setText(showType == 1 ? "" : (selectindex + 1) + "");
        tv_cinema_name.setText(selectCinema.getName());
        tv_cinema_addr.setText(selectCinema.getAddress());
        // The price view is shown only for a positive low price. Zero or less clears the text and
        // hides the view.
        if (selectCinema.getLowPrice() > 0) {
            tv_cinema_price.setVisibility(View.VISIBLE);
            tv_cinema_price.setText(PriceFormatter.getInstance().formatPrice(selectCinema.getLowPrice(), 10, 15, "起"));
        } else {
            tv_cinema_price.setText("");
            tv_cinema_price.setVisibility(View.GONE);
        }
        // Distance is shown in kilometres only when the meter value is positive; otherwise the
        // view is hidden.
        if (selectCinema.getDistanceMeter() > 0) {
            tv_cinema_dist.setVisibility(View.VISIBLE);
            tv_cinema_dist.setText(DistanceUtils.getInstance().formatKm(selectCinema.getDistanceMeter()) + "km");
        } else {
            tv_cinema_dist.setText("");
            tv_cinema_dist.setVisibility(View.GONE);
        }

    }


    /**
     * A linear scan with no early exit, so the last matching entry wins. With no match,
     * selectCinema and selectindex keep their previous values.
     */
    private void getCinema(List<CinemaItem> cinemaList, int id) {
        for (int i = 0; i < cinemaList.size(); i++) {
            if (id == cinemaList.get(i).getCinemaId()) {
                selectindex = i;
                selectCinema = cinemaList.get(i);
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftBack:
                finish();
                break;
            case R.id.ll_fild:

                // Opens the schedule only for a selected cinema whose id is not 0, passing the id
                // as a string.
                if (selectCinema != null && selectCinema.getCinemaId() != 0) {
                    MovieProvider.getInstance().toCinemaSchedule(this, "", selectCinema.getCinemaId() + "", null, null);
                }

                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // These lifecycle calls run only when mapView is non-null. mapView is set in onCreate
        // before initView.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            // aMap is cleared before mapView.onDestroy() runs.
            aMap = null;
            mapView.onDestroy();
        }
    }


}
