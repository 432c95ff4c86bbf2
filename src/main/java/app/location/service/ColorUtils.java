/*
 * Turns a 0 to 1 fraction into a color's alpha channel while keeping its red, green and blue. The
 * fraction is clamped first, and applyAlpha just forwards to withAlpha.
 */
package app.location.service;

import android.graphics.Color;

/**
 * 颜色透明度计算（如随滚动渐变的标题栏）
 */
public class ColorUtils {

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 以 fraction（0~1）作为颜色的透明度
     */
    public static int withAlpha(float fraction, int color) {
        // A fraction of 0.5 gives round(127.5) = 128; anything below 0 or above 1 gives 0 or 255.
        int alpha = Math.round(clamp(fraction, 0f, 1f) * 255);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int applyAlpha(float fraction, int color) {
        return withAlpha(fraction, color);
    }
}
