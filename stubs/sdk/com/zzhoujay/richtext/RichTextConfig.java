// Stand-in for the RichText library (com.zzhoujay.richtext), written from the app's calls.
package com.zzhoujay.richtext;

import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnUrlClickListener;

public final class RichTextConfig {
    private RichTextConfig() {
    }

    /** What RichText.from returns: set the options, then show the text with into. */
    public static final class RichTextConfigBuild {
        private final String source;
        private OnUrlClickListener urlClickListener;

        RichTextConfigBuild(String source) {
            this.source = source;
        }

        public RichTextConfigBuild urlClick(OnUrlClickListener listener) {
            this.urlClickListener = listener;
            return this;
        }

        public void into(TextView textView) {
            RichText.show(source, urlClickListener, textView);
        }
    }
}
