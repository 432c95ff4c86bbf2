/*
 * Converts dp to pixels through the display metrics and reads the screen size, the status bar
 * height and the soft keyboard state of an activity's window. The alias methods forward to dpToPx,
 * dp2px and getScreenWidth. clearDimming sets the window alpha back to fully opaque.
 */
package app.location.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算与屏幕信息
 */
public class DensityUtils {

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest whole pixel, so 1.5 px becomes 2, while dpToPx keeps the fraction.
        return Math.round(dpToPx(context, dp));
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. An id of 0 means it was not
        // found, and the method then returns 0 rather than throwing.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When no view has focus, the decor view's window token is used, so the keyboard can still
        // be hidden for the window.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 软键盘占去屏幕下方五分之一以上时视为弹出
     */
    public static boolean isKeyboardVisible(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        root.getWindowVisibleDisplayFrame(rect);
        int height = root.getRootView().getHeight();
        // Root height minus the visible frame's bottom is the part hidden below the visible area.
        // With a 2000 px root, more than 400 px hidden counts as visible; the division is integer
        // division.
        return height - rect.bottom > height / 5;
    }

    /**
     * 恢复窗口亮度（弹窗关闭时）
     */
    public static void clearDimming(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // setAttributes must be called again for the changed alpha to take effect on the window.
        params.alpha = 1f;
        activity.getWindow().setAttributes(params);
    }
}
