/*
 * Base for route overlays on a map: a subclass supplies the ordered points of its path, and
 * addToMap turns them into one polyline and then adds the markers. Each polyline and marker added
 * is kept in a list, so removeFromMap can take all of them off again. Each addToMap call adds new
 * objects, so call removeFromMap before drawing the same overlay again. zoomToSpan asks for the
 * points again and fits the camera around them and both ends.
 */
package overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on the map: the line through the points of its steps, with a start and an end
 * marker. Subclasses give the points of their kind of path.
 */
public abstract class RouteOverlay {
    protected final Context context;
    protected final AMap aMap;
    protected final LatLonPoint start;
    protected final LatLonPoint end;
    /**
     * Emptied by removeFromMap; only markers added through addMarker land here.
     */
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> lines = new ArrayList<>();
    /**
     * Read once per addToMap call, so changing it afterwards does not recolour a line already
     * drawn.
     */
    protected int lineColor = Color.rgb(0x2E, 0x8B, 0xFF);

    public RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
        this.context = context;
        this.aMap = aMap;
        this.start = start;
        this.end = end;
    }

    /** The points of the route, in order. */
    protected abstract List<LatLonPoint> routePoints();

    public void addToMap() {
        if (aMap == null) {
            return;
        }
        List<LatLng> points = toLatLngs(routePoints());
        // Null points are dropped first; a line needs at least two points, so a list of zero or
        // one gives markers only.
        if (points.size() > 1) {
            lines.add(aMap.addPolyline(new PolylineOptions().addAll(points).width(12).color(lineColor)));
        }
        addPointMarkers();
    }

    /** Only the start and end markers. */
    public void addPointMarkers() {
        if (aMap == null) {
            return;
        }
        if (start != null) {
            addMarker(new MarkerOptions().position(toLatLng(start))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        }
        if (end != null) {
            addMarker(new MarkerOptions().position(toLatLng(end))
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }
    }

    /** Adds a marker that removeFromMap takes away again. */
    protected void addMarker(MarkerOptions options) {
        // Callers must check that aMap is not null first, as addPointMarkers does.
        markers.add(aMap.addMarker(options));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            if (marker != null) {
                marker.remove();
            }
        }
        for (Polyline line : lines) {
            if (line != null) {
                line.remove();
            }
        }
        // Clearing after removal keeps a second call from touching objects already removed.
        markers.clear();
        lines.clear();
    }

    /** Moves the camera so that the whole route shows. */
    public void zoomToSpan() {
        if (aMap == null || start == null || end == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(toLatLng(start));
        b.include(toLatLng(end));
        for (LatLng point : toLatLngs(routePoints())) {
            b.include(point);
        }
        // The 50 is the padding in pixels kept between the route bounds and the map edge.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
    }

    /**
     * The point must not be null; toLatLngs filters out nulls before calling it.
     */
    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    private static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                if (point != null) {
                    list.add(toLatLng(point));
                }
            }
        }
        return list;
    }
}
