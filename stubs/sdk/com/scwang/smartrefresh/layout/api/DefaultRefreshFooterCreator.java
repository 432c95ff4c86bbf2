// Stand-in for the SmartRefreshLayout 1.1.0-alpha API (com.scwang.smartrefresh.layout.api), written from the app's calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/** Makes the footer a layout uses when none is set in its layout file. */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
