/*
 * Installs multidex in attachBaseContext, then gates the rest of start-up on a signature check and
 * sets up debug logging, the shared AppContext fields and image loading. Third-party initialisation
 * through InitUtils.initApp and the
 * push channel runs here only when PrivacyUtils.getInitPrivacyFlag returns false; in the other
 * case EntranceActivity runs it after the user agrees to the privacy dialog. A lifecycle callback
 * keeps ActivityRecord in step with created, resumed and destroyed activities and remembers the
 * last resumed one. onTrimMemory reads that activity to warn the user when certain screens go to
 * the background.
 */
package com.sollario.mall.appMain.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import app.context.AppContext;
import app.image.ImageHelper;
import app.util.SignatureVerifier;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.appMain.InitUtils;
import com.sollario.mall.base.DebugConfig;
import com.sollario.mall.base.utils.ActivityRecord;
import com.sollario.mall.base.utils.DeveloperUtils;
import com.sollario.mall.base.utils.ToastUtils;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;
import com.tencent.bugly.R;

public class MallApplication extends Application {

    /**
     * The last resumed activity. It is never cleared, so after the app goes to the background it
     * still holds the screen that was on top.
     */
    private Activity currentActivity = null;

    /**
     * Registered in onCreate only after the signature check passes. pushTop runs on both create
     * and resume, and removeFromStack runs only on destroy.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            ActivityRecord.getInstance().pushTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityRecord.getInstance().pushTop(activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityRecord.getInstance().removeFromStack(activity);
        }
    };

    /**
     * Callback for InitUtils.verifySignature. A success code does nothing; any other code shows
     * msg as a long toast and asks SignatureVerifier to exit after 3000 ms.
     */
    private void showToast(int code, String msg) {
        if (!SignatureVerifier.isSuccess(code)) {
            Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
            SignatureVerifier.exitAfterDelay(3000);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        /**
         * 多dex分包,解决 65535问题
         */
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("MallApplication", "onCreate");

        // On failure onCreate returns here, so the logging level, AppContext, lifecycle
        // tracking and SDK initialisation are all skipped.
        if (!InitUtils.verifySignature(getApplicationContext(), (code, msg) -> {
            showToast(code, msg);
        })) {
            Logger.i("MallApplication", "onCreate  : StartVerify Failed");
            return;
        }

        boolean isDebug = DeveloperUtils.getInstance().isDevelopModule(getApplicationContext());
        // Outside develop mode the logger follows the build's debug switch, DebugConfig.DEBUG.
        Logger.setDebug(isDebug ? true : DebugConfig.DEBUG);

        // Must come before ImageHelper.init and the InitUtils calls below, which are passed
        // AppContext.context.
        AppContext.context = getApplicationContext();

        if (isDebug) {
            DeveloperUtils.getInstance().applyDebugMode(getApplicationContext(), true);
        }
        try {
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            Logger.i("MallApplication", "onCreate =======  ");
            // 初始化图片缓存库
            ImageHelper.init(AppContext.context, com.sollario.mall.R.drawable.default_goods_img, com.sollario.mall.R.drawable.default_goods_img);
            // Set inside the try, so if ImageHelper.init throws this stays unset and the catch
            // only logs. EntranceActivity later passes AppContext.application to
            // InitUtils.initAfterPrivacy.
            AppContext.application = this;

            // When the flag is true these calls are skipped here. EntranceActivity then shows its
            // privacy dialog and calls InitUtils.initAfterPrivacy once the user agrees.
            if (!PrivacyUtils.getInitPrivacyFlag(getApplicationContext())) {
                InitUtils.initApp(AppContext.context);
                InitUtils.initPushChannel(AppContext.context);
            }
        } catch (Exception e) {
            Logger.e("MallApplication", "onCreate  : " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI is hidden. The class-name suffix
        // check limits the notice to those two screens. For example, a current activity whose
        // local name ends in LoginActivity shows the app name followed by the background notice.
        if (level == TRIM_MEMORY_UI_HIDDEN && null != currentActivity && (currentActivity.getLocalClassName().endsWith("LoginActivity") || currentActivity.getLocalClassName().endsWith("OrderConfirmActivity"))) {
            ToastUtils.showShortToast(this.getApplicationContext(), this.getApplicationContext().getResources().getString(R.string.app_name) + "已切换至后台运行");
        }
    }
}
