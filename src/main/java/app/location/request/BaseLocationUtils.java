/*
 * Base for the location helpers: it holds the context, tag and callback that a subclass stores
 * when starting and that its listener reads later. It also converts coordinates with a fixed
 * offset formula and reads string preferences through BaseSpHelper's shared preferences.
 */
package app.location.request;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.rensarix.baselibrary.utils.location.LocationModel;

import app.util.StringUtils;

public class BaseLocationUtils extends BaseSpHelper {

    public interface LocationCallback {
        void onLocation(LocationModel locationModel);
    }

    protected final int timeoutMs = 5000;

    protected Context context;
    protected String tag;
    protected LocationCallback callback;

    public static String gpsCityIdKey = "Config_gps_cur_City_Id";
    public static String gpsCityIdAltKey = "Config_gps_cur_CityId";
    public static String gpsLngKey = "Config_Gps_lng";
    public static String gpsLatKey = "Config_Gps_lat";



    /**
     * Adds small sine and cosine terms to the radius and angle of (lon, lat), converts back, and
     * shifts by 0.0065 lon and 0.006 lat. For example, (0, 0) gives z 0 and theta 0.000003, so the
     * result is lon 0.0065, lat 0.006. The arguments are latitude first, but the model is built
     * longitude first.
     */
    public LocationModel convertToBaidu(double gaoDeLat, double gaoDeLon) {
        try {
            double[] result = new double[2];
            // 52.35987755982988 = π * 3000 / 180
            double z = Math.sqrt(gaoDeLon * gaoDeLon + gaoDeLat * gaoDeLat) + 0.00002 * Math.sin(gaoDeLat * 52.35987755982988);
            double theta = Math.atan2(gaoDeLat, gaoDeLon) + 0.000003 * Math.cos(gaoDeLon * 52.35987755982988);
            double baiduLon = z * Math.cos(theta) + 0.0065;
            double baiduLat = z * Math.sin(theta) + 0.006;

            result[0] = baiduLon;  // 经度
            result[1] = baiduLat;  // 纬度
            return new LocationModel(baiduLon, baiduLat);
        } catch (Exception e) {
            Logger.e("BaseLocationUtils", "gaoDeToBaidu  : " + e.getMessage());
            return null;
        }
    }

    /**
     * Gives the same result as convertToBaidu.
     */
    public LocationModel gaoDeToBaidu(double gaoDeLat, double gaoDeLon) {
        return convertToBaidu(gaoDeLat, gaoDeLon);
    }

    /**
     * 读取已保存的偏好值，key 为空或 context 为 null 时返回空串
     */
    public String getStoredValue(Context context, String key, String defValue) {
        if (StringUtils.isEmpty(key) || context == null) return "";
        try {
            return PreferenceEditor.getString(getBaseSharedPreferences(context), key, defValue);
        } catch (Exception e) {
            return "";
        }
    }





}
