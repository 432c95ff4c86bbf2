package com.sollario.mall.base.utils;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.appMain.MainActivity;
import com.sollario.mall.appMain.startup.EntranceActivity;

/**
 * Alibaba push receiver: an opened notification is routed at once while the main screen runs;
 * otherwise it is cached for MainActivity and the app is started from its launcher.
 */
public class PushMessageReceiver extends MessageReceiver {
    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Logger.i("PushMessageReceiver", "onNotificationOpened  : " + extraMap);
        if (MainActivity.isStart) {
            PushUtils.handleMessage(context, extraMap);
        } else {
            PushUtils.cachePushMessage(context, extraMap);
            Intent intent = new Intent(context, EntranceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
