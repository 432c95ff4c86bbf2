/*
 * Converts dp to pixels with the system display density and rounds the result; for example, 10 dp
 * at density 2.75 gives 28.
 */
package com.sollario.mall.base.camera;

import android.content.res.Resources;

/**
 * dp 换算，按系统显示密度，不需要 Context
 */
public class CameraDimenUtils {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
