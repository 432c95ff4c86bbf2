/*
 * Extends the vlayout sticky layout helper to report when its sticky item becomes pinned or
 * unpinned. After each layout pass it finds the pinned view, or failing that the view at the
 * anchor position, and reads that view's start offset. It then tells the listener only on a change
 * of state. The state stays 0 until a listener is set, because it only changes when there is a
 * listener to call.
 */
package app.ui.sticky;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutManagerHelper;
import com.alibaba.android.vlayout.OrientationHelperEx;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LayoutChunkResult;
import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.rensarix.baselibrary.Logger;

public class StickyStateLayoutHelper extends StickyLayoutHelper {

    /**
     * 1 means last reported sticky, -1 means last reported not sticky, and 0 means nothing has
     * been reported yet.
     */
    private int stickyState = 0;
    private StickyStateListener listener;
    /**
     * The first position of the helper's range, set by onRangeChange and used when no view is
     * pinned.
     */
    private int anchorPosition = -1;

    /**
     * Any exception during the check, such as a failed view lookup, is logged and the state is
     * left unchanged.
     */
    private void notifyStickyChange(LayoutManagerHelper layoutManagerHelper) {
        try {
            View anchorView = null;
            if (getFixedView() != null) {
                anchorView = getFixedView();
            }
            // Falls back to the view at the range start when nothing is pinned.
            if (anchorView == null) {
                anchorView = layoutManagerHelper.findViewByPosition(anchorPosition);
            }
            OrientationHelperEx mainOrientationHelper = layoutManagerHelper.getMainOrientationHelper();


            int offset = mainOrientationHelper.getDecoratedStart(anchorView);

            boolean isSticky = true;

            // With no pinned view, a positive start means the item is still below the top edge.
            // For example, an offset of 12 is not sticky, while 0 or a negative value counts as
            // sticky.
            if (getFixedView() == null && offset > 0) {
                //没有悬浮，不吸顶
                isSticky = false;
            }
            if (isSticky) {
                // Repeated sticky results are ignored, so the listener fires once per transition.
                if (stickyState > 0) {
                    return;
                }
                if (listener != null) {
                    stickyState = 1;
                    listener.onStickyStateChanged(isSticky, offset);
                }

            } else {
                // Repeated non-sticky results are ignored in the same way.
                if (stickyState < 0) {
                    return;
                }
                if (listener != null) {
                    stickyState = -1;
                    listener.onStickyStateChanged(isSticky, offset);
                }
            }
        } catch (Exception e) {
            // Errors are only logged, so a failed check makes no change and sends no callback.
            Logger.e("CusStickyLayoutHelper", "vality  : " + e.getMessage());
        }


    }

    @Override
    public void afterLayout(RecyclerView.Recycler recycler, RecyclerView.State state, int startPosition, int endPosition, int scrolled, LayoutManagerHelper helper) {
        super.afterLayout(recycler, state, startPosition, endPosition, scrolled, helper);
        // Checking after both afterLayout and layoutViews catches state changes from scrolling as
        // well as from view placement.
        notifyStickyChange(helper);
    }

    public void setStickyListener(StickyStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void layoutViews(RecyclerView.Recycler recycler, RecyclerView.State state, VirtualLayoutManager.LayoutStateWrapper layoutState, LayoutChunkResult result, LayoutManagerHelper helper) {
        super.layoutViews(recycler, state, layoutState, result, helper);
        notifyStickyChange(helper);
    }

    @Override
    public void onRangeChange(int rangeStart, int rangeEnd) {
        super.onRangeChange(rangeStart, rangeEnd);
        // Only the range start is kept, as the fallback anchor for the offset check.
        this.anchorPosition = rangeStart;
    }

    public interface StickyStateListener {
        void onStickyStateChanged(boolean sticky, int offset);
    }
}
