/*
 * Shows the user's examination orders in four tabs on a ViewPager, each tab an
 * OrderExamineListFragment created with its tab position. The starting tab comes from the "index"
 * intent extra, which is used directly as the page position and defaults to the first tab. The
 * page-change callbacks and showReadFilmHint do nothing, so after setup the activity only handles
 * the back button.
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
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.page.OrderExamineListFragment;

import java.util.HashMap;
import java.util.Map;

import app.statusbar.StatusBarUtils;

import orders.ui.FilmHintView;

public class OrderExamineListActivity extends MallBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, FilmHintView {

    /**
     * The number of titles sets getCount, and each tab's position (0 to 3) is what its fragment is
     * created with.
     */
    private static final String[] Titles = {"全部", "待预约", "待体检", "已到检"};
    private CustomTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private OrdersAdapter mAdapter;
    private int index;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list_activity);
        initView();
    }

    @Override
    public void initView() {
        View loadingView = findViewById(R.id.loading_layout);
        // The layout's loading overlay is hidden at start, and nothing in this activity shows it
        // again.
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        index = getIntent().getIntExtra("index", 0);
        StatusBarUtils.setLightStatusBar(OrderExamineListActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的体检");
        findViewById(R.id.iv_back).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mAdapter = new OrdersAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        slidingTabLayout = (CustomTabLayout) findViewById(R.id.tab_layout);
        slidingTabLayout.setViewPager(viewPager, Titles);
        // Jumps to the starting tab without animation. The listener is added afterwards, so this
        // first selection is not reported to onPageSelected.
        viewPager.setCurrentItem(index, false);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    public class OrdersAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by position, so each position always gets the same fragment instance.
         * FragmentPagerAdapter calls getItem only when the fragment manager has no fragment for
         * that position yet.
         */
        private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

        public OrdersAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = fragmentCache.get(position);
            if (f == null) {
                f = OrderExamineListFragment.newInstance(position);
                fragmentCache.put(position, f);
            }
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Titles[position];
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showReadFilmHint(ResponEntity responEntity) {

    }

}
