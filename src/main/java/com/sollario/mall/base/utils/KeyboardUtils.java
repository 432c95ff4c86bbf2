/*
 * Hides the soft keyboard through a view's window token. The Activity overload picks the focused
 * view or the decor view, and hideSoftInput is a plain forward.
 */
package com.sollario.mall.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        // Null arguments return quietly instead of throwing.
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // The decor view shares the activity's window token, so it works when nothing has focus.
        hideKeyboard(activity, view == null ? activity.getWindow().getDecorView() : view);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }
}
