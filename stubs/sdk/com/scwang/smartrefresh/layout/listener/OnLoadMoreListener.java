// Stand-in for the SmartRefreshLayout 1.1.0-alpha listener API, written from the app's calls: the project's own app.refresh listener under the library's name.
package com.scwang.smartrefresh.layout.listener;

/** Same callbacks as {@link app.refresh.OnLoadMoreListener}, which the refresh layout takes. */
public interface OnLoadMoreListener extends app.refresh.OnLoadMoreListener {
}
