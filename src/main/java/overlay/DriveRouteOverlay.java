/*
 * Draws a driving path by joining its step polylines into the route line. Besides the start and
 * end markers, it can put a default marker at the first point of each step. Both settings below
 * must be made before addToMap, which reads lineColor and calls addPointMarkers.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * A driving route. Without node icons only the start and end are marked; a colourful line uses
 * the traffic colour instead of the plain route colour.
 */
public class DriveRouteOverlay extends RouteOverlay {
    private final DrivePath path;
    private boolean nodeIconVisible = true;

    public DriveRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, start, end);
        this.path = path;
    }

    /**
     * Defaults to true; when false, addPointMarkers adds only the start and end markers.
     */
    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setColorfulLine(boolean colorful) {
        lineColor = colorful ? Color.rgb(0x3C, 0xB0, 0x4A) : Color.rgb(0x2E, 0x8B, 0xFF);
    }

    @Override
    protected List<LatLonPoint> routePoints() {
        List<LatLonPoint> points = new ArrayList<>();
        if (path != null && path.getSteps() != null) {
            for (DriveStep step : path.getSteps()) {
                if (step != null && step.getPolyline() != null) {
                    points.addAll(step.getPolyline());
                }
            }
        }
        return points;
    }

    @Override
    public void addPointMarkers() {
        // Start and end come first; then, for example, a path with three non-empty steps adds
        // three node markers, five in all.
        super.addPointMarkers();
        if (nodeIconVisible && path != null && path.getSteps() != null && aMap != null) {
            for (DriveStep step : path.getSteps()) {
                // Empty polylines are skipped because get(0) would throw on them.
                if (step != null && step.getPolyline() != null && !step.getPolyline().isEmpty()) {
                    addMarker(new com.amap.api.maps2d.model.MarkerOptions().position(toLatLng(step.getPolyline().get(0))));
                }
            }
        }
    }
}
