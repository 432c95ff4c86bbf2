/*
 * PagerAdapter keyed to a list of strings. It computes only the page count itself and hands page
 * creation and removal to the PagerAdapter base.
 */
package com.sollario.mall.base.widget.loadmore;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SwipePagerAdapter extends PagerAdapter {

    /**
     * Read only by getCount; while null, the pager reports zero pages.
     */
    private List<String> items;

    @Override
    public int getCount() {
        // Reports one more page than there are items, or no pages while items is null.
        return items == null ? 0 : items.size()+1;
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return false;
    }

    @Override
    public  Object instantiateItem( ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
