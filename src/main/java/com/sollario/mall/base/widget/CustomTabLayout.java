/*
 * Builds a row of TextView tabs from a ViewPager's titles and keeps one index, currentTab, which
 * both taps and paging drive. A tap goes through selectTab with movePager true: it updates
 * currentTab, restyles the tabs, moves the pager and fires the listener callbacks. The pager's own
 * page change then re-enters selectTab with movePager false, and the equal index stops a second
 * round of callbacks. updateTabStyles recolours and resizes every tab, scrolls the selected tab
 * toward the centre and asks for a redraw, and onDraw paints the indicator under the tab at
 * currentTab.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 标签栏: one text tab per page of a ViewPager, the current one in the selected colour and size
 * with a line under it. A tap on a tab shows its page; the page shown selects its tab. The tabs
 * are scrollable, or share the width equally with setTabSpaceEqual(true).
 */
public class CustomTabLayout extends HorizontalScrollView {

    /** Tab events; the screens override the ones they need. */
    public interface OnTabCallBackListener {
        /**
         * Every callback is a no-op by default. onTabClick fires first on every tap; the reselect
         * trio fires together on a tap of the selected tab, and selectTab fires the unselect and
         * select pairs.
         */
        default void onTabClick(int position) {
        }

        default void onTabClickSelect(int position) {
        }

        default void onTabClickReselect(int position) {
        }

        default void onTabSelect(int position) {
        }

        default void onTabSelected(int position) {
        }

        default void onTabReselect(int position) {
        }

        default void onTabReselected(int position) {
        }

        default void onTabUnselect(int position) {
        }

        default void onTabUnselected(int position) {
        }
    }

    /**
     * Holds the tabs in order, and a child's index equals its page position; selectTab,
     * updateTabStyles and onDraw all rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private OnTabCallBackListener listener;
    /**
     * Index of the selected tab. setViewPager sets it from the pager, and after that only
     * selectTab changes it.
     */
    private int currentTab;
    private boolean tabSpaceEqual;
    private float textSelectSize;
    private float textUnselectSize;
    /**
     * ARGB colours; the selected colour also paints the indicator.
     */
    private int textSelectColor = 0xFFE0483E;
    private int textUnselectColor = 0xFF333333;
    private boolean indicatorWidthEqualTitle;
    /**
     * Used only when it is positive and indicatorWidthEqualTitle is false.
     */
    private int indicatorWidth = -1;
    private int indicatorHeight;
    /**
     * The left and right margins narrow the indicator only in the full-tab case; the bottom margin
     * lifts it off the bottom edge.
     */
    private int indicatorMarginLeft, indicatorMarginTop, indicatorMarginRight, indicatorMarginBottom;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill viewport stretches the tab container to at least this view's width, so equal-weight
        // tabs have a width to share. Turning drawing on lets onDraw paint the indicator.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Defaults are a 2 dp indicator and 14 sp text for both states, converted to pixels here;
        // for example, at scaledDensity 3 the text is 42 px.
        indicatorHeight = (int) (2 * density);
        textUnselectSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        textSelectSize = textUnselectSize;
        indicatorPaint.setColor(textSelectColor);
    }

    public void setViewPager(ViewPager viewPager) {
        setViewPager(viewPager, null);
    }

    /** Titles, when given, replace the adapter's page titles. */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        // Keeps the tabs in step when the page changes by swiping; movePager is false so the pager
        // is not told to move to where it already is.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position, false);
            }
        });
        // Tabs are rebuilt from scratch. A titles array sets the tab count; otherwise the
        // adapter's count and page titles do, and no adapter gives no tabs. A null title shows as
        // empty text.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = titles != null ? titles.length : adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = titles != null ? titles[i] : adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        // Taken straight from the pager, so the initial selection fires no listener callbacks.
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    public void setupWithViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    public void bindViewPager(ViewPager viewPager, String[] titles) {
        setViewPager(viewPager, titles);
    }

    private void addTab(final int position, String title) {
        // The click handler captures the tab's position when it is created, which is why
        // setViewPager rebuilds every tab rather than reusing them.
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(padding, 0, padding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected tab fires only the reselect callbacks and skips selectTab.
                // A tap on another tab fires onTabClickSelect, then selects that tab and moves the
                // pager.
                if (listener != null) {
                    listener.onTabClick(position);
                }
                if (position == currentTab) {
                    if (listener != null) {
                        listener.onTabClickReselect(position);
                        listener.onTabReselect(position);
                        listener.onTabReselected(position);
                    }
                } else {
                    if (listener != null) {
                        listener.onTabClickSelect(position);
                    }
                    selectTab(position, true);
                }
            }
        });
        // With equal spacing each tab gets width 0 and weight 1, so 4 tabs in a 1080 px container
        // get 270 px each; otherwise tabs wrap their text and the row scrolls.
        LinearLayout.LayoutParams lp = tabSpaceEqual
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, lp);
    }

    /**
     * An out-of-range or already selected position changes nothing here, but it still moves the
     * pager when movePager is true.
     */
    private void selectTab(int position, boolean movePager) {
        if (position < 0 || position >= getTabCount() || position == currentTab) {
            if (movePager && viewPager != null) viewPager.setCurrentItem(position);
            return;
        }
        int previous = currentTab;
        // currentTab is updated before the pager moves, so the onPageSelected this triggers
        // re-enters with an equal index and returns early; callbacks therefore fire once per
        // change.
        currentTab = position;
        updateTabStyles();
        if (movePager && viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // Callbacks come after styling and paging: both unselect callbacks for the old tab first,
        // then both select callbacks for the new one.
        if (listener != null) {
            listener.onTabUnselect(previous);
            listener.onTabUnselected(previous);
            listener.onTabSelect(position);
            listener.onTabSelected(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == currentTab;
            tab.setTextColor(selected ? textSelectColor : textUnselectColor);
            // The sizes are already stored in pixels, hence the PX unit.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? textSelectSize : textUnselectSize);
        }
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab != null) {
            // Centres the selected tab where possible, using positions from the last layout. A tab
            // at left 600 that is 200 wide, in a 1000 px view, gives 600 - 400 = 200; tabs near
            // the start give negative results, which clamp to 0.
            smoothScrollTo(Math.max(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0), 0);
        }
        invalidate();
    }

    public void setCurrentItem(int position) {
        selectTab(position, true);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    /** The width of all tabs together, in pixels. */
    public int getCustomTabWidth() {
        // Sums the widths from the last layout, so the result is 0 before the tabs have been laid
        // out.
        int width = 0;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            width += tabsContainer.getChildAt(i).getWidth();
        }
        return width;
    }

    public void setOnTabCallBackListener(OnTabCallBackListener listener) {
        this.listener = listener;
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        // Existing tabs get new layout params here; tabs added later pick up the flag in addTab.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setLayoutParams(tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** Text size of the selected tab, in sp. */
    public void setmTextSelectSize(int sizeSp) {
        // Converts sp to pixels with scaledDensity; for example, 16 sp at scaledDensity 2.75 gives
        // 44 px. The unselected size keeps its 14 sp default.
        textSelectSize = sizeSp * getResources().getDisplayMetrics().scaledDensity;
        updateTabStyles();
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        // The indicator follows the selected text colour, so a fully transparent colour hides the
        // indicator.
        indicatorPaint.setColor(color);
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setIndicatorWidthEqualTitle(boolean equalTitle) {
        indicatorWidthEqualTitle = equalTitle;
        invalidate();
    }

    /** Indicator width in pixels; -1 spans the tab. */
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setIndicatorMargin(int left, int top, int right, int bottom) {
        indicatorMarginLeft = left;
        indicatorMarginTop = top;
        indicatorMarginRight = right;
        indicatorMarginBottom = bottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        // Nothing is drawn when there is no selected tab view or the indicator colour is
        // transparent.
        if (tab == null || indicatorPaint.getColor() == Color.TRANSPARENT) return;
        float left = tab.getLeft() + indicatorMarginLeft;
        float right = tab.getRight() - indicatorMarginRight;
        // Width rules in priority order: the title's width, then a positive indicatorWidth, then
        // the full tab minus the side margins. Both centred cases ignore the side margins; a tab
        // spanning 100 to 300 with indicatorWidth 40 gets 180 to 220.
        if (indicatorWidthEqualTitle && tab instanceof TextView) {
            // Measures with the tab's own paint, so the width matches the tab's current text size.
            float textWidth = ((TextView) tab).getPaint().measureText(((TextView) tab).getText().toString());
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            left = center - textWidth / 2;
            right = center + textWidth / 2;
        } else if (indicatorWidth > 0) {
            float center = (tab.getLeft() + tab.getRight()) / 2f;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        float bottom = getHeight() - indicatorMarginBottom;
        // The bar is indicatorHeight tall, and its bottom sits at the view height less the bottom
        // margin.
        canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
    }
}
