/*
 * Builds GradientDrawable backgrounds with rounded corners, an optional fill colour and an
 * optional stroke. Each public method fills an eight-entry radius array and hands it to the
 * private getShapeDrawable, which applies fill, corner radii and stroke.
 */
package com.sollario.mall.base.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public class ShapeUtils {
    public static final int DefaultColor = Color.parseColor("#FFF7E0");

    /**
     * 获取底部半圆形的背景
     *
     * @param color        颜色
     * @param cornerRadius 圆角半径
     */
    public static GradientDrawable getShapeBottomRadius(int color, int cornerRadius) {
        // setCornerRadii takes an x,y pair per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so zeroing the first four values leaves only the bottom
        // corners rounded.
        return getShapeDrawable(color, new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, 0, 0);
    }

    /**
     * 获取实心圆角的背景
     *
     * @param color        颜色
     * @param cornerRadius 圆角半径
     */
    public static GradientDrawable getShapeDrawable(int color, int cornerRadius) {
        return getShapeDrawable(color, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, 0, 0);
    }

    /**
     * 获取空心圆角的背景
     *
     * @param cornerRadius 圆角半径
     * @param strokeColor  描边颜色
     * @param strokeWidth  描边宽度
     */
    public static GradientDrawable getShapeDrawableStroke(int cornerRadius, int strokeColor, int strokeWidth) {
        float[] radian = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        // A colour of 0 means no fill is set, so only the outline is drawn.
        return getShapeDrawable(0, radian, strokeColor, strokeWidth);
    }

    /**
     * 获取顶部半圆形的背景
     *
     * @param color        颜色
     * @param cornerRadius 圆角半径
     */
    public static GradientDrawable getShapeTopRadius(int color, int cornerRadius) {
        return getShapeDrawable(color, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0}, 0, 0);
    }

    private static GradientDrawable getShapeDrawable(int color, float[] radius, int strokeColor, int strokeWidth) {
        GradientDrawable normalGradientDrawable = new GradientDrawable();
        //设置颜色
        if (color != 0) {
            // A colour value of 0 skips setColor, so 0 can never be applied as an explicit fill.
            normalGradientDrawable.setColor(color);
        }
        //设置8角圆角
        normalGradientDrawable.setCornerRadii(radius);

        //设置描边
        if (strokeColor != 0 && strokeWidth > 0) {
            // A stroke needs both a non-zero colour and a positive width; otherwise none is set.
            normalGradientDrawable.setStroke(strokeWidth, strokeColor);
        }
        return normalGradientDrawable;
    }
}
