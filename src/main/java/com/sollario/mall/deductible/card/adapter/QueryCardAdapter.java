/*
 * Supplies the query pager with one fragment per title, creating each QueryCardFragment with its
 * position as its type, so titles[0] pairs with type 0 and titles[1] with type 1; the page count
 * always equals the title count.
 */
package com.sollario.mall.deductible.card.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mall.deductible.card.page.QueryCardFragment;

/**
 * 查询卡券 分类
 */
public class QueryCardAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    public QueryCardAdapter(FragmentManager fm, String[] mTitles) {
        super(fm);
        titles = mTitles;
    }
    @Override
    public Fragment getItem(int position) {
        return QueryCardFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
