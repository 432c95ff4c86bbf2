/*
 * Prepares an AMap 2D map and moves its camera, through a lazily created shared instance. initMap
 * turns gestures on and centres on the stored user location. initMapAt hides the zoom and locate
 * buttons, chooses a target and zoom, and moves the camera there.
 */
package app.cinema;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.rensarix.baselibrary.Logger;

public class MapUtils {
    private static MapUtils instance;
    public final float defaultZoom = 18f;

    public static MapUtils getInstance() {
        // Created on first call and returned to every later caller.
        if (instance == null) instance = new MapUtils();
        return instance;
    }

    public void initMap(Context context, AMap mAMap) {
        if (mAMap == null) return;

        try {
            mAMap.getUiSettings().setZoomGesturesEnabled(true);
            mAMap.getUiSettings().setAllGesturesEnabled(true);
            // Passes zoom 0 so initMapAt replaces it with defaultZoom, 18.
            initMapAt(context, mAMap, DistanceUtils.getInstance().getMyLatLng(context), 0);
        } catch (Exception e) {
            Logger.e("MapUtils", "initMap  : " + e.getMessage());
        }
    }

    public void initMapAt(Context context, AMap mAMap, LatLng locateLatLng, float zoom) {
        Logger.i("MapUtils", "initMap  : ");
        if (mAMap == null) return;

        try {
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            mAMap.getUiSettings().setLogoPosition(0);

            // A null target falls back to the stored user location. A zoom of 0 or below becomes
            // 18, so for example initMapAt(ctx, map, null, 0) centres on the user at zoom 18.
            LatLng latLng = locateLatLng == null ? DistanceUtils.getInstance().getMyLatLng(context) : locateLatLng;
            if (zoom <= 0)
                zoom = defaultZoom;
            mAMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder()
                    .zoom(zoom)
                    .target(latLng)
                    .build()));

        } catch (Exception e) {
            Logger.e("MapUtils", "initMap  : " + e.getMessage());
        }
    }

}
