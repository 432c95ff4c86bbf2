/*
 * Single-method callback that is handed the View which was clicked.
 */
package app.view.callback;

import android.view.View;

/**
 * 视图点击回调
 */

public interface ViewClickCallback {
    void onViewClick(View view);
}
