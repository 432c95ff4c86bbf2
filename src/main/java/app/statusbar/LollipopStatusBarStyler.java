/*
 * Applies the semi-transparent black bar only for a light request on API 21 and up, and plain
 * translucency on API 19 to 20. Below API 19 it changes nothing and returns false.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class LollipopStatusBarStyler {
    public boolean setLollipopStatusBarStyle(Activity activity, boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //// android 5.0 and above ////
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // When light is false nothing is cleared or reset, so a bar styled by an earlier light
            // call keeps its tint and layout flags.
            if (light) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // This dark tint is used on every API from 21 up, and no light-status-bar flag is
                // set even on API 23 and later.
                activity.getWindow().setStatusBarColor(Color.parseColor("#50000000"));
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //////////////// 4.4 (api=19 4.4.2) 4.4w (api=20 4.4w) //////////////////
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return true;
        }
        return false;
    }
}
