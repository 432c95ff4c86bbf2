/*
 * Draws a walking path by joining the polylines of its steps in order. The transit overlay reuses
 * the same joining for the walking legs between rides.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A walking route.
 */
public class WalkRouteOverlay extends RouteOverlay {
    private final WalkPath path;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        return walkPoints(path);
    }

    /**
     * Never returns null: a null path, step list, step or polyline contributes nothing, so the
     * result may be empty.
     */
    static List<LatLonPoint> walkPoints(WalkPath path) {
        List<LatLonPoint> points = new ArrayList<>();
        if (path != null && path.getSteps() != null) {
            for (WalkStep step : path.getSteps()) {
                if (step != null && step.getPolyline() != null) {
                    points.addAll(step.getPolyline());
                }
            }
        }
        return points;
    }
}
