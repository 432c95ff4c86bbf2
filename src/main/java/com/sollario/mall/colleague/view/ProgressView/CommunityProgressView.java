/*
 * Draws a single marker image that slides along the view's width to show progress. The image is
 * decoded from a resource and then scaled in initAttrs to a thumbSize square of 17 dp, and that
 * size also fixes the view's height. setProgress stores the values and invalidates. onDraw then
 * turns them into a pixel offset and clamps the image so it stays inside the view horizontally.
 */
package com.sollario.mall.colleague.view.ProgressView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.rensarix.baselibrary.Logger;

import app.location.service.DensityUtils;

public class CommunityProgressView extends View {
    private int max;
    private int progress;
    private int progressWidth;

    private int thumbSize;

    /**
     * initAttrs replaces this with a scaled copy; if scaling throws, the stack trace is printed
     * and the unscaled image stays.
     */
    private Bitmap thumb = BitmapFactory.decodeResource(getResources(), 2131165717);

    public CommunityProgressView(Context context) {
        this(context, null);
    }

    public CommunityProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Scales an image to exactly newWidth × newHeight with a matrix, and the true argument
     * requests filtering. For example, a 60×60 image scaled to 51×51 uses a factor of 0.85 on both
     * axes.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            Logger.i("CommunityProgressView", "initTypeArray  : ");
            // thumbSize is also the measured height and the amount onDraw uses to center and clamp
            // the image.
            thumbSize = (int) DensityUtils.dpToPx(context, 17);
            thumb = scaleBitmap(thumb, thumbSize, thumbSize);
            progress = 50;
            max = 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the spec says, the view's height is thumbSize, so the view is exactly as tall as
     * the image.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 10;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(result, specSize);
        }
        return thumbSize;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 10;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(result, specSize);
        }
        return result;
    }

    public void setProgress(int maxProgress, int currentProgress) {
        Logger.i("CommunityProgressView", "setProgress  : ");

        this.progress = currentProgress;
        // Uses the same clamp as the bar view, so both views compute the same ratio when given the
        // same pair.
        this.max = maxProgress<currentProgress?currentProgress:maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.i("CommunityProgressView", "onDraw  : W " + getWidth() + "   H " + getHeight());
        try {
            // The integer math matches the bar view, so with equal widths the marker's center sits
            // at the bar's fill end.
            progressWidth = progress * getWidth() /  max;
            progressWidth = progressWidth > getWidth() ? getWidth() : progressWidth;

            // Centers the image on the fill end. With width 400, a fill of 150 and thumbSize 51,
            // thumbSize / 2 is 25 in integer math, so left is 125.
            float left = progressWidth - (thumbSize / 2);
            // The condition reduces to progressWidth < thumbSize / 2, and in that case the image
            // snaps to the left edge.
            if (left + (thumbSize / 2) < (thumbSize / 2)) {
                left = 0;
            }
            // Near the right end, the image is pinned so its left edge sits thumbSize − 1 pixels
            // before the width.
            if (left + thumbSize > getWidth()) {
                left = getWidth() - thumbSize + 1;
            }
            Paint paintBitmap = createPaint();
            canvas.drawBitmap(this.thumb, left, 0, paintBitmap);
        } catch (Exception e) {
            Logger.e("CommunityProgressView", "onDraw  : " + e.getMessage());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        int measureHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
