/*
 * Shows a message in a custom toast inflated from custom_mall_toast and centered on screen, in
 * either a long or a short variant, and passes each shown toast to VdsAgent.showToast. show is the
 * short variant.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.R;

import app.util.StringUtils;

public class ToastUtils {
    public static void showLongToast(Context context, String des) {
        // A null context or empty text shows nothing rather than an empty toast.
        if (context == null || StringUtils.isEmpty(des)) return;
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        //解析toast布局文件
        View layout = inflater.inflate(R.layout.custom_mall_toast, null);
        // Requires the layout to contain tv_toast_message; otherwise findViewById returns null and
        // setText throws.
        TextView message = (TextView) layout.findViewById(R.id.tv_toast_message);
        message.setText(des);
        Toast toast = new Toast(context);
        toast.setView(layout);
        //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
        // Receives the same toast instance, only after show has been called.
        VdsAgent.showToast(toast);
    }

    /**
     * Identical to showLongToast except for Toast.LENGTH_SHORT, so a change to the layout, text or
     * position has to be made in both methods.
     */
    public static void showShortToast(Context context, String des) {
        if (context == null || StringUtils.isEmpty(des)) return;
        //获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        //解析toast布局文件
        View layout = inflater.inflate(R.layout.custom_mall_toast, null);
        TextView message = (TextView) layout.findViewById(R.id.tv_toast_message);
        message.setText(des);
        Toast toast = new Toast(context);
        toast.setView(layout);
        //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    public static void show(Context context, String des) {
        showShortToast(context, des);
    }
}
