// Stand-in for the RichText library (com.zzhoujay.richtext), written from the app's calls: HTML via android.text.Html.
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

/** Shows HTML text in a TextView, with links that go to the url click listener when one is set. */
public final class RichText {
    private RichText() {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Releases what the library holds for all texts; this stand-in holds nothing. */
    public static void recycle() {
    }

    /** Releases what the library holds for texts bound to tag; this stand-in holds nothing. */
    public static void clear(Object tag) {
    }

    static void show(String source, OnUrlClickListener listener, TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY));
        if (listener != null) {
            for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!listener.urlClicked(span.getURL())) {
                            span.onClick(widget);
                        }
                    }
                }, text.getSpanStart(span), text.getSpanEnd(span), text.getSpanFlags(span));
                text.removeSpan(span);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
