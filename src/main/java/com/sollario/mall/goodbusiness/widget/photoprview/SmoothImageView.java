package com.sollario.mall.goodbusiness.widget.photoprview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo viewer's image: it can grow in from the thumbnail's on-screen bounds and shrink back to
 * them (or fade out when no bounds are known), telling a listener when a transform ends.
 */
public class SmoothImageView extends ImageView {
    public enum TransformState {
        STATE_IN, STATE_OUT
    }

    public interface TransformEndListener {
        void onTransformEnd(TransformState transformState);
    }

    private static final long DURATION = 300;
    private Rect thumbRect;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    public void transformIn(final TransformEndListener listener) {
        setPivot();
        setScaleX(scaleFrom());
        setScaleY(scaleFrom());
        setAlpha(0f);
        animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION).setListener(end(TransformState.STATE_IN, listener)).start();
    }

    public void transformOut(final TransformEndListener listener) {
        setPivot();
        animate().scaleX(scaleFrom()).scaleY(scaleFrom()).alpha(0f).setDuration(DURATION).setListener(end(TransformState.STATE_OUT, listener)).start();
    }

    private AnimatorListenerAdapter end(final TransformState state, final TransformEndListener listener) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onTransformEnd(state);
                }
            }
        };
    }

    /** The thumbnail's width relative to this view's, or a plain fade when either is unknown. */
    private float scaleFrom() {
        if (thumbRect == null || thumbRect.width() <= 0 || getWidth() <= 0) {
            return 1f;
        }
        return (float) thumbRect.width() / getWidth();
    }

    private void setPivot() {
        if (thumbRect != null) {
            setPivotX(thumbRect.centerX());
            setPivotY(thumbRect.centerY());
        }
    }
}
