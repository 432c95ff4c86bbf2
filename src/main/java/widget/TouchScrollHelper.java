/*
 * Walks the view tree under a touch point to decide whether a scroll gesture belongs to it, using
 * each view's ability to scroll up or down. Each dispatch method tests the target first. If that
 * test fails and the target is a ViewGroup, it finds the child under the point, shifts a copy of
 * the event into that child's coordinates and recurses. The hit-testing helpers do the coordinate
 * conversion. Every method is static and holds no state.
 */
package widget;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * helper dispatchTouch to handle touch event. (change event offsetLocation)
 */
public class TouchScrollHelper {


    /**
     * Returns true as soon as a visible view on the touch path cannot scroll further down but can
     * scroll up. A non-ViewGroup that fails this test, or a point that hits no child, gives false.
     */
    public static boolean dispatchTouchForward(View target,MotionEvent event) {
        boolean result = false;
        if (!canScrollDown(target) && canScrollUp(target) && target.getVisibility() == View.VISIBLE) {
            result = true;
        } else if (target instanceof ViewGroup && event != null) {
            ViewGroup targetParent = (ViewGroup) target;
            final int count = targetParent.getChildCount();

            PointF localPoint = new PointF();
            for (int i = 0; i < count; i++) {
                View child = targetParent.getChildAt(i);
                if (isPointInChildView(targetParent,child, event.getX(), event.getY(),localPoint)) {
                    // Working on a copy leaves the caller's event unchanged, and recycle returns
                    // the copy to the pool after the recursive call.
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(localPoint.x, localPoint.y);
                    result = dispatchTouchForward(child,ev);
                    ev.recycle();
                    return result;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The polarity is reversed: the result starts true and becomes false once a visible view on
     * the path can scroll up. Children are scanned from the last index down, so the child drawn on
     * top wins when siblings overlap.
     */
    public static boolean dispatchTouchReverse(View target,MotionEvent event) {
        boolean result = true;
        if (canScrollUp(target) && target.getVisibility() == View.VISIBLE) {
            result = false;
        } else if (target instanceof ViewGroup && event != null) {
            ViewGroup targetParent = (ViewGroup) target;
            final int count = targetParent.getChildCount();

            PointF localPoint = new PointF();
            for (int i = count; i > 0; i--) {
                View child = targetParent.getChildAt(i-1);
                if (isPointInChildView(targetParent,child, event.getX(), event.getY(),localPoint)) {
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(localPoint.x, localPoint.y);
                    result = dispatchTouchReverse(child,ev);
                    ev.recycle();
                    return result;
                }
            }
        } else {
            result = true;
        }
        return result;
    }



    /**
     * Returns true when a visible view on the touch path can still scroll down. Otherwise it
     * follows the first hit child from index 0, and returns false if there is none.
     */
    public static boolean dispatchTouchDown(View target,MotionEvent event) {
        boolean result = false;
        if (canScrollDown(target) && target.getVisibility() == View.VISIBLE) {
            result = true;
        } else if (target instanceof ViewGroup && event != null) {
            ViewGroup targetParent = (ViewGroup) target;
            final int count = targetParent.getChildCount();

            PointF localPoint = new PointF();
            for (int i = 0; i < count; i++) {
                View child = targetParent.getChildAt(i);
                if (isPointInChildView(targetParent,child, event.getX(), event.getY(),localPoint)) {
                    MotionEvent ev = MotionEvent.obtain(event);
                    ev.offsetLocation(localPoint.x, localPoint.y);
                    result = dispatchTouchDown(child,ev);
                    ev.recycle();
                    return result;
                }
            }
        } else {
            result = false;
        }
        return result;
    }



    public static boolean canScrollDown(View target) {
        boolean canScroll;
        // View.canScrollVertically does not exist before API 14, so lists are checked through
        // their visible children and other views through scrollY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (target instanceof AbsListView)
            {
                final AbsListView absListView = (AbsListView) target;
                canScroll = absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getPaddingBottom());
                canScroll = canScroll ? true : false;
            } else
            {
                // A negative scrollY counts as able to scroll down; zero or more does not.
                canScroll = target.getScrollY() >= 0 ? false : true;
            }
        } else
        {
            canScroll = target.canScrollVertically(1);
        }
        return canScroll;
    }

    public static boolean canScrollUp(View target) {
        boolean canScroll;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            if (target instanceof AbsListView)
            {
                final AbsListView absListView = (AbsListView) target;
                canScroll = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
                canScroll = canScroll ? true : false;
            } else
            {
                // A positive scrollY means the view has scrolled and can scroll back up.
                canScroll = target.getScrollY() <= 0 ? false : true;
            }
        } else
        {
            canScroll = target.canScrollVertically(-1);
        }
        return canScroll;
    }


    /**
     * x and y are in the parent's coordinates. On a hit, localPoint receives the shift from parent
     * space to child space; e.g. parent scrollX 0 and child left 100 turn x 150 into 50, and
     * localPoint.x into -100. Views that are not VISIBLE never match.
     */
    public static boolean isPointInChildView(ViewGroup targetParent,View target, float x, float y,PointF localPoint) {
        if (target.getVisibility() == View.VISIBLE) {
            final float[] localXY = {x,y};
            offsetPointToChild(targetParent, target, localXY);
            boolean isPointInChildBounds = isPointInView(target, localXY[0], localXY[1], 0);
            if (isPointInChildBounds ) {
                if(localPoint != null) {
                    localPoint.set(localXY[0] - x, localXY[1] - y);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bounds are half-open and widened by slop on every side: with width 200 and slop 0, x from 0
     * up to but not including 200 is inside.
     */
    public static boolean isPointInView(View target, float localX, float localY, float slop) {
        return localX >= -slop && localY >= -slop && localX < ((target.getWidth() + slop)) &&
                localY < ((target.getHeight() + slop));
    }

    public static void offsetPointToChild(ViewGroup targetParent, View target, float[] localXY){
        //mScrollX - child View left   (normal)mScrollX = 0
        localXY[0] += targetParent.getScrollX() - target.getLeft();
        localXY[1] += targetParent.getScrollY() - target.getTop();
    }

}
