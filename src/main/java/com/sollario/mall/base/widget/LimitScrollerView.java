/*
 * Shows limit adapter views at a time and periodically slides them up to reveal the next batch.
 * Two containers swap roles: the current one is visible and the next one sits below it. Each round
 * fills the next container from the adapter, animates both up by containerHeight, then swaps the
 * references and resets their positions. A Handler drives the cycle: MSG_BIND_DATA fills the first
 * batch, MSG_SCROLL starts a round, and the end of each animation queues the next MSG_SCROLL after
 * periodTime unless stopScroll was called.
 */
package com.sollario.mall.base.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;

public class LimitScrollerView extends LinearLayout {
    private LinearLayout firstItemView;
    private LinearLayout secondItemView;
    private LinearLayout currentItemView;
    private LinearLayout nextItemView;
    private AccelerateInterpolator interpolator;
    private String logTag = "LimitScrollerView";
    private int durationTime = 1000;
    private int periodTime = 3000;
    private int limit = 1;
    private boolean stopped;
    private int containerHeight;
    /**
     * Next adapter position to bind; it carries over between batches and wraps to 0.
     */
    private int dataIndex;
    /**
     * False until the first batch is bound; until then fillItems(false) fills the current
     * container instead of the next one.
     */
    private boolean firstBound;
    private AnimatorSet animatorSet;
    private final int MSG_BIND_DATA = 1;
    private final int MSG_SCROLL = 2;

    private DataAdapter adapter;

    public LimitScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Fills limit views from dataIndex, wrapping before each read so the index stays in range even
     * when limit exceeds the count, e.g. 5 items with limit 2 give batches 0-1, 2-3, 4-0, 1-2.
     */
    private void fillItems(boolean bindFirst) {
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() > 0) {
            if (!bindFirst && firstBound) {
                nextItemView.removeAllViews();
                for (int i = 0; i < limit; i++) {
                    if (dataIndex >= adapter.getCount()) {
                        dataIndex = 0;
                    }
                    View view = adapter.getView(dataIndex);
                    nextItemView.addView(view);
                    dataIndex++;
                }
            } else {
                firstBound = true;
                currentItemView.removeAllViews();
                for (int i = 0; i < limit; i++) {
                    if (dataIndex >= adapter.getCount()) {
                        dataIndex = 0;
                    }
                    View view = adapter.getView(dataIndex);
                    currentItemView.addView(view);
                    dataIndex++;
                }
            }
            Logger.i(logTag, "boundData  : " + dataIndex);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.hwgj_item_limti_scorller, this, true);
        firstItemView = findViewById(R.id.first_item_view);
        secondItemView = findViewById(R.id.second_item_view);
        currentItemView = firstItemView;
        nextItemView = secondItemView;
    }


    /**
     * Created during construction, so its messages run on the thread that built the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.i(logTag, "handleMessage  : " + msg.what);
            switch (msg.what) {
                case MSG_BIND_DATA:
                    fillItems(true);
                    break;
                case MSG_SCROLL:
                    // A scroll message that was already queued when stopScroll ran is dropped
                    // here.
                    if (stopped) {
                        return;
                    }
                    startScrollAnimation();
                    break;
            }
        }
    };

    private void startScrollAnimation() {
        if (stopped) {
            return;
        }
        Logger.i(logTag, "滚动");
        fillItems(false);
        if (interpolator == null) {
            interpolator = new AccelerateInterpolator();
        }
        // Both containers move up by containerHeight, so the current one leaves the top as the
        // next one slides into its place.
        ObjectAnimator objectAnimatorTop = ObjectAnimator.ofFloat(currentItemView, "Y", currentItemView.getY(), currentItemView.getY() - containerHeight);
        objectAnimatorTop.setInterpolator(interpolator);
        ObjectAnimator objectAnimatorBottom = ObjectAnimator.ofFloat(nextItemView, "Y", nextItemView.getY(), nextItemView.getY() - containerHeight);
        objectAnimatorBottom.setInterpolator(interpolator);
        // One listener and duration are carried from round to round; setDuration applies only when
        // the first set is built, so later setDurationTime calls have no effect on it.
        if (animatorSet != null) {
            AnimatorSet previous = animatorSet;
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(previous.getDuration());
            for (Animator.AnimatorListener listener : previous.getListeners()) {
                animatorSet.addListener(listener);
            }
        }
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.setDuration(durationTime);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The old current container is parked below the visible area and the new one
                    // sits at 0, then the references swap so the next round again starts from 0
                    // and containerHeight.
                    currentItemView.setY(containerHeight);
                    nextItemView.setY(0);
                    LinearLayout t = currentItemView;
                    currentItemView = nextItemView;
                    nextItemView = t;
                    // Removing pending scroll messages keeps a single scroll chain even if
                    // startScroll was called during the animation.
                    handler.removeMessages(MSG_SCROLL);
                    if (stopped) {
                        return;
                    }
                    handler.sendEmptyMessageDelayed(MSG_SCROLL, periodTime);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animatorSet.playTogether(objectAnimatorTop, objectAnimatorBottom);
        animatorSet.start();
    }

    /**
     * Sets a flag only: a running animation still finishes, but its end handler and handleMessage
     * then stop the cycle.
     */
    public void stopScroll() {
        stopped = true;
        Logger.i(logTag, "停止滚动");
    }

    /**
     * When the next container has a height, the view reports half its measured height, e.g. 120
     * becomes 60, and that value becomes containerHeight, the distance each round scrolls.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (nextItemView.getMeasuredHeight() > 0) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() / 2);
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
        containerHeight = getMeasuredHeight();
    }

    /**
     * Needs an adapter with at least one item; the first round starts after periodTime, and
     * earlier queued scroll messages are removed so repeated calls do not stack up.
     */
    public void startScroll() {
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() <= 0) {
            return;
        }
        stopped = false;
        Logger.i(logTag, "开始滚动");
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, periodTime);

    }

    /**
     * Binding is posted to the handler rather than done immediately; dataIndex is not reset, so a
     * new adapter starts from the old position, wrapped to 0 if past its count.
     */
    public void setDataAdapter(DataAdapter adapter) {
        this.adapter = adapter;
        Logger.i(logTag, "setDataAdapter");
        handler.sendEmptyMessage(MSG_BIND_DATA);
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }


    /**
     * Views per batch; it takes effect at the next fill, so the first batch uses the value set
     * when the bind message runs.
     */
    public void setLimit(int limit) {
        Logger.i(logTag, "boundData  limit: " + limit);
        this.limit = limit;
    }

    /**
     * Pause between the end of one animation and the next round, and the initial delay in
     * startScroll.
     */
    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    /**
     * Inflates the layout into this view and starts with the first container as current and the
     * second as next.
     */
    public LimitScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    /**
     * getView is called once for each position shown in each batch and its result is added
     * straight to a container, so each call must return a view with no parent.
     */
    public interface DataAdapter {
        int getCount();

        View getView(int position);
    }
}
