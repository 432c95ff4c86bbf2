/*
 * Application delegate run under Tinker's DefaultApplicationLike. It sets up process-wide state
 * and installs Tinker through Bugly's Beta when the base context is attached, then does the rest
 * of its startup in onCreate only when the current process is the main one. In that process it
 * registers lifecycle callbacks that report activities to q.a() and remember the last resumed one,
 * which onTrimMemory uses to show a notice. Shared state lives in the static fields a.b and a.a,
 * and a.b is written in onBaseContextAttached before onCreate reads it.
 */
package com.sollario.mall.appMain.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.rensarix.baselibrary.c;
import com.sollario.mall.R;
import com.sollario.mall.base.image.b;
import com.sollario.mall.base.utils.j;
import com.sollario.mall.base.utils.q;
import com.sollario.mall.base.utils.u;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;

public class MallApplicationLike extends DefaultApplicationLike {
    public static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";
    private static final String TAG = "maizuo_MaizuoApplication";
    /**
     * Assigned only in onCreate of the main process, so getMaizuoApplication returns null before
     * that and in any other process.
     */
    private static MallApplicationLike maizuoApplication;

    /**
     * Written only on resume and never reset here, so it holds the most recently resumed activity.
     */
    private Activity currentActivity = null;

    public MallApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                               long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        c.a(TAG, "onBaseContextAttached  : ");

        boolean isMainProcess = j.a().b(base);
        c.a( isMainProcess || com.sollario.mall.base.a.a.booleanValue());
        // isMainProcess() and onCreate read a.b, so this assignment must come before onCreate
        // runs.
        a.b = base;

        com.sollario.mall.base.http.c.a().a(base);
        androidx.multidex.a.a(base);
        // Runs in every process, unlike the call below, which runs only when j reports the main
        // process.
        Beta.installTinker(this);

        if (isMainProcess) {
            j.a().a(base, true);
        }
    }

    public static MallApplicationLike getMaizuoApplication(){
        return maizuoApplication;
    }

    /**
     * Any exception from the lookup is logged and treated as not the main process.
     */
    private boolean isMainProcess(){
        c.a(TAG,"isMainProcess  : "+a.b.getPackageName());
        try{
            if(a.b.getPackageName().equals(com.rensarix.baselibrary.utils.a.k(a.b))){
                return true;
            }
        }catch (Exception e){
            c.b(TAG,"isMainProcess  : "+e.getMessage());
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        c.a(TAG, "onCreate");
        // In other processes onCreate stops here, so no lifecycle callbacks are registered and
        // maizuoApplication and a.a are left unset by this method.
        if(!isMainProcess()){
            return;
        }
        registerActivityLifecycleCallback(activityLifecycleCallbacks);

        c.a(TAG, "onCreate =======  " + com.rensarix.baselibrary.utils.a.k(a.b));
        b.a(a.b, R.drawable.img_default_1, R.drawable.img_default_1);

        maizuoApplication = this;
        a.a = getApplication();

        // The call below runs only when the privacy check returns false for the application
        // context.
        if (!com.sollario.mall.base.utils.privacy.a.d(getApplication().getApplicationContext())) {
            com.sollario.mall.appMain.a.b(a.b);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Tell the user the app went to the background while on a login or order confirmation screen
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (currentActivity != null && (currentActivity.getLocalClassName().endsWith("LoginActivity") || currentActivity.getLocalClassName().endsWith("OrderConfirmActivity"))) {
                u.a(getApplication(), getApplication().getResources().getString(R.string.app_name) + "已切换至后台运行");
            }
        }
    }

    /**
     * Only create, resume and destroy do work. Because create and resume both call q.a().a, an
     * activity is passed again each time it comes back to the foreground.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            q.a().a(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            q.a().a(activity);
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            q.a().b(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };

    /**
     * Application.registerActivityLifecycleCallbacks is available from API 14, which matches this
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }
}
