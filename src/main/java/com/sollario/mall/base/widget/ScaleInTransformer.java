/*
 * Shrinks pager pages toward minScale as they move away from the center slot, pivoting on each
 * page's bottom edge. Each page's place is worked out by getPositionOffset from its left edge, the
 * pager's scroll and its padding, rather than from the position argument.
 */
package com.sollario.mall.base.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScaleInTransformer extends BasePageTransformer {
    private float minScale = 0.8f;
    private ViewPager viewPager;

    public ScaleInTransformer(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void applyTransformation(View view, float position) {
        // 0 when the page's left edge lines up with the pager's content start, -1 one client width
        // to the left, and 1 one client width to the right.
        float positionOffset = getPositionOffset(view);
        int width = view.getWidth();
        view.setPivotY(view.getHeight());
        view.setPivotX(width / 2);
        if (positionOffset < -1) // [-Infinity,-1)
        {
            // This page is way off-screen to the left.
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(width);
        } else if (positionOffset <= 1) // [-1,1]
        {
            // Scale goes linearly from minScale at -1 or 1 to 1 at 0, and the pivot moves toward
            // the side facing the center. Example: offset -0.5 gives scale 0.9 with the pivot at
            // three quarters of the width; offset 0.5 gives 0.9 with the pivot at one quarter.
            if (positionOffset < 0) {
                float scaleFactor = (1 + positionOffset) * (1 - minScale)
                        + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(width * (0.5f - positionOffset * 0.5f));
            } else {
                float scaleFactor1 = (1 - positionOffset) * (1 - minScale)
                        + minScale;
                view.setScaleX(scaleFactor1);
                view.setScaleY(scaleFactor1);
                view.setPivotX(width * ((1 - positionOffset) * .5f));
            }

        } else // (1,+Infinity]
        {
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }

    protected float getPositionOffset(View view) {
        int paddingLeft = viewPager.getPaddingLeft();
        int paddingRight = viewPager.getPaddingRight();
        // Before the pager is measured, clientWidth is 0, so the offset is infinite or NaN; NaN
        // fails every comparison in applyTransformation and lands in the right-hand branch.
        int clientWidth = viewPager.getMeasuredWidth() - paddingLeft
                - paddingRight;
        float scrolledPx = view.getLeft() - viewPager.getScrollX()
                - paddingLeft;
        float windowPositionOffset = scrolledPx / (float) clientWidth;

        return windowPositionOffset;
    }

}
