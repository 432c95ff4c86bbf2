/*
 * Reads the system status bar height and routes a light or dark status bar request to the styler
 * chosen by the RomUtils checks.
 */
package app.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import app.util.RomUtils;

/**
 * 状态栏工具类
 */

public class StatusBarUtils {
    private static final int transparentColor = Color.parseColor("#00000000");

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the framework has no such dimen, so callers get 0 rather
        // than an exception. The result is in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    /**
     * 设置顶部状态栏是深色字体与浅色字体
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // Below API 19 nothing is done. The checks run in the order MIUI, Meizu,
        // useLollipopStyler, default, and the first match wins. The stylers' boolean results are
        // discarded, so a failed vendor styler does not fall back to the default one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (RomUtils.isMiui()) {
                MiuiStatusBarStyler miuiStatusBarStyler = new MiuiStatusBarStyler();
                miuiStatusBarStyler.setMiuiLightStatusBar(activity, light);
            } else if (RomUtils.isMeizu()) {
                MeizuStatusBarStyler meizuStatusBarStyler = new MeizuStatusBarStyler();
                meizuStatusBarStyler.setMeizuLightStatusBar(activity, light);
            } else if (RomUtils.useLollipopStyler()) {
                LollipopStatusBarStyler lollipopStatusBarStyler = new LollipopStatusBarStyler();
                lollipopStatusBarStyler.setLollipopStatusBarStyle(activity, light);
            } else {
                DefaultStatusBarStyler defaultStatusBarStyler = new DefaultStatusBarStyler();
                defaultStatusBarStyler.setStatusBarStyle(activity, light);
            }
        }
    }


}
