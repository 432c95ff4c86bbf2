/*
 * Adds two names for the inherited allNotEmpty check: one for a single TextView, and one for any
 * number of them.
 */
package com.sollario.mall.base.utils.base;

import android.widget.TextView;

import app.location.service.InputUtils;

/**
 * 输入框内容检查：InputUtils 的另一个名字。
 */
public class InputValidator extends InputUtils {

    public static boolean isNotEmpty(TextView view) {
        return allNotEmpty(view);
    }

    public static boolean areNotEmpty(TextView... views) {
        return allNotEmpty(views);
    }
}
