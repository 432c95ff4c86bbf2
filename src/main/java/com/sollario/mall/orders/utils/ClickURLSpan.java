/*
 * Replaces every URLSpan in a TextView's text with a ClickURLSpan that keeps the same link target
 * but is drawn in a fixed link colour with no underline. makeUrlSpansClickable installs
 * LinkMovementMethod so taps reach the spans, swaps each span over the same range, then clears the
 * auto-link mask and sets the text back. Failures in either step are logged rather than thrown.
 */
package com.sollario.mall.orders.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.orders.R;

public class ClickURLSpan extends URLSpan {
    public static final String TAG = "ClickURLSpan";
    /**
     * Used only to resolve the link colour when the span is drawn.
     */
    private Context mContext;

    public ClickURLSpan(String url, Context mContext) {
        super(url);
        this.mContext = mContext;
    }

    /**
     * 以干掉下划线
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // The superclass first applies the standard link colour and underline; the colour and
        // underline are then overridden.
        super.updateDrawState(ds);
        try {
            ds.setColor(ContextCompat.getColor(mContext,R.color.color_afcc));
            ds.setUnderlineText(false);
        } catch (Exception e) {
            Logger.e(TAG, "updateDrawState  : " + e.getMessage());
        }
    }

    /**
     * 以干掉下划线
     */
    public static void makeUrlSpansClickable(Context context, TextView textView) {
        try {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text must already be Spannable; if it is not, the cast fails, the error is
            // logged and the text is left unchanged.
            Spannable spannable = (Spannable) textView.getText();
            URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
            if (spans.length > 0) {
                for (URLSpan urlSpan : spans) {
                    // Start and end are read before removeSpan, because a span that has been
                    // removed no longer has a position in the text.
                    int start = spannable.getSpanStart(urlSpan);
                    int end = spannable.getSpanEnd(urlSpan);
                    spannable.removeSpan(urlSpan);
                    ClickURLSpan newSpan = new ClickURLSpan(urlSpan.getURL(), context);
                    spannable.setSpan(newSpan, start, end, 0);
                }
            }
            // With the auto-link mask cleared, setText does not run linkification again, which
            // would add plain URLSpans back over the replaced ones.
            textView.setAutoLinkMask(0);
            textView.setText(spannable);
        } catch (Exception e) {
            Logger.e(TAG, "stripUnderline  : " + e.getMessage());
        }
    }
}
