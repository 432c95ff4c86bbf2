/*
 * Rewraps a TextView's text with explicit line breaks placed where each line would overflow the
 * view's width. initAutoSplitTextView waits for the first layout, because the width is only known
 * then, and calls autoSplitText, which measures lines and characters with the view's Paint and
 * builds the broken text. For styled (Spanned) text the breaks are inserted into a copy of the
 * original so its spans survive; plain text is replaced by the rebuilt string.
 */
package com.sollario.mall.base.utils;

import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class TextViewUtils {

    /**
     * 按控件可用宽度手动换行文本
     */
    private static CharSequence autoSplitText(TextView textView) {
        try {
            final String rawText = textView.getText().toString(); //原始文本
            final Paint tvPaint = textView.getPaint(); //paint，包含字体等信息
            // Available width excludes left and right padding.
            final float tvWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight(); //控件可用宽度
            //将原始文本按行拆分
            String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");
            StringBuilder sbNewText = new StringBuilder();
            for (String rawTextLine : rawTextLines) {
                // Lines that fit are kept whole; others are broken character by character. With
                // 100 of space and 30 per character, "abcd" reaches 120 at "d", so a break is
                // added, the width resets and "d" is measured again, giving "abc\nd".
                if (tvPaint.measureText(rawTextLine) <= tvWidth) {
                    //如果整行宽度在控件可用宽度之内，就不处理了
                    sbNewText.append(rawTextLine);
                } else {
                    //如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                    float lineWidth = 0;
                    // A character wider than tvWidth still takes a line of its own, so the loop
                    // always reaches the end.
                    for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                        char ch = rawTextLine.charAt(cnt);
                        lineWidth += tvPaint.measureText(String.valueOf(ch));
                        if (lineWidth <= tvWidth || lineWidth == tvPaint.measureText(String.valueOf(ch))) {
                            sbNewText.append(ch);
                        } else {
                            sbNewText.append("\n");
                            lineWidth = 0;
                            // Stepping cnt back makes the loop retry the same character on the
                            // fresh line.
                            --cnt;
                        }
                    }
                }
                sbNewText.append("\n");
            }

            //把多余的\n去掉
            if (!rawText.endsWith("\n")) {
                // Each line got a trailing break above; the last one is dropped unless the
                // original text ended with a newline.
                sbNewText.deleteCharAt(sbNewText.length() - 1);
            }
            // Spanned text is not rebuilt from sbNewText, which would lose its styling; instead
            // the break positions are replayed onto a copy of it.
            if (textView.getText() instanceof Spanned) {
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(
                        textView.getText());
                if (sbNewText.toString().contains("\n")) {
                    String[] orgStr = sbNewText.toString().split("\n");
                    int indexFlag = 0;
                    for (int i = 0; i < orgStr.length; i++) {
                        if (i != orgStr.length - 1) {
                            // indexFlag steps past each piece and its break; a break already
                            // present in the original text is kept instead of inserted again.
                            // For pieces "ab","cd","e", the breaks go at 2 and then 2+1+2=5.
                            indexFlag += (orgStr[i]).length();
                            if (mSpannableStringBuilder.charAt(indexFlag) != '\n') {
                                mSpannableStringBuilder.insert(indexFlag, "\n");
                            }
                            indexFlag += 1;
                        }
                    }
                }
                return mSpannableStringBuilder;
            } else {
                return sbNewText;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void initAutoSplitTextView(final TextView textView) {
        try {
            //布局完成后才能拿到控件实际宽度
            textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself on its first call so the rewrap runs once;
                        // the older removeGlobalOnLayoutListener name is used below API 16.
                        textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    CharSequence newText = autoSplitText(textView);
                    // A null or empty result leaves the view's text as it was.
                    if (!TextUtils.isEmpty(newText)) {
                        textView.setText(newText);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
