/*
 * Supplies one MovieListFragment per title to a pager, each created from its page index, with page
 * titles read from the same array; titles must not be null, and its length sets the page count.
 */
package com.sollario.mall.movie.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.mall.movie.page.MovieListFragment;

public class MovieListPageAdapter extends FragmentStatePagerAdapter {

    private String[] titles;

    public MovieListPageAdapter(FragmentManager fm,String[] titles){
        super(fm);

        this.titles=titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return MovieListFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
