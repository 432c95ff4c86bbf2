/*
 * Scales each page by how far it sits from the centre, from 1.0 at position 0 down to 0.75 at
 * position -1 or +1; pages right of +1 are left untouched.
 */
package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 比例缩放
 */
public class UltraScaleTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        view.getWidth();
        // Example: position 0.5 gives 0.75 + 0.25 * 0.5 = 0.875; negative positions past -1 keep
        // shrinking by the same formula, so -2 gives 0.5.
        float scale = 0.75f + 0.25f * (1 - Math.abs(position));
        if (position < 0) {
            view.setScaleX(scale);
            view.setScaleY(scale);

        } else if (position == 0) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else if (position <= 1f) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}
