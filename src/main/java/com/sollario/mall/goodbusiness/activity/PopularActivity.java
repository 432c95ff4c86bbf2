/*
 * Shows a ranked popular-goods screen: a banner carousel above three tabbed product lists
 * (24-hour, weekly, overall). initData shows a loading overlay, asks the presenter for banners and
 * builds a new pager adapter. The loading overlay closes once two results have arrived: the banner
 * callback and the first page of the type-1 list. The error view's retry runs initData again,
 * which resets the counter and replaces the adapter.
 */
package com.sollario.mall.goodbusiness.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.banner.model.CommonBanner;
import com.sollario.mall.base.dataReport.PageEvent;
import com.sollario.mall.base.mvp.MvpMallBaseActivity;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.base.widget.ultraviewpager.CommonBannerPagerAdapter;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.goodbusiness.model.RecyclerViewTemp;
import com.sollario.mall.goodbusiness.model.entity.GoodsPageData;
import com.sollario.mall.goodbusiness.model.entity.PopularSortObject;
import com.sollario.mall.goodbusiness.page.productview.PopularGoodsFragment;
import com.sollario.mall.goodbusiness.page.productview.RecyclerViewFragment;

import app.view.PopularBannerView;

import app.presenter.PopularBannerPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.statusbar.StatusBarUtils;

import app.location.service.DensityUtils;

/**
 * description：人气优选页面
 */

public class PopularActivity extends MvpMallBaseActivity<PopularBannerView, PopularBannerPresenter> implements PopularBannerView {

    public static final String TAG = "PopularActivity";
    /**
     * Bound to mViewPager in showTab, so tab titles come from the adapter's getPageTitle.
     */
    private CustomTabLayout mTabLayout; // 导航栏
    private ViewPager mViewPager;
    /**
     * Reset to 1 on every initData; PAGE_SIZE and pageNum are not read anywhere else in this
     * class.
     */
    protected int pageNum = 1;                  // 页码
    public final static int PAGE_SIZE = 20;
    // 根据加载的数据是否完成 设置loadCount
    private int loadCount = 2;
    private PopularPagerAdapter pagerAdapter;

    private void initData() {
        loadCount = 2;
        pageNum = 1;
        showLoading();
        getPresenter().fetchBannerData();
        showTab();
    }

    /**
     * Dismisses only when the count hits exactly zero. For example 2 → 1 after banners, then 1 → 0
     * after the first page, which dismisses. Any further call moves it below zero and does not
     * dismiss again.
     */
    private void onComplete() {
        loadCount--;
        if (loadCount == 0) {
            dismissLoading();
        }
    }

    /**
     * Builds a fresh adapter on each call, so a retry discards the previous fragment cache; the
     * tab callbacks are left empty.
     */
    private void showTab() {
        pagerAdapter = new PopularPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabCallBackListener(new CustomTabLayout.OnTabCallBackListener() {
            @Override
            public void onTabClick(int clickIndex) {

            }

            @Override
            public void onTabSelected(int clickIndex) {

            }

            @Override
            public void onTabUnselected(int clickIndex) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        StatusBarUtils.setLightStatusBar(this, true);
        ((TextView) findViewById(R.id.title)).setText("人气优选");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View mCustomTitle = findViewById(R.id.customTitle);
            // Unlike PlayVideoActivity, no null check here; the layout must contain customTitle.
            mCustomTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Tapping the error view restarts the whole load, including the loading counter and the
        // tabs.
        setOnErrorClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                initData();
            }
        });
        mTabLayout = (CustomTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // A limit of 2 with three tabs keeps all three list fragments alive once visited, so
        // switching tabs does not reload them.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_activity_popular_view);
        // The page is reported with event id 10011.
        setPageEvent(new PageEvent(10011, null));
        initView();
        initData();
    }

    @Override
    public PopularBannerPresenter createPresenter() {
        return new PopularBannerPresenter(this);
    }

    @Override
    public void showBannerData(final List<CommonBanner> banners) {
        // Counts the banner load as done even when the list is null or empty, so a missing banner
        // never keeps the overlay open.
        onComplete();
        LinearLayout rlBanner = (LinearLayout) findViewById(R.id.ll_banner_holder);
        if (banners != null && banners.size() > 0) {
            UltraViewPager ultraViewPager = (UltraViewPager) findViewById(R.id.banner_vp);
            CommonBannerPagerAdapter adapter = new CommonBannerPagerAdapter(this);
            adapter.setOnBannerClickListener(new CommonBannerPagerAdapter.OnBannerClickListener() {
                @Override
                public void onBannerClick(int clickIndex) {
                    // clickIndex indexes the same list given to the adapter, so it maps directly
                    // to the tapped banner.
                    CommonBanner commonBanner = banners.get(clickIndex);
                    if (commonBanner != null) {
                        // The presenter takes the action type as a String, so the numeric type is
                        // concatenated with "".
                        getPresenter().doAction(commonBanner.getActionType() + "", commonBanner.getActionData());
                    }
                }
            });
            ultraViewPager.getViewPager().setPageMargin(0);
            adapter.setData(banners);
            int borderWidth = (int) getResources().getDimension(R.dimen.size_banner_border);
            adapter.setBorderWidth(borderWidth);
            ultraViewPager.setAdapter(adapter);
            // Auto-scroll every 3000 ms, infinite looping and the dot indicator apply only with
            // two or more banners; a single banner stays static.
            if (adapter.getCount() > 1) {
                ultraViewPager.setAutoScroll(3000);
                ultraViewPager.setInfiniteLoop(true);
                ultraViewPager.initIndicator();
                ultraViewPager.getIndicator().setFocusResId(R.drawable.ex_point_green).setNormalResId(R.drawable.ex_point_white);
                ultraViewPager.getIndicator().setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                // Indicator is inset 15 dp from the right and 10.5 dp from the bottom, converted
                // to pixels.
                ultraViewPager.getIndicator().setMargin(0, 0, DensityUtils.dip2px(this, 15), DensityUtils.dip2px(this, 10.5f));
                ultraViewPager.getIndicator().build();
            }
            rlBanner.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(rlBanner, View.VISIBLE);
        } else {
            // With no banners, the whole banner holder is removed from the layout.
            rlBanner.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(rlBanner, View.GONE);
        }
    }

    public void showPageData(GoodsPageData pageData) {
    }

    /**
     * Feeds the three ranking tabs. getItem keeps each fragment it creates in fragmentCache, keyed
     * by position, so a later call for the same position returns the same instance.
     */
    protected class PopularPagerAdapter extends FragmentStatePagerAdapter {

        private List<PopularSortObject> sortObjects;

        /**
         * Created lazily on the first getItem call; it holds at most one fragment per position.
         */
        private Map<Integer, MallBaseFragment> fragmentCache;

        /**
         * Fixed tab order: position 0 is type 1, position 1 is type 2, position 2 is type 3.
         * getCount is therefore always 3.
         */
        public PopularPagerAdapter(FragmentManager fm) {
            super(fm);
            sortObjects = new ArrayList<PopularSortObject>();
            PopularSortObject sort = new PopularSortObject();
            sort.setType(1);
            sort.setTitle("24小时热销榜");
            sortObjects.add(sort);
            sort = new PopularSortObject();
            sort.setType(2);
            sort.setTitle("人气周榜");
            sortObjects.add(sort);
            sort = new PopularSortObject();
            sort.setType(3);
            sort.setTitle("热销总榜");
            sortObjects.add(sort);
        }

        @Override
        public int getCount() {
            return sortObjects.size();
        }

        @Override
        public Fragment getItem(int position) {
            Logger.i(TAG, "getItem  : " + position);
            PopularSortObject sortObject = sortObjects.get(position);
            int sortId = sortObject.getType();
            // A cached fragment is returned only if the cache size exceeds the position. For
            // example, with entries for 0 and 1 (size 2), a request for position 2 misses even if
            // it was cached before.
            if (fragmentCache != null && fragmentCache.size() > position && fragmentCache.get(position) != null) {
                return fragmentCache.get(position);
            }
            RecyclerViewFragment fragment = null;
            // Every tab uses the same RecyclerViewTemp type; only the sort type tells the lists
            // apart.
            RecyclerViewTemp recyclerViewTemp = new RecyclerViewTemp(RecyclerViewTemp.TYPE_WHOLE_POPULAR_GOOD, null);
            fragment = PopularGoodsFragment.newInstance(recyclerViewTemp, sortId);
            // Only the type-1 fragment reports page data back, so only its load counts toward
            // loadCount.
            if (1 == sortId) {
                fragment.setPageListener(new RecyclerViewFragment.OnGoodsPageListener() {
                    @Override
                    public void onPageData(GoodsPageData pageData) {
                        onComplete();
                    }
                });
            }
            if (fragmentCache == null) {
                fragmentCache = new HashMap<Integer, MallBaseFragment>();
            }
            fragmentCache.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return sortObjects.get(position).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A fragment restored by the pager does not pass through getItem, so the type-1 page
            // listener is attached here as well.
            if (item instanceof RecyclerViewFragment && 1 == sortObjects.get(position).getType()) {
                ((RecyclerViewFragment) item).setPageListener(new RecyclerViewFragment.OnGoodsPageListener() {
                    @Override
                    public void onPageData(GoodsPageData pageData) {
                        onComplete();
                    }
                });
            }
            return item;
        }
    }

}
