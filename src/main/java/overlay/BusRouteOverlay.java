/*
 * Turns a transit path into one ordered list of points for the shared route drawing. For each
 * step, the walking leg comes first, then the polylines of its bus or metro lines.
 */
package overlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A public transport route: the walks between stops and the bus or metro lines, step by step.
 */
public class BusRouteOverlay extends RouteOverlay {
    private final BusPath path;

    public BusRouteOverlay(Context context, AMap aMap, BusPath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        List<LatLonPoint> points = new ArrayList<>();
        // A null path or step list gives an empty list, so addToMap draws no line and adds only
        // the start and end markers.
        if (path != null && path.getSteps() != null) {
            for (BusStep step : path.getSteps()) {
                if (step == null) {
                    continue;
                }
                // walkPoints returns an empty list for a null walk, so a ride-only step adds just
                // its line points.
                points.addAll(WalkRouteOverlay.walkPoints(step.getWalk()));
                if (step.getBusLines() != null) {
                    for (RouteBusLineItem line : step.getBusLines()) {
                        if (line != null && line.getPolyline() != null) {
                            points.addAll(line.getPolyline());
                        }
                    }
                }
            }
        }
        return points;
    }
}
