/*
 * Moves one content view vertically under a finger drag, pulling a header down from above or a
 * footer up from below, and drives a RefreshState state machine. Touches enter through
 * onInterceptTouchEvent and onTouchEvent and feed onDrag, which moves the shared spinner offset
 * through moveSpinner and picks the pull state. A gesture ends in onRelease, which starts a
 * refresh or load or animates back. setState is the only place state changes, and it informs the
 * header, the footer and the event listener; finishRefresh and finishLoadMore bring running work
 * back to None.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

import app.refresh.OnLoadMoreListener;
import app.refresh.OnRefreshListener;
import app.refresh.RefreshEventListener;
import app.refresh.RefreshLoadMoreListener;

/**
 * 下拉刷新/上拉加载布局: holds one content view with a header above it and a footer below it.
 * Pulling the content down at its top past the header's height and letting go starts a refresh,
 * pulling it up at its end past the footer's height starts a load; finishRefresh/finishLoadMore
 * let the header or footer finish and slide the content back. A header or footer given as a child
 * in the layout file is used as it is; otherwise the global creators make one when the layout is
 * attached.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 全局默认Header/Footer创建器 */
    public static DefaultRefreshHeaderCreator sHeaderCreator;
    /**
     * These are static, so one creator serves every instance; onAttachedToWindow reads it for each
     * layout that has no footer child.
     */
    public static DefaultRefreshFooterCreator sFooterCreator;

    /**
     * Fallback size in dp for the header and footer until they have a measured height.
     */
    private static final int DEFAULT_SPINNER_DP = 60;
    /**
     * The content moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;

    private RefreshState state = RefreshState.None;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    /**
     * Records whether setEnableLoadMore was called, so that setOnLoadMoreListener no longer
     * overrides that choice.
     */
    private boolean loadMoreSet = false;
    /**
     * When true, no pull-up starts, whatever enableLoadMore says.
     */
    private boolean noMoreData = false;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private RefreshEventListener eventListener;

    /**
     * Distance in pixels a finger must move before a drag is recognised.
     */
    private final int touchSlop;
    /**
     * downY is where the gesture began and decides the direction; lastY is the finger position
     * already turned into spinner movement.
     */
    private float downY;
    private float lastY;
    /**
     * Set once a pull is recognised; from then on, moves feed onDrag until the finger lifts.
     */
    private boolean dragging;
    /** Current pulled distance: positive pulls the header in, negative the footer. */
    private int spinner;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
    }

    /**
     * The header creator this layout uses when its layout file gives none; subclasses supply their
     * own.
     */
    protected DefaultRefreshHeaderCreator getHeaderCreater() {
        return sHeaderCreator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child of each kind is taken in order: a RefreshHeader as the header, a
        // RefreshFooter as the footer, and any other child as the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof RefreshHeader) {
                header = (RefreshHeader) child;
            } else if (footer == null && child instanceof RefreshFooter) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If inflation assigned no content, the first child that is not a RefreshInternal is used.
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshInternal)) {
                    content = child;
                    break;
                }
            }
        }
        DefaultRefreshHeaderCreator headerCreator = getHeaderCreater();
        // A header made by a creator goes in at index 0 and a footer at the end; onLayout finds
        // them by identity, not by index.
        if (header == null && headerCreator != null) {
            header = headerCreator.createRefreshHeader(getContext(), this);
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footer == null && sFooterCreator != null) {
            footer = sFooterCreator.createRefreshFooter(getContext(), this);
            addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The heights passed here fall back to 60dp when the header or footer has not been
        // measured yet. The drag range is twice that height.
        RefreshKernel kernel = new Kernel();
        if (header != null) {
            header.initKernel(kernel, headerHeight(), headerHeight() * 2);
        }
        if (footer != null) {
            footer.initKernel(kernel, footerHeight(), footerHeight() * 2);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops update callbacks from moving views after detachment.
        if (animator != null) {
            animator.cancel();
        }
    }

    // ---------------- measure and layout ----------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (child == content) {
                // The content gets the parent's specs unchanged, while the header and footer may
                // be as tall as the layout but no taller.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST), 0);
            }
        }
        // Unless the height is exact, the layout wraps only the content. The header and footer add
        // nothing because they are laid out above and below its bounds.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && content != null) {
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                // The header ends where the padded top begins and the footer starts at the padded
                // bottom, so both stay off the content area until moveSpinner translates them in.
                child.layout(left, top - h, left + w, top);
            } else if (footer != null && child == footer.getView()) {
                int bottom = getMeasuredHeight() - getPaddingBottom();
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    private int headerHeight() {
        int h = header != null ? header.getView().getMeasuredHeight() : 0;
        // A zero measured height, before measuring or for an empty view, gives 60dp instead: 180px
        // at density 3.
        return h > 0 ? h : (int) (DEFAULT_SPINNER_DP * getResources().getDisplayMetrics().density);
    }

    private int footerHeight() {
        int h = footer != null ? footer.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : (int) (DEFAULT_SPINNER_DP * getResources().getDisplayMetrics().density);
    }

    // ---------------- touch ----------------

    private boolean canPullDown() {
        // A pull down needs refreshing on, an idle state and content scrolled to its top;
        // canScrollVertically(-1) is false at the top.
        return enableRefresh && state == RefreshState.None && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        // A pull up needs loading on, more data, an idle state and content scrolled to its end.
        return enableLoadMore && !noMoreData && state == RefreshState.None && content != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture restarts the direction test from this point.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The gesture is taken from the children only after the finger passes the touch
                // slop in a direction where a pull is allowed; until then, the children keep the
                // events.
                if ((dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp())) {
                    dragging = true;
                    lastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                // Claiming DOWN only when a pull is possible keeps the later moves coming here
                // when no child took the touch.
                return canPullDown() || canPullUp();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dy = ev.getY() - downY;
                    dragging = (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
                    lastY = ev.getY();
                    return dragging;
                }
                // Only half of the finger movement goes to the spinner, and the int cast drops the
                // fraction. lastY advances only by the movement actually used, so the rest carries
                // over: from spinner 10 and lastY 100, a move to 103 gives next 11 and lastY 102.
                int next = spinner + (int) ((ev.getY() - lastY) * DRAG_RATE);
                lastY += (next - spinner) / DRAG_RATE;
                onDrag(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both UP and CANCEL end a drag, so a gesture taken away still settles the
                // spinner.
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDrag(int next) {
        // A header pull continues while the spinner is positive and starts from zero only with the
        // content at its top; next is capped at twice the header height.
        if (spinner >= 0 && enableRefresh && next >= 0 && (spinner > 0 || !content.canScrollVertically(-1))) {
            int height = headerHeight();
            next = Math.min(next, height * 2);
            moveSpinner(next);
            // With a 180px header, 200 means ReleaseToRefresh and 120 means PullDownToRefresh,
            // while 400 is cut to 360.
            setState(next >= height ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                header.onHeaderPulling(next / (float) height, next, height, height * 2);
            }
            if (eventListener != null) {
                eventListener.onHeaderPulling(header, next / (float) height, next, height, height * 2);
            }
        } else if (spinner <= 0 && enableLoadMore && next <= 0) {
            // Mirrors the header branch with negative values: -200 against a 180px footer means
            // ReleaseToLoad, and -400 is cut to -360.
            int height = footerHeight();
            next = Math.max(next, -height * 2);
            moveSpinner(next);
            setState(-next >= height ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            if (footer != null) {
                footer.onFooterPulling(-next / (float) height, -next, height, height * 2);
            }
            if (eventListener != null) {
                eventListener.onFooterPulling(footer, -next / (float) height, -next, height, height * 2);
            }
        }
    }

    private void onRelease() {
        // Only a pull that passed the full header or footer height starts work. A shorter pull
        // slides back and enters None at the end.
        if (state == RefreshState.ReleaseToRefresh) {
            if (header != null) {
                header.onHeaderReleased(this, headerHeight(), headerHeight() * 2);
            }
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            if (footer != null) {
                footer.onFooterReleased(this, footerHeight(), footerHeight() * 2);
            }
            startLoadMore();
        } else {
            animateSpinner(0, RefreshState.None);
        }
    }

    private void startRefresh() {
        // The spinner settles at one header height rather than zero, so the header stays in view
        // while the state is Refreshing.
        animateSpinner(headerHeight(), null);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight(), headerHeight() * 2);
        }
        if (eventListener != null) {
            eventListener.onHeaderStartAnimator(header, headerHeight(), headerHeight() * 2);
        }
        // Only one of the two is told: a dedicated refresh listener takes precedence over the
        // event listener's onRefresh.
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else if (eventListener != null) {
            eventListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        // The negative target keeps the footer in view during Loading.
        animateSpinner(-footerHeight(), null);
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight(), footerHeight() * 2);
        }
        if (eventListener != null) {
            eventListener.onFooterStartAnimator(footer, footerHeight(), footerHeight() * 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        } else if (eventListener != null) {
            eventListener.onLoadMore(this);
        }
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        // A repeated state, such as each drag move within the same pull state, reaches no
        // listener.
        if (old == newState) return;
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
        if (eventListener != null) {
            eventListener.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int value) {
        spinner = value;
        if (content != null) {
            // The content moves by the full spinner, the header only for positive values and the
            // footer only for negative ones, so each follows the content only in its own
            // direction.
            content.setTranslationY(value);
        }
        if (header != null) {
            header.getView().setTranslationY(Math.max(value, 0));
            if (eventListener != null && value >= 0) {
                eventListener.onHeaderMoving(header, value / (float) headerHeight(), value, headerHeight(), headerHeight() * 2);
            }
        }
        if (footer != null) {
            footer.getView().setTranslationY(Math.min(value, 0));
            if (eventListener != null && value <= 0) {
                eventListener.onFooterMoving(footer, -value / (float) footerHeight(), -value, footerHeight(), footerHeight() * 2);
            }
        }
    }

    /**
     * Slides the spinner to target; endState, when given, is entered at the end.
     */
    private void animateSpinner(int target, final RefreshState endState) {
        if (animator != null) {
            // A running slide is stopped first, so two animators never write the spinner at once.
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue());
            }
        });
        if (endState != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // The end state is entered only after the slide, so canPullDown and canPullUp
                    // keep refusing new pulls while the views are still moving back.
                    setState(endState);
                }
            });
        }
        animator.start();
    }

    // ---------------- RefreshLayout ----------------

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        loadMoreSet = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    @Override
    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    @Override
    public boolean isRefreshing() {
        return state == RefreshState.Refreshing;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /**
     * Setting a load listener turns loading on, unless setEnableLoadMore was called before.
     */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!loadMoreSet) {
            enableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(RefreshLoadMoreListener listener) {
        // A combined listener fills both roles, which also turns loading on unless it was set
        // explicitly.
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(RefreshEventListener listener) {
        eventListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        // The work runs on the view's message queue after the delay; a negative delay counts as
        // zero.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Late or repeated calls do nothing unless a refresh is still running.
                if (state != RefreshState.Refreshing) return;
                setState(RefreshState.RefreshFinish);
                // The header's onFinish result is how many milliseconds to show the finished state
                // before sliding back; negative values count as zero.
                int wait = header != null ? header.onFinish(SmartRefreshLayout.this, true) : 0;
                if (eventListener != null) {
                    eventListener.onHeaderFinish(header, true);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(wait, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same sequence as finishRefresh, applied to a running load and the footer.
                if (state != RefreshState.Loading) return;
                setState(RefreshState.LoadFinish);
                int wait = footer != null ? footer.onFinish(SmartRefreshLayout.this, true) : 0;
                if (eventListener != null) {
                    eventListener.onFooterFinish(footer, true);
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateSpinner(0, RefreshState.None);
                    }
                }, Math.max(wait, 0));
            }
        }, Math.max(delayed, 0));
        return this;
    }

    /**
     * Starts a refresh after the delay as if the user had pulled; false when refreshing is off or
     * the layout is busy.
     */
    @Override
    public boolean autoRefresh(int delayed) {
        // The check runs now for the return value and again when the delay ends, since a pull may
        // have started in the meantime.
        if (!enableRefresh || state != RefreshState.None) return false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (enableRefresh && state == RefreshState.None) {
                    startRefresh();
                }
            }
        }, Math.max(delayed, 0));
        return true;
    }

    // ---------------- layout params ----------------

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Only this class's LayoutParams are accepted, so addView converts other params. This
        // keeps the MarginLayoutParams cast in measureChildWithMargins valid.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the layout.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Child layout params: a is the background colour a header or footer asks for, b its spinner
     * style (null: decided from its height).
     */
    public static class LayoutParams extends MarginLayoutParams {
        public int a = 0;
        public SpinnerStyle b = null;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** What headers and footers may change on this layout. */
    private class Kernel implements RefreshKernel {
        @Override
        public RefreshKernel setHeaderBackground(int backgroundColor) {
            // A colour of zero is treated as no colour and leaves the background as it is.
            if (header != null && backgroundColor != 0) {
                header.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }

        @Override
        public RefreshKernel setFooterBackground(int backgroundColor) {
            if (footer != null && backgroundColor != 0) {
                footer.getView().setBackgroundColor(backgroundColor);
            }
            return this;
        }
    }
}
