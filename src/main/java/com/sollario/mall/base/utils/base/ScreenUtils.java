/*
 * Adds dip2pxTT, which passes its Context and dp value straight to the inherited dp2px and returns
 * that result.
 */
package com.sollario.mall.base.utils.base;

import android.content.Context;

import app.location.service.DensityUtils;

/**
 * 尺寸换算与屏幕信息：DensityUtils 的另一个名字。
 */
public class ScreenUtils extends DensityUtils {

    public static int dip2pxTT(Context context, float dp) {
        return dp2px(context, dp);
    }
}
