/*
 * Page transformer that leaves pages in place and only sets each page's horizontal scale to 0.999;
 * INSTANCE is one shared copy.
 */
package com.sollario.mall.base.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NonPageTransformer implements ViewPager.PageTransformer {

    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
