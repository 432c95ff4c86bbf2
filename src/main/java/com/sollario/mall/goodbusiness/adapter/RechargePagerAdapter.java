/*
 * Supplies one RechargeFragment per entry in titles, built from its page index by newInstance, and
 * uses the same entry as that page's title.
 */
package com.sollario.mall.goodbusiness.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mall.goodbusiness.page.RechargeFragment;

public class RechargePagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;

    public RechargePagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // titles must be non-null; its length sets the page count.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        RechargeFragment fragment = RechargeFragment.newInstance(position);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
