// Stand-in for the RichText library (com.zzhoujay.richtext), written from the app's calls.
package com.zzhoujay.richtext.callback;

public interface OnUrlClickListener {
    /** @return true when the click is handled; false lets the link open as usual */
    boolean urlClicked(String url);
}
