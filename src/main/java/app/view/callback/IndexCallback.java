/*
 * Callback receiving the integer index of the section that was selected.
 */
package app.view.callback;

/**
 * 索引选中回调
 */

public interface IndexCallback {
    void onIndexSelected(int sectionIndex);
}
