/*
 * Static plane-geometry helpers for the badge code: offset points along a slope, straight-line
 * distance, the quadrant of one point relative to another, and conversion of radians to degrees.
 */
package app.badge;

import android.graphics.PointF;

import java.util.List;

public class GeometryUtils {

    // Adds the two points at distance radius from pointF along the direction of slope k (horizontal when k is null)
    public static void addOffsetPoints(PointF pointF, float radius, Double k, List<PointF> outPoints) {
        float rX = radius, rY = 0f;

        if (k != null) {
            // atan returns an angle in (-π/2, π/2), so rX is never negative. For k = 1 and radius
            // 10, the offsets are about (7.07, 7.07).
            double rU = (float) Math.atan(k);
            rX = (float) (radius * Math.cos(rU));
            rY = (float) (radius * Math.sin(rU));
        }

        outPoints.add(new PointF(pointF.x + rX, pointF.y + rY));
        outPoints.add(new PointF(pointF.x - rX, pointF.y - rY));
    }

    public static float distance(PointF p0, PointF p1) {
        return (float) Math.sqrt(Math.pow(p0.x - p1.x, 2) + Math.pow(p0.y - p1.y, 2));
    }

    /**
     * Numbers p0's position relative to p1: 4 if p0 has greater x and y, 3 if smaller x and
     * greater y, 2 if smaller x and y, 1 if greater x and smaller y. It returns -1 when the points
     * share an x or a y.
     */
    public static int quadrant(PointF p0, PointF p1) {
        if (p0.x > p1.x && p0.y > p1.y) {
            return 4;
        } else if (p0.y > p1.y && p0.x < p1.x) {
            return 3;
        } else if (p0.x < p1.x && p0.y < p1.y) {
            return 2;
        } else if (p0.y < p1.y && p0.x > p1.x) {
            return 1;
        } else {
            return -1;
        }
    }

    public static double adjustAngle(double angle, int quadrant) {
        double adjusted = angle;
        if (angle < 0) {
            // A negative angle is first moved up by π/2, then shifted by a quarter turn per
            // quadrant. For example, -π/6 in quadrant 2 becomes π/3 + π/2 = 5π/6.
            adjusted = angle + Math.PI / 2;
        }
        return adjusted + (quadrant - 1) * Math.PI / 2;
    }

    public static double radiansToDegrees(double radians) {
        // π gives 180, π/2 gives 90.
        return (radians / (2 * Math.PI)) * 360;
    }
}
