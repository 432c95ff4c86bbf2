/*
 * Handles each AMap callback for AMapLocationUtils. The parent-class call stops the client first,
 * then a null result or a non-zero error code is reported as null. On success the fix is logged
 * and its coordinates are replaced in place with convertToBaidu output. The type code and
 * coordinates are written to preferences and committed, the area code and client info are
 * refreshed, and the modified AMapLocation goes to notifyResult.
 */
package app.location.request;

import com.amap.api.location.AMapLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.BaseConstants;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.city.CityUtils;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.rensarix.baselibrary.utils.location.LocationModel;

class LocationListenerImpl extends AMapLocationUtils.AMapListener {
    final AMapLocationUtils outer;
    LocationListenerImpl(AMapLocationUtils aMapLocationUtils) {
        // AMapListener is an inner class of AMapLocationUtils, so its constructor needs an
        // enclosing instance, supplied by this qualified super call. outer keeps the same instance
        // for field access.
        aMapLocationUtils.super();
        this.outer = aMapLocationUtils;
    }

    @Override
    @Instrumented
    public void onLocationChanged(AMapLocation location) {
        VdsAgent.onLocationChanged(this, location);
        super.onLocationChanged(location);
        if (null == location) {
            Logger.i("AMapLocationUtils", "定位失败,监听返回为null");
            outer.notifyResult(null);
            return;
        }
        Logger.i("AMapLocationUtils", outer.tag + "   onLocationChanged  : errorcode  " + location.getErrorCode());
        // Error code 0 is the success value; any other code is delivered as a null result.
        if (location.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            StringBuffer sb = new StringBuffer();
            sb.append("定位成功\n");

            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");
            sb.append("地    址    : " + location.getAddress() + "\n");

            Logger.i("AMapLocationUtils", sb.toString());

            try {
                // If the conversion returns null, the next line throws and the catch logs it. The
                // location is then still delivered with its unconverted coordinates.
                LocationModel bdLocation = outer.convertToBaidu(location.getLatitude(), location.getLongitude());
                location.setLatitude(bdLocation.getLatitude());
                location.setLongitude(bdLocation.getLongitude());
                outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_locationType, outer.toLocationType(location.getLocationType()) + "");
                outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_Operators, "0");

                // Tests the converted values; if either one is exactly 0, both are stored as "0".
                if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                    outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_cur_lng, location.getLongitude() + "");
                    outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_cur_lat, location.getLatitude() + "");
                } else {
                    outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_cur_lng, "0");
                    outer.getBaseSpUtil(outer.context).putString(BaseConstants.MAIZUO_gps_cur_lat, "0");
                }

                outer.getBaseSpUtil(outer.context).commit();
                CityUtils.getInstance().saveAreaCode(outer.context, location.getProvince(), location.getCity(), location.getDistrict());
                HeadUtils.getInstance().updateClientInfo(outer.context);
            } catch (Exception e) {
                Logger.e("AMapLocationUtils", "onLocationChanged  : " + e.getMessage());
            }
            // Runs whether or not the preference block threw.
            outer.notifyResult(location);
        } else {
            //定位失败
            outer.notifyResult(null);
        }


    }
}
