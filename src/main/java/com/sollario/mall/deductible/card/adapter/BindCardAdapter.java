/*
 * Supplies a tabbed pager with one BindCardFragment per entry in titles. Each fragment is built
 * from its position plus the card type and card detail given at construction. The length of titles
 * fixes both the page count and the tab labels, so every index from 0 to titles.length - 1 has a
 * title.
 */
package com.sollario.mall.deductible.card.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mall.deductible.card.model.enity.response.CardDetail;
import com.sollario.mall.deductible.card.page.BindCardFragment;

public class BindCardAdapter extends FragmentStatePagerAdapter {

    /**
     * 卡类型
     */
    private String cardType;
    /**
     * 卡详情
     */
    private CardDetail cardDetail;

    private String[] titles;

    public BindCardAdapter(FragmentManager fm, String[] titles, String cardType, CardDetail cardDetail) {
        super(fm);
        this.titles = titles;
        this.cardType = cardType;
        this.cardDetail = cardDetail;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The state pager calls this again whenever a page must be rebuilt, so each call makes a
        // new fragment from the same shared cardType and cardDetail.
        return BindCardFragment.newInstance(position, cardType, cardDetail);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
