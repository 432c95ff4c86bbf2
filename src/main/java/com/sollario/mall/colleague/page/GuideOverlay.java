/*
 * Shows a four-page swipe guide over the whole activity window by adding a full-screen view to the
 * decor view, with one dot per page marking the current page. Reaching the last page removes the
 * overlay and calls DismissCallback.onGuideFinished. The context must be a MallBaseActivity, and
 * the ll_dots layout must already hold at least pageCount child ImageViews.
 */
package com.sollario.mall.colleague.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sollario.mall.R;
import com.sollario.mall.base.MallBaseActivity;
import com.sollario.mall.colleague.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideOverlay {
    // 引导相关变量
    private final ViewPager guidePager;
    private final View guideView;
    /**
     * Must match the four pages added in the constructor and the number of dot views in the
     * layout.
     */
    private int pageCount = 4;
    private LinearLayout dotsLayout;
    private GuideViewPagerAdapter guideAdapter;
    private List<View> guideViews;
    private ImageView[] dots;
    private int currentPage;
    private DismissCallback dismissCallback;
    private ViewGroup decorView;

    public interface DismissCallback {
        void onGuideFinished();
    }

    public GuideOverlay(Context context, DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        // 添加欢迎浮层
        guideView = LayoutInflater.from(context).inflate(R.layout.activity_guide, null);
        guideView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        decorView = (ViewGroup) ((MallBaseActivity) context).getWindow().getDecorView();
        decorView.addView(guideView);
        guidePager = (ViewPager) guideView.findViewById(R.id.guide_pager);
        dotsLayout = (LinearLayout) guideView.findViewById(R.id.ll_dots);
        guideViews = new ArrayList<>();

        View page1 = LayoutInflater.from(context).inflate(R.layout.item_guide_1, null);
        View page2 = LayoutInflater.from(context).inflate(R.layout.item_guide_2, null);
        View page3 = LayoutInflater.from(context).inflate(R.layout.item_guide_3, null);
        View page4 = LayoutInflater.from(context).inflate(R.layout.item_guide_4, null);
        guideViews.add(page1);
        guideViews.add(page2);
        guideViews.add(page3);
        guideViews.add(page4);

        guideAdapter = new GuideViewPagerAdapter(guideViews);
        guidePager.setAdapter(guideAdapter);
        guidePager.addOnPageChangeListener(new GuidePageListener());

        // The dots are the existing children of the dots layout rather than views created here;
        // all start in the normal state, and dot 0 is then focused.
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = (ImageView) dotsLayout.getChildAt(i);
            dots[i].setImageResource(R.drawable.dot_normal);
        }
        currentPage = 0;
        dots[currentPage].setImageResource(R.drawable.dot_focused);
    }

    // 滑动页面监听
    private class GuidePageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * Selecting the last page (3 when pageCount is 4) dismisses the guide instead of moving
         * the dot, while for example a move from 0 to 2 focuses dot 2 and clears dot 0.
         * Reselecting the current page or passing an out-of-range position does nothing.
         */
        private void selectPage(int position) {
            if (position >= 0 && position <= pageCount - 1) {
                if (currentPage != position) {
                    if (position == pageCount - 1) {
                        if(decorView!= null){
                            decorView.removeView(guideView);
                        }
                        if (dismissCallback != null) {
                            dismissCallback.onGuideFinished();
                        }
                    } else {
                        dots[position].setImageResource(R.drawable.dot_focused);
                        dots[currentPage].setImageResource(R.drawable.dot_normal);

                        currentPage = position;
                    }
                }
            }
        }
    }
}
