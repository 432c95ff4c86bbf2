/*
 * Pages a list of views that were built beforehand. instantiateItem adds the view at index 0 and
 * returns that same view as the page key, isViewFromObject matches by identity, and destroyItem
 * removes the view at that position. A null list counts as zero pages.
 */
package com.sollario.mall.colleague.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class GuideViewPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public GuideViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked for one.
        if(pages!=null)
            return pages.size();
        else
            return 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position),0);
        // The view itself is the key, which is what the identity check in isViewFromObject relies
        // on.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ( view== (View)object);
    }
}
