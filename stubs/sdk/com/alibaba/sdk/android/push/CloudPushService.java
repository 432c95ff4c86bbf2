// Stand-in for the Alibaba Cloud push SDK, written from the app's calls: everything is answered locally, nothing remote.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.graphics.Bitmap;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void setNotificationSmallIcon(int iconId);

    void setNotificationLargeIcon(Bitmap icon);

    void turnOnPushChannel(CommonCallback callback);

    void turnOffPushChannel(CommonCallback callback);

    /** Answers "on" or "off" through onSuccess. */
    void checkPushChannelStatus(CommonCallback callback);
}
