/*
 * The manufacturer checks ignore case, so Xiaomi or XIAOMI both match. useLollipopStyler is true
 * on API 21 and above.
 */
package app.util;

import android.os.Build;

/**
 * 系统 ROM 判断（状态栏样式）
 */
public class RomUtils {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean useLollipopStyler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
