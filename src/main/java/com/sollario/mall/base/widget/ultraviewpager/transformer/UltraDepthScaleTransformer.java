package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 缩放和立体效果对应的 PageTransformer
 */
public class UltraDepthScaleTransformer implements ViewPager.PageTransformer {

    /**
     * Position is 0 for the centred page, negative to the left and positive to the right; pages
     * beyond -1 or +1 keep their last transform.
     */
    @Override
    public void transformPage(View page, final float position) {

        // Scale falls linearly from 1 at the centre to 0.5 one page away, e.g. position -0.4 gives
        // 0.8.
        final float scale = 0.5f + 0.5f * (1 - Math.abs(position));

        // Rotation grows to 30 degrees at one page off; the sign is flipped per side so both
        // neighbours turn toward the centre.
        final float rotY = 30 * Math.abs(position);
        if (position >= -1f && position <= 0f) {
            page.setTranslationX(page.getWidth() * -position * 0.19f);
            page.setPivotY(0.5f * page.getHeight());
            page.setPivotX(0.5f * page.getWidth());
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(rotY);
        } else if (position <= 1f) {
            page.setTranslationX(page.getWidth() * -position * 0.19f);
            page.setPivotY(0.5f * page.getHeight());
            page.setPivotX(0.5f * page.getWidth());
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setRotationY(-rotY);
        }
    }
}
