/*
 * Bridges push messages into the app. A raw payload can be cached in preferences under
 * "push_message" and replayed later through handleMessage, which parses it into an ActionObject,
 * hands it to ActionRouter and then clears the cache. The push channel can also be switched on or
 * off and its status reported. Both results reach an AdCallback as "0" for success or "-1"
 * otherwise. Caching and handling share only that one preference key, so cachePushMessage must run
 * before handleCacheMessage for anything to be replayed.
 */
package com.sollario.mall.base.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.PreferenceEditor;
import com.sollario.mall.base.commonAction.ActionObject;
import action.ActionRouter;
import app.ads.AdCallback;
import app.location.service.SpUtils;
import app.util.StringUtils;

import org.json.JSONObject;

/**
 * push util
 */
public class PushUtils {
    private static final String TAG = "PushUtils";

    /**
     * Overwrites any earlier cached message, so only the most recent payload is kept until
     * handleMessage clears it.
     */
    public static void cachePushMessage(Context context, String msg) {
        Logger.i(TAG, "cachePushMessage");
        PreferenceEditor preferences = new SpUtils(context);
        preferences.putString("push_message", msg);
        preferences.apply();
    }

    /**
     * Reports "0" only when the cloud push channel state is "on" and the system also allows this
     * app's notifications. Any other state, or a failed check, reports "-1". The answer arrives
     * asynchronously through the SDK callback, and with a null callback the check runs but nobody
     * is told.
     */
    public static void reportPushStatus(Context context, AdCallback callback) {
        // Only queried inside onSuccess, so the notification setting is read when the SDK answers,
        // not when this method is called.
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        PushServiceFactory.getCloudPushService().checkPushChannelStatus(new CommonCallback() {
            @Override
            public void onSuccess(String state) {
                boolean isSuccess = false;
                if ("on".equals(state) && notification.areNotificationsEnabled()) {
                    isSuccess = true;
                }
                if (isSuccess) {
                    if (callback != null) {
                        callback.onResult("0", null, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult("-1", null, null);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onResult("-1", null, null);
                }
            }
        });
    }

    /**
     * Runs from handleMessage's finally block, so a cached payload is cleared whether it was
     * routed or failed to parse.
     */
    public static void clearPushMessage(Context context) {
        Logger.i(TAG, "clearPushMessage");
        PreferenceEditor preferences = new SpUtils(context);
        preferences.putString("push_message", null);
        preferences.apply();
    }

    public static void handleCacheMessage(Context context) {
        Logger.i(TAG, "handleCacheMessage");
        String cache = new SpUtils(context).getString("push_message", null);
        // Only a value that StringUtils.isEmpty does not treat as empty is replayed; the default
        // null covers a key that was never written.
        if (!StringUtils.isEmpty(cache)) {
            handleMessage(context, cache);
        }
    }

    /**
     * Expects an outer JSON object whose "e" field is itself a JSON string, e.g.
     * {"e":"{\"a\":\"x\",\"ad\":{...}}"}. The inner object supplies the event type "a" and an
     * optional "ad" object holding the action fields.
     */
    public static void handleMessage(Context context, String msg) {
        Logger.i(TAG, "handleMessage");
        try {
            //获取消息参数
            JSONObject jsonObject = new JSONObject(msg);
            String event = jsonObject.optString("e");
            // optString gives an empty string when "e" is missing, and parsing that throws, which
            // lands in the catch below and skips routing.
            JSONObject eventObject = new JSONObject(event);
            String eventType = eventObject.optString("a");
            JSONObject adObject = eventObject.optJSONObject("ad");

            ActionObject actionObject = new ActionObject();
            // Without an "ad" object the router still receives an empty ActionObject, with only
            // the event type to act on.
            if (adObject != null) {
                actionObject.setBusinessId(adObject.optString("b"));
                actionObject.setUrl(adObject.optString("u"));
                actionObject.setChildId(adObject.optString("c"));
                actionObject.setParam(adObject.optString("p"));
                actionObject.setTxt(adObject.optString("t"));
            }
            //点击消息后的路由操作
            ActionRouter.getInstance().handleAction(context, eventType, actionObject, TAG);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "onNotificationOpened error" + e.getMessage());
        } finally {
            // Runs on success and on failure alike, so a bad payload is not replayed on every
            // later handleCacheMessage.
            clearPushMessage(context);
        }
    }

    /**
     * Turns the cloud push channel on when enable is true and off otherwise. It reports "0" on SDK
     * success and "-1" on failure; the returned state string is ignored and enable is only logged.
     */
    public static void togglePushChannel(final boolean enable, final AdCallback callback) {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        CommonCallback adapter = new CommonCallback() {
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i(TAG, "togglePushChannel onFailed  : " + enable);
                if (callback != null) {
                    callback.onResult("-1", null, null);
                }
            }

            @Override
            public void onSuccess(String state) {
                Logger.i(TAG, "togglePushChannel onSuccess  : " + enable);
                if (callback != null) {
                    callback.onResult("0", null, null);
                }
            }
        };
        if (enable) {
            pushService.turnOnPushChannel(adapter);
        } else {
            pushService.turnOffPushChannel(adapter);
        }
    }

}
