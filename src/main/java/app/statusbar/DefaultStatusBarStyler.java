/*
 * Styles the status bar by Android version and reports whether the running version was handled.
 * API 23 and up, API 21 to 22, and API 19 to 20 each have their own branch. Anything older returns
 * false and changes nothing. The light argument chooses between a transparent bar and a
 * light-styled one where the platform allows.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class DefaultStatusBarStyler {

    public boolean setStatusBarStyle(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //android 6.0
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or
            // the setStatusBarColor calls below have no effect.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!light) {
                activity.getWindow().setStatusBarColor(Color.parseColor("#00000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                // 浅色状态栏背景，深色字体
                activity.getWindow().setStatusBarColor(Color.parseColor("#60ffffff"));
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the icons dark so they stay readable on
                // the pale bar. It exists only from API 23, so only this branch uses it.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //// android 5.0 - android 5.1.1 ////
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (!light) {
                // When light is false, the system translucent bar is used, and
                // SYSTEM_UI_FLAG_VISIBLE resets any earlier layout flags.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // Dark icons cannot be requested before API 23. A light request here therefore
                // paints a semi-transparent black bar behind the default icons instead.
                activity.getWindow().setStatusBarColor(Color.parseColor("#50000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //////////////// 4.4 (api=19 4.4.2) 4.4w (api=20 4.4w) //////////////////

            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // On API 19 and 20 only translucency is set, and the light argument is ignored.
            return true;
        }
        return false;
    }
}
