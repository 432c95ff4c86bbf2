/*
 * Plays a frame-by-frame animation as the refresh header. While the user pulls, onHeaderPulling
 * picks the frame from the pulled share. Once onStartAnimator runs, the nextFrame runnable
 * advances the frame every FRAME_MS and reposts itself until onFinish, a state change to None, or
 * detaching clears running and removes it. The frame field is the state these paths share with
 * onDraw, which looks it up in getBitmap() on each draw.
 */
package com.sollario.mall.base.widget.mallRefreshLayout.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.RefreshState;
import com.sollario.mall.base.widget.mallRefreshLayout.constant.SpinnerStyle;

import java.util.HashMap;

/**
 * 笑脸下拉头: draws one frame of getBitmap() (keys 1..n) centred in its height. While pulling the
 * frame follows the pulled share; while refreshing the frames run in a loop. Without frames it
 * draws getTempDrawable(), and without that nothing. Subclasses supply the frames.
 */
public class SmileHeader extends View implements RefreshHeader {

    /**
     * Requested height in dp, converted to pixels in onMeasure.
     */
    private static final int HEIGHT_DP = 60;
    private static final long FRAME_MS = 80;

    /**
     * Key of the frame to draw, counted from 1; it is reset to 1 when a refresh ends.
     */
    private int frame = 1;
    /**
     * True while the looping animation runs; while it is set, pulling no longer changes the frame.
     */
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // A run already posted before running was cleared stops here instead of reposting.
            if (!running) return;
            int count = getBitmap().size();
            // Steps 1, 2, ..., count and back to 1: with 4 frames, frame 4 becomes 4 % 4 + 1 = 1.
            // With no frames it stays 1.
            frame = count > 0 ? frame % count + 1 : 1;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public SmileHeader(Context context) {
        this(context, null);
    }

    public SmileHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Animation frames by number, from 1. */
    public HashMap<Integer, Bitmap> getBitmap() {
        return new HashMap<>();
    }

    /** Drawn when there are no frames. */
    public Drawable getTempDrawable() {
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The 60dp height is only a request: resolveSize keeps it under AT_MOST unless the limit
        // is smaller, and an EXACTLY spec always wins.
        int height = (int) (HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing key, which is every key when getBitmap() is empty, falls through to the
        // temporary drawable.
        Bitmap bitmap = getBitmap().get(frame);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f, null);
            return;
        }
        Drawable drawable = getTempDrawable();
        if (drawable != null) {
            // Intrinsic sizes are -1 for drawables without one, and clamping to 0 gives those
            // empty bounds.
            int w = Math.max(drawable.getIntrinsicWidth(), 0);
            int h = Math.max(drawable.getIntrinsicHeight(), 0);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            drawable.setBounds(left, top, left + w, top + h);
            drawable.draw(canvas);
        }
    }

    @Override
    public void onHeaderPulling(float percent, int offset, int height, int maxDragHeight) {
        int count = getBitmap().size();
        if (!running && count > 0) {
            // The frame follows the pulled share, clamped to 1..count. With 10 frames, a pull at
            // 0.35 of the header height shows frame 3, and one at 2.0 shows frame 10.
            frame = Math.max(1, Math.min(count, (int) (percent * count)));
            invalidate();
        }
    }

    @Override
    public void onHeaderReleasing(float percent, int offset, int height, int maxDragHeight) {
        onHeaderPulling(percent, offset, height, maxDragHeight);
    }

    @Override
    public void onHeaderReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // The guard stops a second start from posting a second chain of frames.
        if (!running) {
            running = true;
            post(nextFrame);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        running = false;
        removeCallbacks(nextFrame);
        frame = 1;
        invalidate();
        return 0;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Returning to None also stops the animation and resets the frame through onFinish.
        if (newState == RefreshState.None) {
            onFinish(refreshLayout, true);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors != null && colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public void initKernel(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here leaves no frame runnable posted for a detached view.
        running = false;
        removeCallbacks(nextFrame);
    }
}
