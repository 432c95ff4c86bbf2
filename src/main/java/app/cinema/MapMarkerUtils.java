/*
 * Draws cinema locations and the user's own position as markers on an AMap 2D map, and keeps the
 * two kinds of marker in step. Cinema data comes in as CinemaItem lists, is parsed into
 * CinemaMarker coordinates by toCinemaMarkers, and is drawn by addMarkers. The same list is later
 * used by getMarkCinemaId to map a tapped marker back to a cinema, and by showAllMarkers to fit
 * the camera around every cinema. The position marker is tracked in currentMarker, so
 * addGpsMarker, refreshMarkers and the location callback can replace it without clearing the
 * cinema markers. All failures are caught and logged rather than thrown.
 */
package app.cinema;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;
import com.sollario.mall.R;
import com.sollario.mall.movie.model.CinemaMarker;
import com.sollario.mall.movie.model.entity.response.CinemaItem;
import com.sollario.mall.movie.view.MarkView;

import app.location.request.BaseLocationUtils;
import app.location.service.LocationUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MapMarkerUtils {
    /**
     * The position marker most recently added by addGpsMarker. refreshMarkers removes it before
     * drawing a new one, so repeated location updates leave one marker rather than a trail.
     */
    private com.amap.api.maps2d.model.Marker currentMarker;
    /**
     * Drawable used for the position marker; 0, the field's initial value, means the default
     * map_locate drawable is used.
     */
    private int markerIconRes;

    public void addGpsMarker(Context context, com.amap.api.maps2d.AMap mAMap, LatLng myLatLng) {
        // Coordinates with latitude or longitude exactly 0 are treated as "no fix yet" and draw
        // nothing, leaving currentMarker unchanged.
        if (mAMap == null || myLatLng == null || myLatLng.latitude == 0 || myLatLng.longitude == 0)
            return;

        try {
            MarkView markView = new MarkView(context);
            if (markerIconRes != 0)
                markView.setImageResource(context, markerIconRes);
            else
                markView.setImageResource(context, R.drawable.map_locate);
            // The anchor at (0.5, 0.5) centres the icon on the coordinate. The z-index of -1 lets
            // markers at a higher z-index draw over the position marker.
            currentMarker = mAMap.addMarker(
                    new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(markView))
                            .position(myLatLng)
                            .draggable(false)
                            .zIndex(-1f));
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "addGpsMarker  : " + e.getMessage());
        }
    }

    /**
     * @param type {@code 1} 标记不显示序号
     *             {@code 2} 不突出显示选中的影院
     */
    public void addMarkers(Context context, com.amap.api.maps2d.AMap mAMap, List<CinemaMarker> cinemas, int selectCinemaId, int type, boolean idShowName) {
        // The map itself is not checked here; a null map makes clear() throw, and the catch below
        // logs it.
        if (context == null || cinemas == null || cinemas.size() <= 0)
            return;

        try {
            int count = 0;
            Logger.i("MapMakerUtils", "addMakers  : " + idShowName + " : " + selectCinemaId);
            // clear() also wipes the position marker from the map. When one was drawn before,
            // refreshMarkers removes the old reference and redraws it from the latest known
            // location.
            mAMap.clear();
            if (currentMarker != null)
                refreshMarkers(context, mAMap);
            for (CinemaMarker cinema : cinemas) {
                // Entries without usable coordinates or with cinema id 0 are skipped before count
                // is incremented, so labels stay consecutive. For example, for [valid, lat 0,
                // valid] the drawn markers read 1 and 2.
                if (cinema == null || cinema.getLatLng() == null || cinema.getLatLng().latitude == 0 || cinema.getLatLng().longitude == 0 || cinema.getCinemaId() == 0)
                    continue;
                count++;
                View view = LayoutInflater.from(context).inflate(R.layout.view_mark_cinema, null, false);
                // Type 1 shows a blank index on the near background; any other type shows the
                // running number on the normal background.
                if (type == 1) {
                    ((TextView) view.findViewById(R.id.markView_bg_tv_index)).setText("");
                    view.findViewById(R.id.markView_bg_tv_index).setBackgroundResource(R.drawable.map_marker_near);
                } else {
                    ((TextView) view.findViewById(R.id.markView_bg_tv_index)).setText(count + "");
                    view.findViewById(R.id.markView_bg_tv_index).setBackgroundResource(R.drawable.map_marker_normal);
                }
                View cinemaNameView = view.findViewById(R.id.markView_bg_tv_cinema);
                // The name is hidden by default and shown only when idShowName is set. The
                // selected-cinema branch below can still force it visible.
                cinemaNameView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(cinemaNameView, View.GONE);
                if (idShowName) {
                    cinemaNameView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(cinemaNameView, View.VISIBLE);
                    //添加影院名称
                }
                ((TextView) view.findViewById(R.id.markView_bg_tv_cinema)).setText(StringUtils.isEmpty(cinema.getCinemaName()) ? "" : cinema.getCinemaName());
                // The selected cinema overrides the styling chosen above: blank index, selected
                // background, and a bold 15sp name. Type 2 turns this highlight off even when the
                // id matches.
                if (selectCinemaId == cinema.getCinemaId() && type != 2) {
                    cinemaNameView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(cinemaNameView, View.VISIBLE);
                    ((TextView) view.findViewById(R.id.markView_bg_tv_index)).setText("");
                    view.findViewById(R.id.markView_bg_tv_index).setBackgroundResource(R.drawable.map_marker_selected);
                    ((TextView) view.findViewById(R.id.markView_bg_tv_cinema)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ((TextView) view.findViewById(R.id.markView_bg_tv_cinema)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                }
                // The position is taken from cinema.getLatLng(), and getMarkCinemaId relies on
                // this when it matches a tapped marker back by exact coordinates.
                mAMap.addMarker(new MarkerOptions()
                        .icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromView(view))
                        .position(cinema.getLatLng())
                        .draggable(false)
                );
            }
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "addGpsMarker  : " + e.getMessage());
        }
    }

    /**
     * Returns the parsed list so the caller can keep it for getMarkCinemaId and showAllMarkers. It
     * returns null when the input is empty or no item yields coordinates.
     */
    public List<CinemaMarker> addMarkersFromItems(Context context, com.amap.api.maps2d.AMap mAMap, List<CinemaItem> demos, int selectCinemaId, int type, boolean idShowName) {
        if (context == null || demos == null || demos.size() <= 0)
            return null;

        try {
            List<CinemaMarker> cinemas = toCinemaMarkers(demos);
            if (cinemas != null && cinemas.size() > 0) {
                addMarkers(context, mAMap, cinemas, selectCinemaId, type, idShowName);
                return cinemas;
            }
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "addMakers  : " + e.getMessage());
        }
        return null;
    }

    /**
     * Finds the first cinema whose coordinates equal the marker's position exactly, comparing the
     * doubles, and returns its id. It returns 0 on empty input or no match. A cinema with null
     * coordinates throws inside the loop; the catch logs it and 0 is returned.
     */
    public int getMarkCinemaId(com.amap.api.maps2d.model.Marker marker, List<CinemaMarker> cinemas) {
        if (marker == null || cinemas == null || cinemas.size() <= 0)
            return 0;
        try {
            for (CinemaMarker cinema : cinemas) {
                LatLng latLng = cinema.getLatLng();
                if (marker.getPosition().latitude == latLng.latitude && marker.getPosition().longitude == latLng.longitude)
                    return cinema.getCinemaId();
            }
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "getMarkCinema  : " + e.getMessage());
        }

        return 0;
    }

    /**
     * Items whose gpsAddress parseCinemaLocation cannot turn into a LatLng are dropped. If nothing
     * parses, the result is an empty list rather than null. An exception part-way returns the
     * markers collected so far.
     */
    public List<CinemaMarker> toCinemaMarkers(List<CinemaItem> items) {
        if (items == null || items.size() <= 0)
            return null;

        List<CinemaMarker> locations = new ArrayList<>();
        try {
            for (CinemaItem item : items) {
                LatLng latLng = DistanceUtils.getInstance().parseCinemaLocation(item.getGpsAddress());
                if (latLng != null)
                    locations.add(new CinemaMarker(latLng, item.getCinemaId(), item.getName()));
            }
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "get  : " + e.getMessage());
        }
        return locations;
    }

    /**
     * Draws the position marker at once from the last known location, then starts the location
     * client. Each non-null fix calls refreshMarkers, which reads the stored location again rather
     * than using locationModel directly.
     */
    public void locateAndShowMarkers(Context context, com.amap.api.maps2d.AMap mAMap) {
        LatLng myLatLng = DistanceUtils.getInstance().getMyLatLng(context);
        addGpsMarker(context, mAMap, myLatLng);
        LocationUtils.newInstance().startClient(context, new BaseLocationUtils.LocationCallback() {
            @Override
            public void onLocation(LocationModel locationModel) {
                if (locationModel != null)
                    refreshMarkers(context, mAMap);
            }
        }, "MapMakerUtils");
    }

    public void setMarkerIconRes(int markerIconRes) {
        this.markerIconRes = markerIconRes;
    }

    /**
     * Builds bounds covering every cinema and moves the camera to fit them with 90 pixels of
     * padding. A null coordinate inside the list throws, and the catch logs it.
     */
    public void showAllMarkers(com.amap.api.maps2d.AMap mAMap, List<CinemaMarker> markers) {
        if (markers == null || markers.size() <= 0)
            return;
        try {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (CinemaMarker marker : markers)
                b.include(marker.getLatLng());
            mAMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.newLatLngBounds(b.build(), 90));
        } catch (Exception e) {
            Logger.e("MapMakerUtils", "showAllMarkers  : " + e.getMessage());
        }
    }

    /**
     * After the remove, addGpsMarker overwrites currentMarker only when the new location is valid.
     * Otherwise the field still points at the marker that was just removed.
     */
    public void refreshMarkers(Context context, com.amap.api.maps2d.AMap mAMap) {
        if (currentMarker != null)
            currentMarker.remove();
        addGpsMarker(context, mAMap, DistanceUtils.getInstance().getMyLatLng(context));
    }
}
