/*
 * Opens a route to a cinema in an installed third-party map app. navigateTo checks with
 * isAppInstalled, preferring the AMap app and falling back to Baidu Maps. It asks
 * buildNavigationUri for an app-specific route URI and launches it with an ACTION_VIEW intent.
 * When neither app is found, it shows a toast instead.
 */
package app.cinema;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.movie.model.entity.response.CinemaDetail;

import app.util.StringUtils;

import java.util.List;

public class NavigationUtils {
    public static void navigateTo(Context context, LatLonPoint startPoint, LatLonPoint endPoint, CinemaDetail cinema, int naviType) {
        //根据所安装软件，选择对应的跳转
        try {
            String ToNavigation;
            // The AMap app wins when both apps are installed. Only the Baidu branch uses
            // startPoint.
            if (isAppInstalled(context, "com.autonavi.minimap")) {
                ToNavigation = buildNavigationUri(startPoint, endPoint, cinema, naviType, 1);
            } else if (isAppInstalled(context, "com.baidu.BaiduMap")) {
                ToNavigation = buildNavigationUri(startPoint, endPoint, cinema, naviType, 2);
            } else {
                ToastUtils.showShortToast(context, "请安装高德或百度地图");
                return;
            }
            Logger.i("NviUtils", "ToNavigation  : " + ToNavigation);
            // A null URI from buildNavigationUri stops here without launching anything.
            if (StringUtils.isEmpty(ToNavigation))
                return;
            // Starting the activity can throw when no app handles the URI; the catch logs it.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(ToNavigation)));
        } catch (Exception e) {
            Logger.e("NviUtils", "ToNavigation  : " + e.getMessage());
        }
    }

    /**
     * 生成高德或百度地图的路线规划 uri
     *
     * @param startPoint 起点
     * @param endPoint   终点
     * @param type       1，公交; 2，驾车; 3，步行
     * @param appType    1，高德地图; 2，百度地图
     * @return 无法识别 appType 时返回 null
     */
    private static String buildNavigationUri(LatLonPoint startPoint, LatLonPoint endPoint, CinemaDetail cinema, int type, int appType) {
        String uri = null;
        if (appType == 1) {
            // Remaps the travel-type codes documented above to the t value placed in the amapuri
            // URI: 1 gives t=1, 2 gives t=0, 3 gives t=2, and any other value keeps 0.
            int t = 0;
            if (1 == type)
                t = 1;
            else if (2 == type)
                t = 0;
            else if (3 == type)
                t = 2;
            // The URI carries only the destination coordinates and the URL-encoded cinema name.
            // endPoint supplies the coordinates here, whereas the Baidu branch reads them from the
            // cinema's gpsAddress.
            uri = "amapuri://route/plan/?sourceApplication=exampleapp&dlat=" + endPoint.getLatitude() + "&dlon=" + endPoint.getLongitude() + "&dname=" + Uri.encode(cinema.getName()) + "&dev=0&t=" + t;
        } else if (appType == 2) {
            // An unknown travel type falls back to "driving".
            String mode = "driving";
            if (1 == type)
                mode = "transit";
            else if (2 == type)
                mode = "driving";
            else if (3 == type)
                mode = "walking";
            LatLng latLng = DistanceUtils.getInstance().parseLocation(cinema.getGpsAddress());
            // With no usable start point, the origin is omitted from the URI. A start point with
            // latitude or longitude exactly 0 counts as unusable.
            if (startPoint == null || startPoint.getLatitude() == 0 || startPoint.getLongitude() == 0) {
                uri = "baidumap://map/direction?" +
                        "destination=name:" + Uri.encode(cinema.getName()) + "|latlng:" + latLng.latitude + "," + latLng.longitude + "&mode=" + mode;
            } else {
                // The start point is passed through gaoDeToBaidu before it goes into the Baidu
                // URI. The destination is used as parseLocation returns it.
                LatLng b = DistanceUtils.getInstance().gaoDeToBaidu(startPoint.getLatitude(), startPoint.getLongitude());
                uri = "baidumap://map/direction?" +
                        "origin=" + b.latitude + "," + b.longitude +
                        "&destination=name:" + Uri.encode(cinema.getName()) + "|latlng:" + latLng.latitude + "," + latLng.longitude + "&mode=" + mode;
            }
        }
        return uri;
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        boolean installed = false;
        // An empty package name is reported as not installed without querying the system.
        if (StringUtils.isEmpty(packagename))
            return installed;
        try {
            // The direct lookup is tried first. NameNotFoundException leaves installed false and
            // falls through to the scan below.
            installed = (context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_GIDS) == null) ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("NviUtils", "isInstallByread getPackageInfo : " + e.getMessage());
        }
        if (!installed) {
            try {
                // As a fallback, every installed package is scanned and its name compared. The
                // first exact match stops the loop.
                List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                if (pinfo == null)
                    return installed;
                for (int i = 0; i < pinfo.size(); i++) {
                    PackageInfo pi = pinfo.get(i);
                    if (packagename.equals(pi.packageName)) {
                        installed = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.e("NviUtils", "isInstallByread getInstalledPackages : " + e.getMessage());
            }
        }
        return installed;
    }
}
