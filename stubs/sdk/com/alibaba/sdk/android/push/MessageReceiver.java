// Stand-in for the Alibaba Cloud push SDK's message receiver: a broadcast of an opened notification is handed on with its extras.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        onNotificationOpened(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), intent.getStringExtra("extraMap"));
    }

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);
}
