/*
 * Hosts two film-list tabs in a ViewPager bound to a custom tab bar, one page per entry in
 * TAB_TITLES. The root view is inflated once and reused across view creations. The two visibility
 * hooks let a host that hides this fragment, rather than pausing it, still close and reopen a page
 * visit.
 */
package com.sollario.mall.movie.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.widget.CustomTabLayout;
import com.sollario.mall.movie.adapter.MovieListPageAdapter;

public class MovieFragment extends MallBaseFragment {

    private CustomTabLayout tabLayout;
    /**
     * These titles set the page count for MovieListPageAdapter and also label the tab bar, so the
     * pages and the tabs stay in step.
     */
    private static final String[] TAB_TITLES             = new String[]{"正在热映","即将上映"};

    // ViewPager
    private ViewPager viewPager;
    private int       tabIndex = 0;

    public static MovieFragment newInstance() {
        MovieFragment fragment = new MovieFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view is detached from its previous parent, because a view can have only one
        // parent when the container adds it again. initView2 runs only on the first inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(2131427532, null);
            initView2();
        }

        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView2() {
        super.initView2();
        Bundle bundle = getArguments();
        // newInstance stores no tab index, so the default of 0 selects the first tab unless the
        // key is added to the arguments.
        tabIndex = bundle.getInt("tab_movie_index", 0);
        // 获取TabLayout控件
        tabLayout = rootView.findViewById(2131231001);
        // 初始化ViewPager
        viewPager = rootView.findViewById(2131233260);
        viewPager.setAdapter(new MovieListPageAdapter(getChildFragmentManager(), TAB_TITLES));
        // A limit of 2 covers both pages, so neither tab's page is torn down when the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout = (CustomTabLayout) findView(2131231001);
        tabLayout.bindViewPager(viewPager, TAB_TITLES);
        // Passing false jumps straight to the chosen tab without the scroll animation.
        viewPager.setCurrentItem(tabIndex, false);
    }

    /**
     * The convergence screen hides and shows its tabs instead of pausing them, so the page visit
     * is closed and reported here, as on pause.
     */
    public void onTabHidden() {
        clearPageRequestIdCache();
        reportEvent();
    }

    /**
     * A tab shown again starts a new page visit, as on resume.
     */
    public void onTabShown() {
        onResume2();
    }
}
