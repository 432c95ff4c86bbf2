package app.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the status bar icon shade on MIUI builds. It calls the window's setExtraFlags through
 * reflection, using a dark-mode bit read from MiuiWindowManager$LayoutParams. It returns true only
 * if every reflection step succeeds.
 */
public class MiuiStatusBarStyler {

    public boolean setMiuiLightStatusBar(Activity activity, boolean light) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            // These visibility and translucency changes run before the reflection and whatever the
            // light argument is. They stay applied even when the MIUI class is missing and false
            // is returned. setSystemUiVisibility also replaces any visibility flags set earlier.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(lp);
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                // setExtraFlags takes a value and a mask. Passing the bit as both sets it, and
                // passing 0 with the bit as mask clears only that bit.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (light) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
