package app.cinema;

import android.content.Context;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.rensarix.baselibrary.Logger;

public class MapUtils {
    private static MapUtils instance;
    public final float defaultZoom = 18f;

    /**
     * The lazy singleton is not synchronized, so it must be called from a single thread, such as
     * the main thread.
     */
    public static MapUtils getInstance() {
        if (instance == null) instance = new MapUtils();
        return instance;
    }

    public void initMap(Context context, com.amap.api.maps2d.a_2 mAMap) {
        if (mAMap == null) return;

        try {
            mAMap.i().h(true);
            mAMap.i().a(true);
            // Zoom 0 tells initMapAt to use defaultZoom.
            initMapAt(context, mAMap, DistanceUtils.getInstance().getMyLatLng(context), 0);
        } catch (Exception e) {
            Logger.e("MapUtils", "initMap  : " + e.getMessage());
        }
    }

    public void initMapAt(Context context, com.amap.api.maps2d.a_2 mAMap, LatLng locateLatLng, float zoom) {
        Logger.i("MapUtils", "initMap  : ");
        if (mAMap == null) return;

        try {
            mAMap.i().g(false);
            mAMap.i().d(false);
            mAMap.i().c(0);

            // A null target falls back to the last known user position.
            LatLng latLng = locateLatLng == null ? DistanceUtils.getInstance().getMyLatLng(context) : locateLatLng;
            // Any value of zero or less means "no zoom given"; for example 0 becomes 18.
            if (zoom <= 0)
                zoom = defaultZoom;
            mAMap.j(com.amap.api.maps2d.e_2.b(CameraPosition.a()
                    .e(zoom)
                    .c(latLng)
                    .b()));

        } catch (Exception e) {
            Logger.e("MapUtils", "initMap  : " + e.getMessage());
        }
    }

}
