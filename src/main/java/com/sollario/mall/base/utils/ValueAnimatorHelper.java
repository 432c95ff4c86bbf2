/*
 * Wraps a float ValueAnimator that runs either between two values or through a list of keyframes,
 * forwarding each animated value and the end event to optional listeners. setRange with
 * startRangeAnimation drive the first mode, setDurationAndValues with startValuesAnimation the
 * second; both share duration, interpolator and the listener fields. Starting again cancels and
 * discards the previous animator first, so at most one runs per helper. The defaults are a
 * duration of 300, the range 0 to 0.5 and a linear interpolator.
 */
package com.sollario.mall.base.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ValueAnimatorHelper {
    private long duration;
    private float startValue, endValue;
    /**
     * Keyframes used only by startValuesAnimation; startValue and endValue are used only by
     * startRangeAnimation.
     */
    private float[] values;
    private ValueAnimator animator;
    /**
     * The listeners are read when each event fires, so replacing them affects an animation already
     * running; null means that event is ignored.
     */
    private OnEndListener endListener;
    private OnUpdateListener updateListener;
    private Interpolator interpolator = new LinearInterpolator();

    public void setOnEndListener(OnEndListener l) {
        endListener = l;
    }

    public void setOnUpdateListener(OnUpdateListener l) {
        updateListener = l;
    }

    /**
     * Applied when an animation starts; changing it later does not affect the one already running.
     */
    public void setInterpolator(Interpolator i) {
        interpolator = i;
    }

    public ValueAnimatorHelper() {
        duration = 300;
        startValue = 0f;
        endValue = 0.5f;
        interpolator = new LinearInterpolator();
    }

    public ValueAnimatorHelper(long duration, float startValue, float endValue) {
        this.duration = duration;
        this.startValue = startValue;
        this.endValue = endValue;
        interpolator = new LinearInterpolator();
    }

    /**
     * Must be called before startValuesAnimation, which has no other source of keyframes.
     */
    public void setDurationAndValues(long duration, float... v) {
        values = v;
        this.duration = duration;
    }

    /**
     * Sets the range and duration for the next startRangeAnimation; an animation already running
     * keeps its own.
     */
    public void setRange(float s, float e, long duration) {
        this.startValue = s;
        this.endValue = e;
        this.duration = duration;
    }

    public void startRangeAnimation() {
        if (animator != null) {
            // Detach and cancel the previous animator so it no longer calls the shared
            // listeners.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                updateListener.onUpdate(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, but restarting removes
                // these listeners first, so a replaced run never reaches endListener.
                if (endListener == null) {
                    return;
                }
                endListener.onEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    public void startValuesAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        // Keyframes are animated in order across the whole duration; values 0, 1, 0 rise to 1 and
        // fall back to 0.
        animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (updateListener == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                updateListener.onUpdate(value);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endListener == null) {
                    return;
                }
                endListener.onEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }


    //监听器
    public interface OnUpdateListener {
        //返回的是当前值
        void onUpdate(float value);
    }

    /**
     * Receives the finished Animator.
     */
    public interface OnEndListener {
        void onEnd(Animator animation);
    }
}
