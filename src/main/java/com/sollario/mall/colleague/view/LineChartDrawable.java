/*
 * Draws a descending staircase line over a gradient fill for two or three stages, taking its width
 * from the Drawable's bounds. setStages swaps the list and requests a redraw. draw then splits the
 * width into equal step lengths, builds one path for the line and a closed path under it, and
 * clips the canvas to that closed path to paint the gradient. It then restores the canvas and
 * strokes the line on top. Sizes and colours come from styled attributes read in the constructor,
 * and lists with fewer than two stages draw nothing.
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
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.bytedance.sdk.openadsdk.R;
import com.sollario.mall.colleague.model.Community.CommunityActiveStage;

import java.util.ArrayList;
import java.util.List;

import app.location.service.DensityUtils;

public class LineChartDrawable extends Drawable {
    private Paint linePaint;
    private Paint textPaint;
    /**
     * Height of the gradient band; the fill runs from topOffset to topOffset+rectHeight.
     */
    private float rectHeight;
    private float textSize;
    private float rectWidth;
    /**
     * Sets both the horizontal and vertical extent of each drop, so the connectors between steps
     * run at 45 degrees.
     */
    private float gapWidth;
    private Paint labelPaint;
    private int labelPadding;

    private Context context;
    private int startColor;
    private int lineColor;
    private float strokeWidth;
    private float viewWidth;
    private List<CommunityActiveStage> stages;
    private int textColor;
    private Path linePath;
    private Path clipPath;
    private int topOffset;
    private Context viewContext;

    public LineChartDrawable(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d("LineChartDrawable", "onDraw");
        // Null or single-stage lists draw nothing; only sizes 2 and 3 set rectWidth below.
        if (stages != null && stages.size() > 1) {
            Log.d("LineChartDrawable", "mViewWidth:" + viewWidth);
            Rect rect = getBounds();
            viewWidth = rect.right - rect.left;
            if (stages.size() == 3) {
                // Three steps plus two gaps fill the width when gapWidth equals the 15 dp
                // subtracted here. At 600 px wide and 45 px per 15 dp, rectWidth is (600-90)/3 =
                // 170, and the line ends at 3*170 + 2*45 = 600.
                rectWidth = (viewWidth - DensityUtils.dip2px(viewContext,15f) * 2) / 3;
            } else if (stages.size() == 2) {
                rectWidth = (viewWidth - DensityUtils.dip2px(viewContext,15f)) / 2;
            }
            Log.d("LineChartDrawable", "mViewWidth:" + viewWidth);
            Log.d("LineChartDrawable", "mRectWidth:" + rectWidth);
            Log.d("LineChartDrawable", "mTop:" + topOffset);
            Log.d("LineChartDrawable", "mGapWidth:" + gapWidth);
            Log.d("LineChartDrawable", "mRectHeight:" + rectHeight);
            linePaint.setColor(lineColor);
            linePaint.setStrokeWidth(strokeWidth);
            linePaint.setStyle(Paint.Style.STROKE);
            linePath.reset();
            clipPath.reset();
            // The canvas state is saved so the clip applies only to the gradient, and the line
            // stroked after restore is not cut off.
            canvas.save();
            // Each stage steps down by gapWidth; clipPath bounds the gradient below the line
            clipPath.moveTo(0, topOffset + 0);
            clipPath.lineTo(0 + rectWidth, topOffset + 0);
            clipPath.lineTo(rectWidth + gapWidth, topOffset + gapWidth);
            clipPath.lineTo(rectWidth * 2 + gapWidth, topOffset + gapWidth);

            linePath.moveTo(0, topOffset + 0);
            linePath.lineTo(0 + rectWidth, topOffset + 0);
            linePath.lineTo(rectWidth + gapWidth, topOffset + gapWidth);
            linePath.lineTo(rectWidth * 2 + gapWidth, topOffset + gapWidth);
            // The third step drops by another gapWidth, and the closed path runs down the right
            // edge to the bottom of the band.
            if (stages.size() == 3) {
                clipPath.lineTo(rectWidth * 2 + gapWidth * 2, topOffset + gapWidth * 2);
                clipPath.lineTo(rectWidth * 3 + gapWidth * 2, topOffset + gapWidth * 2);
                clipPath.lineTo(rectWidth * 3 + gapWidth * 2, rectHeight + topOffset);


                linePath.lineTo(rectWidth * 2 + gapWidth * 2, topOffset + gapWidth * 2);
                linePath.lineTo(rectWidth * 3 + gapWidth * 2, topOffset + gapWidth * 2);
            } else if (stages.size() == 2) {
                // With two stages the fill closes straight down from the end of the second step.
                clipPath.lineTo(rectWidth * 2 + gapWidth, topOffset + rectHeight);

            }
            clipPath.lineTo(0, topOffset + rectHeight);
            clipPath.lineTo(0, topOffset + 0);
            canvas.clipPath(clipPath);
            drawGradient(canvas);
            canvas.restore();
            // The line is drawn after restore so the stroke sits on top of the gradient and is not
            // clipped.
            canvas.drawPath(linePath, linePaint);

            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);

        }
    }

    private void drawGradient(Canvas canvas) {
        Paint paint = new Paint();
        // Colour runs from the first resource at topOffset to the second at the bottom of the
        // band; the rectangle covers the full width, and the clip trims it to the region under the
        // line.
        paint.setShader(new LinearGradient(0, topOffset, 0, rectHeight + topOffset, context.getResources().getColor(2131034201),
                context.getResources().getColor(2131034209), Shader.TileMode.MIRROR));
        Path path = new Path();
        path.addRect(0, topOffset, viewWidth, rectHeight + topOffset, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    public LineChartDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        // This is assigned before loadAttributes, which reads its colour defaults through
        // this.context.
        this.context = context;
        loadAttributes(context,attrs);
        viewWidth = DensityUtils.dip2px(context,180.0f);
        stages = new ArrayList<>();
        linePaint = new Paint();
        textPaint = new Paint();
        linePath = new Path();
        clipPath = new Path();
        viewContext = context;

        labelPaint = new Paint();

        labelPaint.setTextSize(textSize);
        labelPaint.setColor(this.context.getResources().getColor(R.color.white));
        labelPadding = DensityUtils.dip2px(context,4.0f);
        Log.d("LineChartDrawable", "LineChartDrawable");

    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, com.sollario.mall.R.styleable.LineChartDrawable);
        try {
            //默认值
            {
                // Indices are positions in the LineChartDrawable styleable array; each falls back
                // to a dp-based or colour-resource default.
                startColor = array.getColor(0,
                        this.context.getResources().getColor(2131034224));
                lineColor = array.getColor(2,
                        this.context.getResources().getColor(2131034224));
                strokeWidth = array.getDimension(3, DensityUtils.dip2px(context, 1.5f));
                viewWidth = array.getDimension(8, DensityUtils.dip2px(context, 180.0f));
                rectHeight = array.getDimension(4, DensityUtils.dip2px(context, 49f));
                gapWidth = array.getDimension(1, DensityUtils.dip2px(context, 15f));
                textColor = array.getColor(6,
                        this.context.getResources().getColor(2131034275));
                // The default of 17 is taken as raw pixels, not dp.
                textSize = array.getDimension(7, 17);
                topOffset = array.getInteger(5, DensityUtils.dip2px(context, 15f));

            }
        } catch (Exception e) {
            // On a read failure, the fields read after the failing one keep zero.
            e.printStackTrace();
        } finally {
            if (array != null) {
                array.recycle();
            }

        }
    }

    public void setStages(List<CommunityActiveStage> list) {
        this.stages = list;
        // invalidateSelf asks the attached callback to redraw, so the new stages appear at the
        // next draw; passing null makes draw skip.
        invalidateSelf();

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the gradient region and the line are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
