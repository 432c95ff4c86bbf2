/*
 * Runs AMap location requests and turns each result into a LocationModel for a LocationCallback.
 * start re-arms the listener, then startClient stores context, tag and callback in the inherited
 * fields and starts a new client configured by createOption. The LocationListenerImpl in listener
 * reads those fields, processes the fix and calls notifyResult. The privacy flags are applied to
 * both the location client and the search ServiceSettings.
 */
package app.location.request;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.utils.location.LocationModel;

public class AMapLocationUtils extends BaseLocationUtils {


    private AMapLocationClient client = null;

    /**
     * Built with this instance so its callbacks can reach notifyResult, toLocationType and the
     * shared fields; the same object is reused by every start call.
     */
    AMapListener listener = new LocationListenerImpl(this);

    private AMapLocationClientOption createOption() {
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setGpsFirst(false);
        // Sets a 30 000 ms HTTP timeout and a 5 000 ms interval. The interval only matters while
        // the client keeps running, and the listener stops the client on its first callback unless
        // it is cancelled.
        option.setHttpTimeOut(60 * 1000 / 2);
        option.setInterval(5 * 1000);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        // This is a static call, so the protocol is not tied to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        return option;
    }

    // 将高德定位类型转换为百度风格的定位类型码
    final int toLocationType(int amapLoc) {
        // Unlisted AMap types fall through to 161. For example, 2 and 4 both give 65, 6 gives 162,
        // and 5 or 9 give 161.
        switch (amapLoc) {
            case 0:
                return 0;
            case 1:
                return 61;
            case 2:
            case 4:
                return 65;
            case 6:
                return 162;
            case 8:
                return 66;
        }
        return 161;
    }


    final void notifyResult(AMapLocation location) {
        if (callback != null) {
            Logger.i("AMapLocationUtils", "(" + tag + ")  onReceiveLocation");
            LocationModel bdLocation = null;
            if (location != null) {
                // On the success path the listener has already replaced the coordinates with
                // convertToBaidu output, so the model carries converted values. The address fields
                // are copied unchanged.
                bdLocation = new LocationModel(toLocationType(location.getLocationType()), location.getLongitude(), location.getLatitude());
                bdLocation.setCountry(location.getCountry());
                bdLocation.setProvince(location.getProvince());
                bdLocation.setCity(location.getCity());
                bdLocation.setDistrict(location.getDistrict());
                bdLocation.setAddress(location.getAddress());
                bdLocation.setAoiName(location.getAoiName());
                bdLocation.setAdCode(location.getAdCode());
            }
            callback.onLocation(bdLocation);
            // Receivers also get the raw AMapLocation after onLocation, including null on failure.
            if (callback instanceof LocationResultReceiver) {
                ((LocationResultReceiver) callback).handleAmapLocation(location);
            }
        } else {
            Logger.i("AMapLocationUtils", "(" + tag + ")   onLocationListener is null");
        }
    }


    private void startClient(Context context, LocationCallback callback, String centent) {
        try {
            Logger.i("AMapLocationUtils", "start Location ");
            // The fields are set before the client is built, so the catch below can still reach
            // the callback through notifyResult.
            this.context = context;
            this.tag = centent;
            this.callback = callback;
            //初始化定位
            client = new AMapLocationClient(context);
            //初始化AMapLocationClientOption对象
            AMapLocationClientOption option = createOption();
            //设置定位参数
            client.setLocationOption(option);
            // 设置定位监听
            client.setLocationListener(listener);
            //启动定位
            client.startLocation();
        } catch (Exception e) {
            Logger.e("AMapLocationUtils", "start Activity : " + e.getMessage());
            notifyResult(null);
        }
    }


    public void start(Context context, LocationCallback callback, String centent) {
        try {
            // Re-arms the listener so that the next delivered result stops the client again.
            listener.setCancelled(false);
            startClient(context, callback, centent);
        } catch (Exception e) {
            Logger.e("AMapLocationUtils", "start Activity : " + e.getMessage());
        }
    }

    public void stop() {
        if (null != client) {
            client.stopLocation();
            client.onDestroy();
        }
    }

    // 搜索 SDK 单独记录隐私状态，与定位一同更新
    public void setPrivacyAgreed(Context context, boolean enable) {
        AMapLocationClient.updatePrivacyAgree(context, enable);
        ServiceSettings.updatePrivacyAgree(context, enable);
    }

    /**
     * Uses the same pairing as setPrivacyAgreed and passes both flags unchanged to the two SDKs.
     */
    public void setPrivacyShown(Context context, boolean flag, boolean enable) {
        AMapLocationClient.updatePrivacyShow(context, flag, enable);
        ServiceSettings.updatePrivacyShow(context, flag, enable);
    }

    /**
     * Stops and destroys the client on each callback while it is not cancelled.
     * LocationListenerImpl runs this first and then handles the result.
     */
    class AMapListener implements AMapLocationListener {

        /**
         * 此对象是否已取消
         */
        private boolean cancelled = false;

        @Override
        @Instrumented
        public void onLocationChanged(AMapLocation aMapLocation) {
            VdsAgent.onLocationChanged(this, aMapLocation);
            if (!cancelled) {
                stop();
            }
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }
    }
}
