/*
 * Wraps a ViewPager that the constructor creates and stretches over the whole view, plus an
 * optional row of dots. One page listener, registered once, moves the focused dot and then
 * forwards every event to the single outside listener. Auto scrolling is a runnable on a
 * main-looper handler that reposts itself while the interval is above zero; detaching from the
 * window cancels it and attaching starts it again with the stored interval. setAdapter hooks the
 * adapter so that, once build() has run, each data change rebuilds the dots to the new count.
 */
package com.sollario.mall.base.widget.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 轮播控件: a ViewPager with an optional dot indicator, auto scrolling and a multi-page view.
 * With setAutoScroll the pages move on every interval; with setInfiniteLoop the last page is
 * followed by the first again. getIndicator/initIndicator give the indicator's builder, whose
 * build() shows the dots.
 */
public class UltraViewPager extends RelativeLayout {

    private final ViewPager viewPager;
    /**
     * Bound to the main looper, so the runnable always touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Indicator indicator;
    private int autoScrollInterval;
    private boolean infiniteLoop;
    /**
     * Only one outside listener is kept; a second call replaces the first.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 5 pages and page 4 showing, next is 5, which wraps to 0 with infiniteLoop
                // or stays at 4 without it.
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = infiniteLoop ? 0 : adapter.getCount() - 1;
                }
                viewPager.setCurrentItem(next, true);
            }
            // The interval is read on each tick, so a changed interval applies to the next post,
            // and 0 ends the chain.
            if (autoScrollInterval > 0) {
                handler.postDelayed(this, autoScrollInterval);
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dot is updated before the outside listener runs, so that listener already sees the
        // new selection.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.select(position);
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Dots are rebuilt only after build() has been called once, so a setData or setLoop on the
        // banner adapter redraws them with the new count.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (indicator != null && indicator.built) {
                    indicator.build();
                }
            }
        });
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Moves to the next page every intervalMillis; 0 stops it. */
    public void setAutoScroll(int intervalMillis) {
        autoScrollInterval = intervalMillis;
        // Removing first keeps repeated calls from running two chains, which would scroll twice
        // per interval.
        handler.removeCallbacks(autoScroll);
        if (intervalMillis > 0) {
            handler.postDelayed(autoScroll, intervalMillis);
        }
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    /** Each page takes this share of the width, so the neighbours show at the sides. */
    public void setMultiScreen(float ratio) {
        // Ratios outside (0, 1) are ignored.
        if (ratio <= 0 || ratio >= 1) return;
        final float share = ratio;
        viewPager.setClipToPadding(false);
        // Posted so the width is read after layout; with ratio 0.8 and width 1000 each side gets
        // 100 pixels of padding, leaving an 800-pixel page with its neighbours drawn in the
        // padding because clipping to padding is off.
        post(new Runnable() {
            @Override
            public void run() {
                int side = (int) (getWidth() * (1 - share) / 2);
                viewPager.setPadding(side, 0, side, 0);
            }
        });
    }

    /** Shows the pages again after the adapter's data changed. */
    public void refresh() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            // With CommonBannerPagerAdapter this recreates every page, since it answers
            // POSITION_NONE.
            adapter.notifyDataSetChanged();
        }
    }

    public Indicator initIndicator() {
        if (indicator != null) {
            // Takes the old dots off screen; the new indicator's dots stay detached until its
            // build() runs.
            removeView(indicator.dots);
        }
        indicator = new Indicator();
        return indicator;
    }

    public Indicator getIndicator() {
        return indicator != null ? indicator : initIndicator();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(autoScroll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts with the full interval, not the time left before detaching.
        setAutoScroll(autoScrollInterval);
    }

    /** The dot indicator's settings; build() shows it. */
    public class Indicator {
        /**
         * A resource id of 0 counts as unset, and select leaves such dots unchanged.
         */
        private int focusResId;
        private int normalResId;
        private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        private int left, top, right, bottom;
        /**
         * Set by build(); the adapter observer only rebuilds indicators where this is true.
         */
        private boolean built;
        private final LinearLayout dots = new LinearLayout(getContext());

        public Indicator setFocusResId(int resId) {
            focusResId = resId;
            return this;
        }

        public Indicator setNormalResId(int resId) {
            normalResId = resId;
            return this;
        }

        public Indicator setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Indicator setMargin(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return this;
        }

        public void build() {
            built = true;
            dots.removeAllViews();
            PagerAdapter adapter = viewPager.getAdapter();
            // The banner adapter's real count keeps a looping list of 3 banners at 3 dots rather
            // than 300.
            int count = adapter == null ? 0 : adapter instanceof CommonBannerPagerAdapter ? ((CommonBannerPagerAdapter) adapter).getRealCount() : adapter.getCount();
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A 4 dp gap between dots and none before the first; at density 2 that is 8
                // pixels.
                lp.leftMargin = i == 0 ? 0 : (int) (4 * getResources().getDisplayMetrics().density);
                dots.addView(dot, lp);
            }
            // The dots are attached only on the first build, so gravity or margins changed
            // afterwards don't move them.
            if (dots.getParent() == null) {
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                // Left or start alignment pins the dots left, right or end pins them right, and
                // anything else centres them; vertically only top and centre are matched, with
                // bottom as the fallback, so RIGHT|TOP gives ALIGN_PARENT_RIGHT and
                // ALIGN_PARENT_TOP.
                lp.addRule(horizontal == Gravity.LEFT || horizontal == Gravity.START ? ALIGN_PARENT_LEFT
                        : horizontal == Gravity.RIGHT || horizontal == Gravity.END ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
                lp.addRule(vertical == Gravity.TOP ? ALIGN_PARENT_TOP
                        : vertical == Gravity.CENTER_VERTICAL ? CENTER_VERTICAL : ALIGN_PARENT_BOTTOM);
                lp.setMargins(left, top, right, bottom);
                addView(dots, lp);
            }
            // Marks the page already showing, since no page change event arrives for it.
            select(viewPager.getCurrentItem());
        }

        void select(int position) {
            for (int i = 0; i < dots.getChildCount(); i++) {
                // The remainder maps a looped page to its dot, so page 7 with 3 dots focuses dot
                // 1; with no dots the loop body never runs, so there is no division by zero.
                int res = i == position % dots.getChildCount() ? focusResId : normalResId;
                if (res != 0) {
                    ((ImageView) dots.getChildAt(i)).setImageResource(res);
                }
            }
        }
    }
}
