/*
 * Shows a swipeable carousel of codes with a row of up to five indicator dots beneath it.
 * onCreateView must run first, because showCodes looks views up through rootView. showCodes then
 * re-binds the views, hands the list to a fresh adapter, jumps to the requested page, enables
 * endless looping for two or more codes, and calls updateDots last. updateDots picks which dots
 * are shown and installs a page listener that colours the current page's dot orange and the rest
 * gray, using the same list the adapter received.
 */
package com.sollario.mall.orders.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.base.MallBaseFragment;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.widget.ultraviewpager.UltraViewPager;
import com.sollario.mall.orders.R;
import com.sollario.mall.orders.adapter.GbCodePagerAdapter;
import com.sollario.mall.orders.model.entity.GbCodeListBean;

import java.util.List;

public class GbCodeFragment extends MallBaseFragment {
    private final String tag = "GbCodeFragment";
    /**
     * Rebuilt on every initView2 call, so each showCodes call starts from a new adapter.
     */
    private GbCodePagerAdapter pagerAdapter;
    private UltraViewPager viewPager;
    private LinearLayout dotLayout;
    private TextView dot1;
    private TextView dot2;
    private TextView dot3;
    private TextView dot4;
    private TextView dot5;

    /**
     * 更新小圆点
     */
    private void updateDots(final List<GbCodeListBean> list, final UltraViewPager vp) {
        // A null or empty list hides the whole dot row; exactly one item hides it too, since a
        // single page needs no indicator.
        if (ListUtils.isNotEmpty(list)) {
            if (list.size() == 1) {
                dotLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dotLayout, View.GONE);
            }
            // For two or more items dot1 and dot2 are made visible; this method never hides them
            // itself and relies on the row being hidden for shorter lists.
            if (list.size() > 1) {
                dotLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dotLayout, View.VISIBLE);
                dot1.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot1, View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot2, View.VISIBLE);
            }
            // Each later dot appears only when the list reaches its index. For example, size 4
            // shows dot3 and dot4 and hides dot5, and any list longer than five still shows just
            // five dots.
            if (list.size() > 2) {
                dot3.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot3, View.VISIBLE);
            } else {
                dot3.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dot3, View.GONE);
            }
            if (list.size() > 3) {
                dot4.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot4, View.VISIBLE);
            } else {
                dot4.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dot4, View.GONE);
            }
            if (list.size() > 4) {
                dot5.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(dot5, View.VISIBLE);
            } else {
                dot5.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(dot5, View.GONE);
            }
        } else {
            dotLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(dotLayout, View.GONE);
        }
        // setOnPageChangeListener replaces any earlier listener, so the closure reads the list
        // from the latest call.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (ListUtils.isNotEmpty(list) && list.size() == 1) {//单个提货码不需要显示滑动指示器
                    return;
                }
                // Every dot is reset to gray first, so at most one stays orange after the switch
                // below.
                setDotBackground(dot1, R.drawable.shape_oval_gray);
                setDotBackground(dot2, R.drawable.shape_oval_gray);
                setDotBackground(dot3, R.drawable.shape_oval_gray);
                setDotBackground(dot4, R.drawable.shape_oval_gray);
                setDotBackground(dot5, R.drawable.shape_oval_gray);
                // The position is folded into 0..size-1. For size 3, position 7 gives 7 % 3 = 1,
                // which highlights dot2. A Java remainder can be negative, so position -1 becomes
                // 3 + (-1) = 2, which highlights dot3.
                position = position % list.size();
                if (position < 0) {
                    position = list.size() + position;
                }
                // A folded position of 5 or more matches no case, so all dots stay gray for items
                // past the fifth.
                switch (position) {
                    case 0:
                        setDotBackground(dot1, R.drawable.shape_oval_orange);
                        break;
                    case 1:
                        setDotBackground(dot2, R.drawable.shape_oval_orange);
                        break;
                    case 2:
                        setDotBackground(dot3, R.drawable.shape_oval_orange);
                        break;
                    case 3:
                        setDotBackground(dot4, R.drawable.shape_oval_orange);
                        break;
                    case 4:
                        setDotBackground(dot5, R.drawable.shape_oval_orange);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private void setDotBackground(TextView dot, int resId) {
        dot.setBackgroundResource(resId);
    }

    /**
     * Called from showCodes rather than at creation, and it only works once onCreateView has set
     * rootView.
     */
    @Override
    public void initView2() {
        viewPager = rootView.findViewById(R.id.view_pager);
        dot1 = (TextView) findView(R.id.dot1);
        dot2 = (TextView) findView(R.id.dot2);
        dot3 = (TextView) findView(R.id.dot3);
        dot4 = (TextView) findView(R.id.dot4);
        dot5 = (TextView) findView(R.id.dot5);
        dotLayout = (LinearLayout) findView(R.id.dot_layout);
        pagerAdapter = new GbCodePagerAdapter(context);
    }

    /**
     * 码的轮播图
     *
     * @param listBeanList    数据源
     * @param contentDispType 内容显示方式
     * @param modelVisiable   示意图是否可见
     * @param newPosition     显示的位置
     */
    public void showCodes(List<GbCodeListBean> listBeanList, int contentDispType, boolean modelVisiable, int newPosition) {
        initView2();
        pagerAdapter.setData(listBeanList, contentDispType, modelVisiable);
        viewPager.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(viewPager, View.VISIBLE);
        viewPager.setAdapter(pagerAdapter);
        // Posting queues the jump so it runs after the pager has handled the adapter set just
        // above.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(newPosition);
            }
        });
        // Endless looping is switched on only for two or more codes, and nothing here switches it
        // off again.
        if (ListUtils.isNotEmpty(listBeanList) && listBeanList.size() > 1) {
            viewPager.setInfiniteLoop(true);
        }
        updateDots(listBeanList, viewPager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here; initView2 searches it
        // through rootView.
        rootView = inflater.inflate(R.layout.fragment_price_detail_layout, null);
        return rootView;
    }
}
