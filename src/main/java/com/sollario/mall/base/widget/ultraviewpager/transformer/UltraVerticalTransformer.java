/*
 * Makes pages slide vertically. It cancels the pager's horizontal offset with an opposite
 * translationX, then shifts the page by position times its height, so position 1 lands one full
 * page height below.
 */
package com.sollario.mall.base.widget.ultraviewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class UltraVerticalTransformer implements ViewPager.PageTransformer {

    private float lastTranslationY = 0;

    @Override
    public void transformPage(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        float translationY = lastTranslationY = position * view.getHeight();
        view.setTranslationY(translationY);
    }

}
