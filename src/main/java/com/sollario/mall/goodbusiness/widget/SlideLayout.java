/*
 * A LinearLayout that can be dragged left to reveal up to maxScroll px and then settles with a
 * Scroller animation on release. onInterceptTouchEvent records the down point and takes the
 * gesture once it moves more than 20 px on either axis. onTouchEvent sends moves to handleMove,
 * which scrolls by the horizontal delta clamped to [0, maxScroll], and sends up and cancel to
 * handleUp, which picks the final position. computeScroll advances the animation frame by frame.
 * lastX and lastY hold the previous event position and are shared by both touch methods.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑展开的布局，松手后用Scroller动画回弹或展开
 */
    public class SlideLayout extends LinearLayout {
    // 最大可左滑距离
        private int maxScroll = (int) getResources().getDimension(R.dimen.qb_px_81);
        /**
         * The x position at ACTION_DOWN. handleUp compares against it to tell a left drag from a
         * right one.
         */
        private int downX = 0;
        private int downY;
        private int lastX = 0;
        private int lastY = 0;
        /**
         * Set by handleMove and handleUp.
         */
        private boolean opened = true;
        public Scroller scroller;

        public SlideLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            initScroller();
        }

        private void initScroller() {
            Context context = getContext();
            this.scroller = new Scroller(context);
        }

        /**
         * Animates back to the closed position only when the view is scrolled.
         */
        public void reset() {
            if (getScrollX() != 0) {
                smoothScrollTo(0, 0);
            }
        }

        /**
         * 处理手机滑动处理
         *
         * @param MotionEvent 实体
         */
        public void handleMove(MotionEvent MotionEvent) {
            int scrollX = getScrollX();
            int x = (int) MotionEvent.getX();
            int y = (int) MotionEvent.getY();
            //移动了多少距离
            int deltaX = x - this.lastX;
            int deltaY = y - this.lastY;
            // Mostly vertical moves are ignored: the horizontal delta must be at least twice the
            // vertical one. A delta of 10 px across and 6 px down is dropped, because 10 < 12.
            if (Math.abs(deltaX) < (Math.abs(deltaY) * 2)) {      //y方向移动偏多
                return;
            } else if (deltaX == 0) {       //没有移动
                return;
            }

            // A leftward move gives a negative deltaX, which raises scrollX and reveals more. From
            // 50 px, a −20 px move gives 70 px, capped at maxScroll.
            scrollX -= deltaX;
            if (scrollX < 0) {
                scrollX = 0;
                this.opened = false;
            } else {
                if (scrollX > this.maxScroll) {
                    scrollX = this.maxScroll;
                }
            }
            scrollTo(scrollX, 0);
        }

        /**
         * Each frame applies the scroller's current offset and posts another redraw until
         * computeScrollOffset reports the animation is done.
         */
        @Override
        public void computeScroll() {
            if (this.scroller.computeScrollOffset()) {
                scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
                postInvalidate();
            }
        }

        public void smoothScrollTo(int destX, int destY) {
            int scrollX = getScrollX();
            int deltaX = destX - scrollX;
            // The duration in ms equals the distance in px, so a 200 px slide takes 200 ms.
            this.scroller.startScroll(scrollX, 0, deltaX, 0, Math.abs(deltaX) * 1);
            invalidate();
        }

        /**
         * A left drag that has scrolled past 30% of maxScroll opens fully. With maxScroll at 200
         * px, that threshold is 60 px. A shorter left drag, or any rightward drag, closes the
         * view.
         */
        public void handleUp(MotionEvent event) {
            requestFocus();
            int distance = (int) event.getX() - downX;
            if (distance < 0) {
                if (getScrollX() > maxScroll * 0.3) {
                    opened = false;
                    smoothScrollTo(maxScroll, 0);
                } else {
                    smoothScrollTo(0, 0);
                }
            } else {
                opened = true;
                smoothScrollTo(0, 0);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    //记录按下时的位置
                    downX = x;
                    downY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    //滑动距离满足，才拦截
                    return Math.abs(Math.abs(x) - Math.abs(downX)) > 20 || Math.abs(Math.abs(y) - Math.abs(downY)) > 20;
                default:
                    break;
            }
            lastX = x;
            lastY = y;
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // Events arriving while an animation is still running are ignored, but they are still
            // consumed.
            if (scroller.isFinished()) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
                        //记录按下时的位置
                        downX = x;
                        downY = y;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        handleMove(event);
                        break;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                        break;
                    case MotionEvent.ACTION_UP:
                        handleUp(event);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // Cancel is settled in the same way as a release.
                        handleUp(event);
                    default:
                        break;
                }
                lastX = x;
                lastY = y;
            }

            // Always returning true keeps every event of the gesture coming to this view.
            return true;
        }
    }
