package app.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Switches dark status bar icons on and off on Meizu builds by setting or clearing a bit in a
 * vendor field of the window's LayoutParams, found by reflection. It returns true only when both
 * fields exist and the new flags are written back. On other builds the field lookup throws, the
 * stack trace is printed and false is returned.
 */
public class MeizuStatusBarStyler {
    public boolean setMeizuLightStatusBar(Activity activity, boolean light) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag constant is static, so it is read with a null receiver. The flags field
                // is read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (light) {
                    // Only an exact match returns early. If other bits are set as well, the OR
                    // still runs and the params are written again.
                    if (value == bit) {
                        return false;
                    }
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                meizuFlags.setInt(lp, value);
                // Changing lp alone has no effect; setAttributes applies the modified params to
                // the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
