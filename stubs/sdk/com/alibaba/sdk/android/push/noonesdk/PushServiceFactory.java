// Stand-in for the Alibaba Cloud push SDK, written from the app's calls: everything is answered locally, nothing remote.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

/**
 * The device id is made on this device (a random id kept in the app's preferences), registering
 * always succeeds, and the channel switch is a local flag; no message ever arrives.
 */
public final class PushServiceFactory {
    private static final LocalPushService SERVICE = new LocalPushService();

    private PushServiceFactory() {
    }

    public static void init(Context context) {
        SERVICE.ensureDeviceId(context);
    }

    public static CloudPushService getCloudPushService() {
        return SERVICE;
    }

    private static final class LocalPushService implements CloudPushService {
        private String deviceId;
        private boolean channelOn = true;

        synchronized void ensureDeviceId(Context context) {
            if (deviceId != null) {
                return;
            }
            SharedPreferences sp = context.getApplicationContext()
                    .getSharedPreferences("local_push_service", Context.MODE_PRIVATE);
            deviceId = sp.getString("device_id", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", deviceId).apply();
            }
        }

        @Override
        public void register(Context context, CommonCallback callback) {
            ensureDeviceId(context);
            callback.onSuccess(deviceId);
        }

        @Override
        public synchronized String getDeviceId() {
            return deviceId;
        }

        @Override
        public void setNotificationSmallIcon(int iconId) {
        }

        @Override
        public void setNotificationLargeIcon(Bitmap icon) {
        }

        @Override
        public void turnOnPushChannel(CommonCallback callback) {
            channelOn = true;
            callback.onSuccess("on");
        }

        @Override
        public void turnOffPushChannel(CommonCallback callback) {
            channelOn = false;
            callback.onSuccess("off");
        }

        @Override
        public void checkPushChannelStatus(CommonCallback callback) {
            callback.onSuccess(channelOn ? "on" : "off");
        }
    }
}
