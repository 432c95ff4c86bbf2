/*
 * Hosts a two-tab gift library screen, 我送出的 and 我收到的, in a ViewPager. VpAdapter fills it with one
 * GiftOrderListFragment per tab position. initView must run before initData, because it finds the
 * ViewPager and reads the starting tab from the "index" extra; initData then wires the adapter and
 * tab layout and applies that tab. The FilmHintView callback is a no-op, and the myFilm view is
 * hidden.
 */
package com.sollario.mall.orders.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.orders.page.GiftOrderListFragment;

import java.util.HashMap;
import java.util.Map;

import app.statusbar.StatusBarUtils;

import orders.ui.FilmHintView;

/**
 * 我的礼品库
 */
public class GiftOrderListActivity extends MallBaseActivity implements View.OnClickListener, FilmHintView {

    /**
     * These tab titles also fix the page count through getCount, so each title added here adds a
     * page.
     */
    private final static String[] Titles = {"我送出的","我收到的"};
    private CustomTabLayout tabLayout;
    private ViewPager viewPager;
    private VpAdapter adapter;
    private int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        initView();
        initData();
    }


    private void initData() {
        adapter = new VpAdapter(getSupportFragmentManager());
        // The adapter must be attached before setupWithViewPager so the tab layout can read the
        // page count and titles.
        viewPager.setAdapter(adapter);
        tabLayout = (CustomTabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager, Titles);
        // Jumps straight to the requested tab without animation. A missing extra gives 0, which
        // opens the first tab.
        viewPager.setCurrentItem(index,false);
    }





    @Override
    public void showReadFilmHint(ResponEntity responEntity) {}

    @Override
    public void initView() {
        View myFilm = findViewById(R.id.myFilm);
        myFilm.setVisibility(View.GONE);
        // Reports the visibility change to the analytics agent alongside the real setVisibility
        // call.
        VdsAgent.onSetViewVisibility(myFilm, View.GONE);
        index = getIntent().getIntExtra("index",0);

        StatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBar = findViewById(R.id.base_status_bar);
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的礼品库");
        findViewById(R.id.iv_back).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public static class VpAdapter extends FragmentPagerAdapter {
        /**
         * Caches fragments by position, so asking again for the same position returns the same
         * instance instead of a new one.
         */
        private Map<Integer, Fragment> fragments = new HashMap<>();

        VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                // The position, 0 or 1, is passed to the fragment in the same order as Titles.
                fragment = GiftOrderListFragment.newInstance(position);
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }
    }
}
