/*
 * Drives a drag-to-load-more gesture on a ViewPager whose final page (index count-1) is never left
 * selected. onPageScrolled watches drags from index count-2 toward that final page. Once the drag
 * passes 30% of a page it flips an arrow and its hint text and arms load-more, and dropping back
 * under 30% reverses both. onPageScrollStateChanged acts when the pager starts settling at the
 * end: it fires onLoadMore if armed and then snaps back to count-2. onPageSelected records the
 * position and forwards it to the listener.
 */
package com.sollario.mall.goodbusiness.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;

import androidx.viewpager.widget.ViewPager;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.adapter.GoodDetialHeaderPagerAdapter;

public class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Updated only in onPageSelected; compared against count-2 to decide whether a settle happens
     * at the end.
     */
    int currentPosition=0;
    /**
     * True while the latest drag from count-2 goes past 0.3 of a page; read when the pager begins
     * settling.
     */
    boolean pendingLoadMore = false;
    /**
     * Set false whenever onPageScrolled reports position count-2 and true for any other position;
     * settling only acts while it is false.
     */
    boolean atEnd = true;
    private GoodDetialHeaderPagerAdapter adapter;
    private LoadMoreListener loadMoreListener;
    private Context context;
    private ViewPager viewPager;

    /**
     * Each flag is set only when the opposite flip finishes, so every threshold crossing runs one
     * flip and a flip in progress blocks the reverse one.
     */
    boolean downArrowReady = true;//是否准备好下箭头动画
    boolean upArrowReady = false;//是否准备好向上箭头动画

    public ViewPagerOnPageChangeListener(Context context,GoodDetialHeaderPagerAdapter adapter,ViewPager viewPager){
        this.context = context;
        this.adapter = adapter;
        this.viewPager = viewPager;
    }

    public void setLoadMoreListener(LoadMoreListener l) {
        loadMoreListener = l;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // With 6 pages, count-2 is 4, so settling only acts when the selected page is 4 or 5.
        if (currentPosition >= (adapter.getCount() -2)) {
            if(!atEnd) {
                if(state==ViewPager.SCROLL_STATE_SETTLING){

                    if (pendingLoadMore && loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Posted to run after this callback returns; it reads the live current item
                    // and animates back to count-2 if the pager is at or past it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.i("ViewPagerOnPageChangeListener","run  : "+viewPager.getCurrentItem());
                            if(viewPager.getCurrentItem()>=adapter.getCount()-2){
                                viewPager.setCurrentItem(adapter.getCount() - 2,true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
        // position is the left page of the drag and positionOffset the fraction toward the next
        // page, so at count-2 a positive offset means pulling toward the final page.
        if(position== (adapter.getCount() -2) ) {
            // Crossing 0.3 rotates the arrow from 0 to 180 degrees over 300 ms and then switches
            // the hint to the release-to-see-more text.
            if (positionOffset > 0.3f) {
                pendingLoadMore = true;
                //松开查看更多动画
                if (adapter.getImageView() != null && adapter.getTextView() != null && downArrowReady) {
                    downArrowReady = false;
                    ObjectAnimator bottomArrowAnimator = ObjectAnimator.ofFloat(adapter.getImageView(), "rotation", 0, 180);
                    bottomArrowAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            adapter.getTextView().setText("松开查看更多");
                            upArrowReady = true;
                        }
                    });
                    bottomArrowAnimator.setDuration(300).start();
                }
            } else if (positionOffset <= 0.3f && positionOffset > 0) {
                pendingLoadMore = false;
                //左滑查看更多
                if (adapter.getImageView() != null && adapter.getTextView() != null && upArrowReady) {
                    upArrowReady = false;
                    ObjectAnimator bottomArrowAnimator = ObjectAnimator.ofFloat(adapter.getImageView(), "rotation", 180, 360);
                    bottomArrowAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            adapter.getTextView().setText("左滑查看更多");
                            downArrowReady = true;
                        }
                    });
                    bottomArrowAnimator.setDuration(300).start();
                }
            }
            atEnd = false;
        }else{
            atEnd = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (loadMoreListener != null) {
            loadMoreListener.onPageSelected(position);
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();

        /**
         * 当滑动改变页码时被调用
         *
         * @param position 当前页码
         */
        void onPageSelected(int position);
    }
}
