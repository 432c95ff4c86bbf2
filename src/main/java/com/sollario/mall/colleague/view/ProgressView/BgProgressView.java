/*
 * Draws a horizontal stage progress bar in four layers: a filled, outlined rounded track, a
 * gradient fill up to the current progress, a thumb image tiled across the filled part, and
 * vertical divider lines between stages. setProgress stores progress, max and the divider count,
 * then invalidates. onDraw turns these into a pixel width kept in progressWidth, which
 * drawProgress and drawDividers then read, so onDraw must compute it before calling them. Height
 * comes from barHeight, set in initAttrs from 7 dp, and width follows the parent's measure spec.
 */
package com.sollario.mall.colleague.view.ProgressView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.sdk.openadsdk.R;
import com.rensarix.baselibrary.Logger;

import app.location.service.DensityUtils;

public class BgProgressView extends View {
    private int barHeight;
    private int cornerRadius;
    private int max;
    private int progress;
    /**
     * Filled length in pixels, recomputed at the start of each onDraw as progress * width / max
     * and clamped to the view width.
     */
    private int progressWidth;
    /**
     * Number of vertical lines to draw; setProgress sets it to the stage count minus two, floored
     * at zero.
     */
    private int dividerCount = 0;

    /**
     * Decoded once per instance during field initialization, which runs after the View super
     * constructor and before initAttrs.
     */
    private Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), 2131165787);

    public BgProgressView(Context context) {
        this(context, null);
    }

    public BgProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void drawProgress(Canvas canvas) {
        Paint paint = createPaint();

        // onDraw clamps progressWidth to getWidth(), so when called from there the track is drawn
        // on every frame.
        if (progressWidth <= getWidth()) {
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so every corner gets cornerRadius.
            float[] bgRadius = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            // The paint is fresh from createPaint; clearing the shader leaves only the solid track
            // color.
            paint.setShader(null);
            paint.setColor(getResources().getColor(2131034232));
            paint.setStyle(Paint.Style.FILL);
            RectF bgRectF = new RectF(0, 0, getWidth(), 0 + barHeight);
            Path bgPath = new Path();
            bgPath.addRoundRect(bgRectF, bgRadius, Path.Direction.CW);
            canvas.drawPath(bgPath, paint);


            paint.setColor(getResources().getColor(2131034227));
            paint.setStyle(Paint.Style.STROKE);
            // The 2-pixel outline uses the same rectangle as the fill and is drawn after it, so it
            // sits on top of the fill's edge.
            paint.setStrokeWidth(2);
            RectF bgStrokeRectF = new RectF(0, 0, getWidth(), 0 + barHeight);
            Path bgStrokePath = new Path();
            bgStrokePath.addRoundRect(bgStrokeRectF, bgRadius, Path.Direction.CW);
            canvas.drawPath(bgStrokePath, paint);
        }


        Paint progressPaint = createPaint();
        Path progressPath = new Path();
        // The gradient runs from the top-left corner to (progressWidth, barHeight), so its two
        // colors stretch over the filled part only, not the whole track.
        progressPaint.setShader(new LinearGradient(0, 0, progressWidth, 0 + barHeight, getResources().getColor(2131034218)
                , getResources().getColor(2131034223), Shader.TileMode.CLAMP));
        RectF rectF = new RectF(0, 0, progressWidth, 0 + barHeight);
        float[] radius;
        // A full bar rounds all four corners. A partial one rounds only the top-left and
        // bottom-left pairs, so its right end is square.
        if (progressWidth >= getWidth()) {
            radius = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        } else {
            radius = new float[]{cornerRadius, cornerRadius, 0f, 0f, 0f, 0f, cornerRadius, cornerRadius};
        }
        progressPath.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.drawPath(progressPath, progressPaint);
    }


    private void drawDividers(Canvas canvas) {
        if (dividerCount > 0) {
            Paint dividerPaint = createPaint();
            dividerPaint.setStrokeWidth(3);

            // Splits the width into dividerCount + 1 equal parts. The integer division happens
            // before the float conversion: width 1000 with 3 dividers gives 250, so lines fall at
            // 250, 500 and 750.
            float width = getWidth() / (dividerCount + 1);

            float left = 0;
            for (int i = 0; i < dividerCount; i++) {
                left = width + i * width;
                // Lines strictly left of the fill end are drawn white; lines at or beyond it use
                // the track-side color.
                if (progressWidth > left) {
                    dividerPaint.setColor(getResources().getColor(R.color.white));
                } else {
                    dividerPaint.setColor(getResources().getColor(2131034223));
                }
                canvas.drawLine(left, 0, left, barHeight, dividerPaint);
            }
        }
    }

    private Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    /**
     * Sets fixed sizes: the bar is 7 dp high with 3.5 dp corners, which is half its height, and it
     * starts at 50 of 100 with no dividers. attrs is not read.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        try {
            barHeight = (int) DensityUtils.dpToPx(context, 7);
            cornerRadius = (int) DensityUtils.dpToPx(context, 3.5f);
            progress = 50;
            max = 100;
            dividerCount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the spec says, the view's height is barHeight.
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
        return barHeight;
    }

    /**
     * Takes the spec size for EXACTLY and AT_MOST (at least 10 px) and falls back to 10 px for
     * UNSPECIFIED.
     */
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

    /**
     * 设置进度
     * @param maxProgress
     * @param currentProgress
     * @param count
     */
    public void setProgress(int maxProgress, int currentProgress, int count) {
        this.progress = currentProgress;
        // max is raised to currentProgress when it is smaller, so the fill never passes full
        // width. For example, (5, 8, 4) gives max 8, a full bar and 2 dividers.
        this.max = maxProgress<currentProgress?currentProgress:maxProgress;
        // A count of stages yields count − 2 dividers; fewer than two stages yields none.
        dividerCount = count - 2;
        dividerCount = dividerCount < 0 ? 0 : dividerCount;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.i("BgProgressView", "onDraw  : W " + getWidth() + "   H " + getHeight());

        try {
            // Multiplies before dividing to keep integer precision: progress 3, max 8 and width
            // 400 give 150 px. A max of zero throws ArithmeticException, which the catch below
            // logs, and the rest of the frame is skipped.
            progressWidth = progress * getWidth() / max;
            progressWidth = (progressWidth > getWidth()) ? getWidth() : progressWidth;
            drawProgress(canvas);//画背景+进度条
            Paint paintBitmap = createPaint();
            BitmapShader moonShader = new BitmapShader(thumbBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            paintBitmap.setShader(moonShader);
            // The thumb rectangle ends at the fill end, but once the fill is within one bitmap
            // width of the right edge it ends one bitmap width short. REPEAT tiles the image
            // horizontally from x = 0, and CLAMP extends its edge row vertically.
            float adjustLeft = progressWidth >= getWidth() - thumbBitmap.getWidth() ? progressWidth - thumbBitmap.getWidth() : progressWidth;
            canvas.drawRect(new RectF(0, 0, adjustLeft, barHeight), paintBitmap);//画指示的图片
            // Drawn last, so the dividers sit above both the fill and the thumb image.
            drawDividers(canvas);//画分割线
        } catch (Exception e) {
            Logger.e("BgProgressView", "onDraw  : " + e.getMessage());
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
