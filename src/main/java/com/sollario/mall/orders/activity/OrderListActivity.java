/*
 * Shows the user's orders in four tabs, each an OrderListFragment built from the matching PageKeys
 * entry rather than from its position. The "index" intent extra holds a page key, which is mapped
 * back to a tab position at startup. Selecting the first tab calls readNoWatchMessage on
 * TicketMessagePresenter, and its showReadFilmHint reply posts the read film hint event through
 * EventNotifier.
 * A single PayPopup is created on demand, and the back button first closes it if it is showing.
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
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.http.ResponEntity;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.page.OrderListFragment;

import java.util.HashMap;
import java.util.Map;

import popup.PayPopup;

import app.statusbar.StatusBarUtils;

import orders.ui.FilmHintView;

import app.order.presenter.TicketMessagePresenter;

import app.event.EventNotifier;
import com.sollario.mall.base.utils.EventType;

public class OrderListActivity extends MvpMallBaseActivity<FilmHintView, TicketMessagePresenter> implements View.OnClickListener, ViewPager.OnPageChangeListener, FilmHintView {

    private static final String[] Titles = {"全部", "待付款","待发货","待收货"};
    //各标签页传给 OrderListFragment 的 key
    private static final int[] PageKeys = {0, 1,3,4};
    private PayPopup mPayPopup;

    /**
     * Created on the first request and reused afterwards. onBackPressed reads mPayPopup directly,
     * so it never creates a popup that was never requested.
     */
    public PayPopup getPayPopup() {
        if (mPayPopup == null)
            mPayPopup = new PayPopup(this);
        return mPayPopup;
    }

    @Override
    public void initView() {
        View loadingView = findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(loadingView, View.GONE);
        int index = getIntent().getIntExtra("index", 0);
        StatusBarUtils.setLightStatusBar(OrderListActivity.this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            findViewById(R.id.layout_root).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
        findViewById(R.id.iv_back).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new OrdersAdapter(getSupportFragmentManager()));
        CustomTabLayout slidingTabLayout = (CustomTabLayout) findViewById(R.id.tab_layout);
        slidingTabLayout.setViewPager(viewPager, Titles);
        // Maps the key back to a tab position: index 3 gives j = 2. An index with no matching key,
        // such as 2, falls back to the first tab.
        int j = 0;
        for (int i = 0; i < PageKeys.length; i++) {
            if (index == PageKeys[i])
                j = i;
        }
        viewPager.setCurrentItem(j, false);
        // Added after setCurrentItem, so the initial selection does not fire onPageSelected or
        // readNoWatchMessage.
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

    /**
     * Static, and reads the outer class's static Titles and PageKeys arrays.
     */
    public static class OrdersAdapter extends FragmentPagerAdapter {
        private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

        OrdersAdapter(FragmentManager fm) {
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
                // Turns the tab position into its page key before building the fragment.
                f = OrderListFragment.newInstance(PageKeys[position]);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_list_activity);
        initView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the first tab triggers the presenter call, whose result arrives in
        // showReadFilmHint.
        if (position==0){
            Logger.i("test","position:"+position);
            getPresenter().readNoWatchMessage();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open pay popup and stays on the screen; only when no popup is showing
        // does it leave.
        if (mPayPopup != null && mPayPopup.isShowing()) {
            mPayPopup.dismiss();
        } else
            super.onBackPressed();
    }

    @Override
    public void showReadFilmHint(ResponEntity responEntity) {
        // Posts the read film hint event with this activity as the data; the response entity
        // itself is not used.
        EventNotifier.getInstance().enqueueWithData(EventType.EventType_read_film_hint, this);

    }

    @Override
    public TicketMessagePresenter createPresenter() {
        return new TicketMessagePresenter(this);
    }
}
