/*
 * Decides whether to show the update red dot by comparing two stored versions: the newest
 * available version and the version already acknowledged. saveNewestVersion records a changed
 * newest version, isShowUpdateCircleDot compares the two, and updateCircleDot marks the newest as
 * acknowledged. For example, newest "2.1" and acknowledged "2.0" shows the dot. After
 * updateCircleDot both are "2.1" and the dot stays hidden until a different version is saved.
 */
package com.sollario.mall.user.util;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.user.update.UpdateInfo;

import app.location.service.SpUtils;

/**
 * 更新提示小红点工具类
 */

public class UpdateCircleDotUtils {
    private static final String CircleDot_SP_Version = "CircleDot_SP_Version";   //已提示过小红点的版本
    private static final String newestVersion_update = "newestVersion_update";   //最新可更新的版本
    private static UpdateCircleDotUtils instance;
    /**
     * Created from the first Context passed to any method and then reused.
     */
    private SpUtils spUtils;
    /**
     * Held in memory only. It is never written to preferences, so it does not outlive the
     * instance.
     */
    private UpdateInfo updateInfo;

    /**
     * 单例
     */
    public static UpdateCircleDotUtils getInstance() {
        if (instance == null) {
            synchronized (UpdateCircleDotUtils.class) {
                if (instance == null) {
                    instance = new UpdateCircleDotUtils();
                }
            }
        }
        return instance;
    }

    /**
     * spUtils
     */
    private SpUtils getSpUtils(Context context) {
        if (spUtils == null) {
            spUtils = new SpUtils(context);
        }
        return spUtils;
    }

    /**
     * 更新CircleDot  根据sp中保存的最新版本和开启红点提醒最后一次的版本
     */
    public void updateCircleDot(Context context) {
        try {
            String newestVersion = getSpUtils(context).getString(newestVersion_update, null);
            String circleDot_sp_version = getSpUtils(context).getString(CircleDot_SP_Version, null);
            // If no newest version is stored there is nothing to acknowledge. Otherwise the newest
            // is copied over so the two keys match and the dot hides.
            if (newestVersion != null && !newestVersion.equals(circleDot_sp_version)) {
                getSpUtils(context).putString(CircleDot_SP_Version, newestVersion);
                getSpUtils(context).apply();
            }
        } catch (Exception e) {
            Logger.e("UpdateInfoUtil", "UpdateCircleDot  : " + e.getMessage());
        }
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * 是否显示update更新小红点   获取sp中保存的最新版本和开启红点提醒最后一次的版本
     * @return 版本不一致显示
     */
    public boolean isShowUpdateCircleDot(Context context) {
        try {
            String newestVersion = getSpUtils(context).getString(newestVersion_update, null);
            String circleDot_sp_version = getSpUtils(context).getString(CircleDot_SP_Version, null);
            Logger.i("UpdateInfoUtil", "isShowUpdateCircleDot  : " + newestVersion + "  :  " + circleDot_sp_version);
            // A null newest version always hides the dot. A newest version with no acknowledged
            // version yet shows it.
            return newestVersion != null && !newestVersion.equals(circleDot_sp_version);
        } catch (Exception e) {
            Logger.e("UpdateInfoUtil", "isShowUpdateCircleDot  : " + e.getMessage());
            return false;
        }
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    /**
     * 记录最新可更新的版本
     */
    public void saveNewestVersion(Context context, String version) {
        try {
            String newestVersion = getSpUtils(context).getString(newestVersion_update, null);
            //不一样，并且更新
            if (version != null && !version.equals(newestVersion)) {
                getSpUtils(context).putString(newestVersion_update, version);
                getSpUtils(context).apply();
            }
        } catch (Exception e) {

        }
    }
}
