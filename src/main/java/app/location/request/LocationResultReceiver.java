/*
 * Callback whose two methods do nothing beyond the VdsAgent call. notifyResult calls onLocation
 * and then handleAmapLocation with the raw AMapLocation, which may be null.
 */
package app.location.request;

import com.amap.api.location.AMapLocation;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.utils.location.LocationModel;

/**
 * 可额外接收高德原始定位结果的回调
 */


public class LocationResultReceiver implements BaseLocationUtils.LocationCallback {
    public LocationResultReceiver() {
    }

    @Override
    public void onLocation(LocationModel bdLocation) {

    }

    @Instrumented
    public void handleAmapLocation(AMapLocation aMapLocation){
        VdsAgent.onLocationChanged(this, aMapLocation);
    }
}
