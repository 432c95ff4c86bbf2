/*
 * Runs the app's startup work once the user has accepted the privacy agreement, and checks the
 * app's signing certificate. initAfterPrivacy marks the location SDK privacy flags first, then
 * calls initApp and then initPushChannel, all inside one try block. initApp sets up the HTTP
 * client, location, base database and data, the user agent, cached config, the session and the ad
 * SDK. In release builds it also runs reporting, crash and analytics services, GrowingIO and a
 * config refresh. initPushChannel registers for push, reports the push account when the stored
 * marker no longer matches the user, and creates the notification channel.
 */
package com.sollario.mall.appMain;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.rensarix.baselibrary.BaseConfig;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.httpHead.HeadUtils;
import com.sollario.mall.base.DebugConfig;
import com.sollario.mall.base.http.RxHttpUtils;
import com.sollario.mall.base.utils.AppSessionManager;
import com.sollario.mall.base.utils.UserAgentUtils;
import com.sollario.mall.user.util.UserUtils;

import app.config.ConfigUtils;
import app.config2.ConfigUpdater;
import app.datareport.DataReporter;
import app.location.service.AnalyticsManager;
import app.location.service.CrashReportHelper;
import app.location.service.GrowingIOHelper;
import app.location.service.LocationUtils;
import app.location.service.SpUtils;
import app.location.service.UserManager;
import app.context.AppContext;
import app.util.SignatureVerifier;
import app.util.StringUtils;

public class InitUtils {

    /**
     * Compares the app's signature against the two fingerprint strings and the name given here.
     * The callback is told the raw result only when it is non-null, and the return value reduces
     * that result to success or failure.
     */
    public static boolean verifySignature(Context context, SignatureVerifier.ResultCallback callback) {
        int result = SignatureVerifier.verifySignature(
                context,
                "A6:1C:D7:73:97:51:18:EE:C4:DD:B4:3E:47:F3:C1:C7",
                "29:06:D6:26:29:50:0B:88:8B:C7:7A:4A:25:CE:55:08:18:48:B3:AD",
                "示例商城"
        );
        if (callback != null) SignatureVerifier.notifyResult(result, callback);
        return SignatureVerifier.isSuccess(result);
    }

    /**
     * 隐私协议同意后再初始化
     */
    public static void initAfterPrivacy(Context context) {
        // A failure in any step is logged and stops the rest of this block, so an exception in
        // initApp also means initPushChannel never runs.
        try {
            // 高德隐私合规：用户已看到并同意，须在定位启动前告知
            LocationUtils location = LocationUtils.newInstance();
            location.setPrivacyShown(context, true, true);
            location.setPrivacyAgreed(context, true);
            //appSdk
            initApp(context);
            // 推送
            initPushChannel(context);
        } catch (Exception e) {
            Logger.e("InitUtils", "allowPrivacy  : " + e.getMessage());
        }
    }


    /**
     * 更新APP配置
     */
    private static void updateConfig(Context context) {
        // Config refresh errors are logged and swallowed, so startup continues even if the update
        // fails.
        try {
            Logger.i("InitUtils", "configUpdate  : ");
            new ConfigUpdater().updateConfig(context);
        } catch (Exception e) {
            Logger.e("InitUtils", "configUpdate  : " + e.getMessage());
        }
    }

    /**
     * The channel id is read once as key and reused by the release-only services below. Exceptions
     * thrown before the try block are not caught here and propagate to the caller.
     */
    public static void initApp(Context context) {
        //初始化网络请求框架
        RxHttpUtils.sharedInstance().init(context);
        // 定位启动
        LocationUtils.newInstance().startLocating(context);
        //init baseConfig
        String key =   AppContext.getInstance().getChannelId(context);
        BaseConfig baseConfig = new BaseConfig();
        //初始化baseDB数据库
        baseConfig.InitBaseDB(context);
        //初始化基础数据
        baseConfig.InitBaseData(context, UserManager.getInstance().getToken(context), DebugConfig.DEBUG);
        //初始化User-Agent
        HeadUtils.getInstance().setUserAgent(UserAgentUtils.getMyUserAgent(context));
        // 获取缓存配置
        ConfigUtils.getInstance().getConfig(context);
        // 用户session信息更新
        AppSessionManager.getInstance().initSession(context);
        //初始化打点
        if (!DebugConfig.DEBUG) { // 非开发版本才初始化打点
            // In debug builds no data reporting is initialised.
            DataReporter.getInstance().initReport(context);
        }
        // 广告初始化
        AdUtils.initAdSdk(context);

        // Only the release-only services are guarded, so one failure skips the GrowingIO and
        // config steps that follow it.
        try {
            Logger.i("InitUtils", "onCreate  : " + DebugConfig.DEBUG);

            if (!DebugConfig.DEBUG) {
                // 初始化次要服务（Thread.run() 在当前线程同步执行）
                new Thread(() -> {
                    // Crash reporting and analytics receive the same channel id that was read at
                    // the top of initApp.
                    InitUtils.initBackgroundServices(context, key);
                }).run();
                // GrowingIO uses the global application from AppContext rather than the given
                // context.
                GrowingIOHelper.initGrowingIO(AppContext.application, key, context.getString(R.string.com_p_growing_key), context.getString(R.string.com_p_growing_channel_key));
                // The config refresh runs last and has its own error handling.
                updateConfig(context);
            }
        } catch (Exception e) {
            Logger.e("InitUtils",e.getMessage());
        }
    }

    /**
     * A failure in PushServiceFactory.init is logged, and the code still goes on to fetch the
     * service and register.
     */
    public static void initPushChannel(Context context) {
        // 初始化推送SDK
        try {
            // 初始化推送通道
            PushServiceFactory.init(context);
        } catch (Exception e) {
            Logger.e("InitUtils", "initPushCloudChannel  : " + e.getMessage());
        }
        CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        // Registration completes asynchronously. The account report below runs only inside
        // onSuccess, so the device id it sends is the one assigned by registration.
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.i("InitUtils", "init cloudchannel success, deviceId = " + cloudPushService.getDeviceId());
                SpUtils spUtils = new SpUtils(context);
                // The stored "report_account_" value decides whether to report. If it is empty, a
                // report is sent. If the user is logged in, a report is sent unless the value
                // equals the user id: a stored "42" for user "42" skips it, and "report_value"
                // triggers it. If the user is logged out, a report is sent unless the value is
                // "report_value".
                String result = spUtils.getString("report_account_", null);
                boolean needReportAccount = false;
                if (StringUtils.isEmpty(result)) {
                    needReportAccount = true;
                } else {
                    if (UserManager.getInstance().isLogin(context)) {
                        if (!result.equals(UserManager.getInstance().getUserId(context))) {
                            needReportAccount = true;
                        }
                    } else {
                        if (!result.equals("report_value")) {
                            needReportAccount = true;
                        }
                    }
                }
                if (needReportAccount) {
                    //上传账户信息
                    new UserUtils().reportPushAccount(context, 1, cloudPushService.getDeviceId());
                }
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("InitUtils", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

        //设置通知栏大图标样式
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.noone_push_ic_stat_alicloud);
        // The large icon is decoded from resources on every call before it is handed to the push
        // service.
        cloudPushService.setNotificationLargeIcon(bmp);

        //设置通知栏小图标样式
        cloudPushService.setNotificationSmallIcon(R.drawable.noone_push_ic_stat_alicloud_right);
        // The push notification channel uses the fixed id "101" with high importance, lights and
        // vibration.
        String id = "101";   //通知渠道id
        String name = "推送";
        String chanelDesc = "";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        // Notification channels exist only from Android O (API 26); below that, channel creation
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(id, name, importance);
            notificationChannel.setDescription(chanelDesc);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // delay.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);}
        }
    }

    /**
     * 初始化崩溃捕获与数据分析服务
     *
     * @param channelId channel ID
     */
    private static void initBackgroundServices(Context context, String channelId) {
        // 初始化崩溃捕获框架
        new CrashReportHelper().initCrashReport(context, channelId, context.getString(R.string.com_p_buglys_key));
        // The user id is attached after the crash reporter is initialised.
        CrashReportHelper.setUserId(UserManager.getInstance().getUserId(context));
        //初始化数据分析服务
        AnalyticsManager.getInstance().initAnalytics(context);
    }
}
