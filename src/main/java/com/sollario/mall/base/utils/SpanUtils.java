/*
 * Builds a SpannableStringBuilder of the full text with one foreground color span over [start,
 * end). A range that does not fit the text is ignored and the plain text is returned.
 */
package com.sollario.mall.base.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {
    public static SpannableStringBuilder buildColoredText(String fulltext, int start, int end,
                                                          int color) {
        SpannableStringBuilder builder = null;
        builder = new SpannableStringBuilder(fulltext);
        // For "Hello" with start 1 and end 3, "el" is colored; an end of 6, or start equal to end,
        // leaves the text uncolored instead of reaching setSpan.
        if (start >= 0 && start < fulltext.length()
                && end > start && end <= fulltext.length()) {
            // 设置字体颜色
            ForegroundColorSpan span = new ForegroundColorSpan(
                    color);
            builder.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
