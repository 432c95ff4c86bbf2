package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the start and end points of a route that is not searched (no location permission yet).
 */
public class PointOverlay extends RouteOverlay {

    public PointOverlay(Context context, AMap aMap, Path path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        return new ArrayList<>();
    }
}
