/*
 * Splits a styled price string into pieces, one per AbsoluteSizeSpan, and measures each piece with
 * the caller's Paint at that span's size. This lets a caller lay out and draw mixed-size text
 * piece by piece. getSpanSegments copies the string into a builder and passes it to buildSegments,
 * and totalWidth then adds up the measured widths.
 */
package com.sollario.mall.colleague.view.LabberView;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.rensarix.baselibrary.Logger;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

public class StagePriceUtils {

    /**
     * 获取每个字符串的 高度和宽度信息
     * @param text
     * @param textSize
     * @return
     */
    private Rect measureTextBounds(String text,float textSize,Paint paint){
        // Changes the caller's paint text size as a side effect. A fresh Rect is returned on every
        // call, so no two segments share bounds.
        paint.setTextSize(textSize);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds); // 获取实际渲染宽度
        return textBounds;
    }


    /**
     * 使用getSpans方法，  获取所有  SpannableString 中的 能被替换的所有span
     * @param priceSpannableString
     * @param paint
     * @return
     */
    public List<PriceSegment> getSpanSegments(SpannableString priceSpannableString,Paint paint){
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(priceSpannableString);
        return buildSegments(builder,paint);
    }


    /**
     *
     * @param spannableStringBuilder  spannableStringBuilder
     * @param paint paint
     * @return
     */
    public List<PriceSegment> buildSegments(SpannableStringBuilder spannableStringBuilder,Paint paint){
        if(spannableStringBuilder!=null&&spannableStringBuilder.length()>0) {
            try {
                String content=spannableStringBuilder.toString();
                int start = 0;
                int end = spannableStringBuilder.length();
                // 获取所有的span
                Object[] spans = spannableStringBuilder.getSpans(start, end, Object.class);
                // Null is returned for empty input, for a string with no spans, or for any failure
                // below. A string whose spans are all of other kinds yields an empty list instead.
                if(StringUtils.isEmpty(content)||spans==null||spans.length<=0){
                    return null;
                }
                List<PriceSegment> segments = new ArrayList<>();
                for (Object span : spans) {
                    //获取每个span的实际位置
                    int spanStart = spannableStringBuilder.getSpanStart(span);
                    int spanEnd = spannableStringBuilder.getSpanEnd(span);
                    // Only size spans become segments; text outside any size span is left out of
                    // the result.
                    if (span instanceof AbsoluteSizeSpan) {
                        AbsoluteSizeSpan sizeSpan = (AbsoluteSizeSpan) span;
                        Rect rect = measureTextBounds(content.substring(spanStart, spanEnd), sizeSpan.getSize(),paint);
                        segments.add(new PriceSegment(content.substring(spanStart, spanEnd),
                                sizeSpan.getSize(), rect));
                    }
                }
                return segments;
            } catch (Exception exception) {
                Logger.i("StagePriceUtils", "getPriceRect  : " + exception.getMessage());
                return null;
            }
        }else {
            return null;
        }
    }



    /**
     * Inner, non-static class, so each instance needs an enclosing StagePriceUtils. bounds holds
     * the text's measured ink rectangle at textSize.
     */
    public class PriceSegment {
        public String text;
        public int textSize;
        public Rect bounds;

        public PriceSegment(String text, int textSize, Rect bounds) {
            this.text = text;
            this.textSize = textSize;
            this.bounds = bounds;
        }
    }

    /**
     * 计算 绘制的字符串的 总宽度
     * @param priceSegments
     * @return
     */
    public  int totalWidth(List<PriceSegment> priceSegments){
        int textWidth=0;
        try{
            // Null or empty lists give 0, and segments without bounds add nothing. For example,
            // bounds 30 and 20 wide sum to 50, with no spacing included.
            if(priceSegments!=null&&priceSegments.size()>0){
                for (PriceSegment segment : priceSegments) {
                    if(segment.bounds!=null){
                        textWidth+=segment.bounds.width();
                    }
                }
            }

        }catch (Exception exception){
            Logger.e("StagePriceUtils", "getWidth  : " + exception.getMessage());
        }

        return textWidth;

    }



}
