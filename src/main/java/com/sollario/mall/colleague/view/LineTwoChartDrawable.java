/*
 * Draws a stepped line chart with two or three levels over a vertical gradient fill, for a list of
 * CommunityActiveStage items. Sizes and colors come from the LineChartDrawable styleable when the
 * drawable is built. setStages stores the list and asks for a redraw, and draw derives the column
 * width from the current bounds. On each draw, a clip path outlining the area under the steps
 * limits the gradient, and then the step line is stroked on top without the clip. Fewer than two
 * stages draw nothing.
 */
package com.sollario.mall.colleague.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.ArrayList;
import java.util.List;

import app.location.service.DensityUtils;

public class LineTwoChartDrawable extends Drawable {

    private float viewWidth;
    private float rectWidth;
    private float rectHeight;
    private int top; //上偏移距离
    private float gapWidth;
    private float strokeWidth;

    private int textColor;

    private float textSize;

    private Paint linePaint;
    private Paint valuePaint;

    /**
     * Replaced wholesale by setStages. Sizes above three reuse the last computed column width and
     * outline only the first two steps.
     */
    private List<CommunityActiveStage> stages;
    private Path linePath;
    private Path clipPath;

    private Context context;

    private Context hostContext;
    private int startColor;
    private int endColor;

    private Paint labelPaint;
    private int padding;

    public LineTwoChartDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineTwoChartDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context must be stored before loadAttributes runs, because the attribute defaults
        // are resolved through this.context.
        this.context = context;
        loadAttributes(context, attrs);
        // Overwrites the width read from attributes; draw replaces it again with the bounds width
        // before using it.
        viewWidth = DensityUtils.dp2px(context, 180);
        stages = new ArrayList<>();

        linePaint = new Paint();
        valuePaint = new Paint();
        linePath = new Path();
        clipPath = new Path();

        hostContext = context;

        labelPaint = new Paint();
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(this.context.getResources().getColor(R.color.white));
        padding = DensityUtils.dp2px(context, 4);
    }

    /**
     * 绘制渐变色背景
     */
    private void drawGradientBackground(Canvas canvas) {
        // Builds a fresh paint and vertical gradient on each call, spanning exactly the chart band
        // from top to top + rectHeight. The rectangle covers the full width, and the caller's clip
        // trims it to the stepped outline.
        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, top, 0, top + rectHeight,
                context.getResources().getColor(2131034201), context.getResources().getColor(2131034209),
                Shader.TileMode.MIRROR);
        paint.setShader(shader);
        Path path = new Path();
        path.addRect(0, top, viewWidth, top + rectHeight, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }


    /**
     * Reads attributes by raw index into the styleable. A failure partway is printed and leaves
     * the fields not yet read at their Java defaults of zero, and the TypedArray is recycled in
     * every case.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, com.sollario.mall.R.styleable.LineChartDrawable);
        try {
            startColor = typedArray.getColor(0,
                    this.context.getResources().getColor(2131034224));
            endColor = typedArray.getColor(2,
                    this.context.getResources().getColor(2131034224));
            strokeWidth = typedArray.getDimension(3, DensityUtils.dp2px(context, 1.5f));
            viewWidth = typedArray.getDimension(8, DensityUtils.dp2px(context, 180));
            rectHeight = typedArray.getDimension(4, DensityUtils.dp2px(context, 49));
            gapWidth = typedArray.getDimension(1, DensityUtils.dp2px(context, 15));
            textColor = typedArray.getColor(6,
                    this.context.getResources().getColor(2131034275));
            // The fallback of 17 is a raw pixel value, not converted through DensityUtils like the
            // other dimensions.
            textSize = typedArray.getDimension(7, 17);
            // Offset of the chart band from the drawable's top edge, read as a plain integer with
            // a default of 15 dp converted to pixels.
            top =
                    typedArray.getInteger(5, DensityUtils.dp2px(context, 15));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, then schedules a redraw
     * through invalidateSelf.
     */
    public void setStages(List<CommunityActiveStage> list) {
        this.stages = list;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("LineTwoChartDrawable", "onDraw");
        if (stages == null || stages.size() <= 1) {
            return;
        }
        // The column width splits the bounds width minus fixed 15 dp gaps, not gapWidth. With
        // bounds 300 px wide and 15 dp = 45 px, three stages give (300 - 90) / 3 = 70 and two give
        // (300 - 45) / 2 = 127.5.
        viewWidth = getBounds().right - getBounds().left;
        if (stages.size() == 3) {
            rectWidth = (viewWidth - 2 * DensityUtils.dp2px(hostContext, 15)) / 3;
        } else if (stages.size() == 2) {
            rectWidth = (viewWidth - DensityUtils.dp2px(hostContext, 15)) / 2;
        }

        Log.d("LineTwoChartDrawable", "mViewWidth:" + viewWidth);
        Log.d("LineTwoChartDrawable", "mRectWidth:" + rectWidth);
        Log.d("LineTwoChartDrawable", "mTop:" + top);
        Log.d("LineTwoChartDrawable", "mGapWidth:" + gapWidth);
        Log.d("LineTwoChartDrawable", "mRectHeight:" + rectHeight);

        linePaint.setColor(endColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        // Both paths are reused across draws, so they are reset first to avoid appending to the
        // previous outline.
        linePath.reset();
        clipPath.reset();
        //绘制矩形底图
        canvas.save();
        // Each step is one column wide, and the connecting diagonal spans gapWidth and drops by a
        // third of rectHeight, so the second step sits at top + rectHeight / 3.
        clipPath.moveTo(0, top + 0);
        clipPath.lineTo(rectWidth, top + 0);
        clipPath.lineTo(rectWidth + gapWidth, rectHeight / 3 + top);
        clipPath.lineTo(2 * rectWidth + gapWidth, rectHeight / 3 + top);

        linePath.moveTo(0, top + 0);
        linePath.lineTo(rectWidth, top + 0);
        linePath.lineTo(rectWidth + gapWidth, rectHeight / 3 + top);
        linePath.lineTo(2 * rectWidth + gapWidth, rectHeight / 3 + top);

        // A third stage adds a second drop to two thirds of the height and a third step, and then
        // the clip edge descends to the band bottom at the right end.
        if (stages.size() == 3) {
            clipPath.lineTo(2 * rectWidth + 2 * gapWidth, rectHeight / 3 * 2 + top);
            clipPath.lineTo(3 * rectWidth + 2 * gapWidth, rectHeight / 3 * 2 + top);
            clipPath.lineTo(3 * rectWidth + 2 * gapWidth, rectHeight + top);

            linePath.lineTo(2 * rectWidth + 2 * gapWidth, rectHeight / 3 * 2 + top);
            linePath.lineTo(3 * rectWidth + 2 * gapWidth, rectHeight / 3 * 2 + top);
        } else if (stages.size() == 2) {
            // With two stages, the clip descends straight from the end of the second step.
            clipPath.lineTo(2 * rectWidth + gapWidth, rectHeight + top);
        }
        // Closing along the bottom and back up the left edge makes the clip the area beneath the
        // steps.
        clipPath.lineTo(0, rectHeight + top);
        clipPath.lineTo(0, top + 0);

        // The clip is bracketed by save and restore so that the step line drawn next is not
        // trimmed to the fill area.
        canvas.clipPath(clipPath);
        drawGradientBackground(canvas);
        canvas.restore();
        canvas.drawPath(linePath, linePaint);

        valuePaint.setColor(textColor);
        valuePaint.setTextSize(textSize);

    }

    /**
     * Alpha and color filter requests are ignored; colors come only from the attributes.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
