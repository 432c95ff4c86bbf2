/*
 * Configures the GrowingIO SDK at startup and then forwards user id, evar and page variable calls
 * to its shared instance. The static methods catch SDK exceptions and log them. The page variable
 * methods call the SDK directly and let exceptions reach their caller.
 */
package app.location.service;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.collection.AbstractConfiguration;
import com.growingio.android.sdk.collection.AbstractGrowingIO;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.utils.privacy.PrivacyUtils;

import app.util.StringUtils;

public class GrowingIOHelper {
    private final String categoryType = "CategoryType";
    private static final GrowingIOHelper instance = new GrowingIOHelper();

    public static void initGrowingIO(Application application, String channel, String growingIOKey, String growingIOUrl) {
        try {
            Logger.i("GrowingIOUtils", "InitGrowingIO");
            // When the stored privacy flag is true, the configuration starts with data collection
            // disabled. Otherwise collection stays at the SDK default.
            boolean isAgreePrivacy = PrivacyUtils.getInitPrivacyFlag(application.getApplicationContext());
            AbstractConfiguration config = new Configuration();
            if (isAgreePrivacy) {
                config.disableDataCollect();
            }
            // Each setter returns the configuration, so the chain hands one object, with project
            // id, URL scheme, channel and Fragment tracking applied, to startWithConfiguration.
            GrowingIO.startWithConfiguration(application,
                    config
                            .setProjectId(growingIOKey)
                            .setURLScheme(growingIOUrl)
                            .setDebugMode(false) // 关闭调试模式
                            .setTestMode(false)
                            .trackAllFragments() // 开启Fragment的自动统计
                            .setChannel(channel) // 设置渠道
            );
            Logger.i("GrowingIOUtils", "InitGrowingIOed");
        } catch (Exception e) {
            // Failures are only logged, and the app goes on without this SDK started.
            Logger.e("GrowingIOUtils", "InitGrowingIO:" + e.getMessage());
        }
    }

    public static GrowingIOHelper getInstance() {
        return instance;
    }

    /**
     * 设置 gio 用户ID，为空时清除
     */
    public static void setUserId(String userId) {
        try {
            // An id that StringUtils.isEmpty treats as empty clears the stored user instead of
            // being set.
            if (!StringUtils.isEmpty(userId)) {
                AbstractGrowingIO.getInstance().setUserId(userId);
            } else {
                AbstractGrowingIO.getInstance().clearUserId();
            }
        } catch (Exception e) {
            Logger.i("GrowingIOUtils", e.getMessage());
        }
    }

    public static void setEvarValue(String key, String value) {
        // Key and value must both be non-empty. Otherwise the call does nothing and logs nothing.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            try {
                AbstractGrowingIO.getInstance().setEvar(key, value);
            } catch (Exception e) {
                Logger.e("GrowingIOUtils", "setEvarValue  : " + e.getMessage());
            }
        }
    }

    /**
     * 设置页面变量
     *
     * @param activity 参数：Activity 为界面对象或它的子类
     */
    public void setPageVariable(Activity activity, String paramsKey, String params) {

        AbstractGrowingIO.getInstance().setPageVariable(activity, paramsKey, params);
    }

    /**
     * 设置 Fragment 页面变量
     */
    public void setFragmentPageVariable(Fragment fragment, String paramsKey, String params) {
            AbstractGrowingIO.getInstance().setPageVariable(fragment, paramsKey, params);
    }

    public void setPageVariable2(Activity activity, String paramsKey, String params) {
        setPageVariable(activity, paramsKey, params);
    }
}
