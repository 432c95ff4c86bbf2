/*
 * Draws a bitmap badge at its natural size with an optional string centered over it. loadBitmap
 * sets the source and destination rects to the bitmap bounds and precomputes the text anchor.
 * onMeasure sizes the view to the bitmap, and setNum stores the string and redraws.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sollario.mall.R;

import app.util.StringUtils;

public class MarkView extends View {

    private Paint textPaint;
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;
    private int bitmapWidth;
    private int bitmapHeight;
    private int textX;
    private int textY = 0;
    private String num;

    public MarkView(Context context) {
        super(context);
        init(context);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true); // 去除锯齿
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.sdyx_little_font_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Must follow the paint setup, since loadBitmap reads textPaint's font metrics to place
        // the baseline.
        loadBitmap(context, R.drawable.comm_mark_view);
    }

    private void loadBitmap(Context context, int resId) {
        // The resource must be a BitmapDrawable; other drawable types fail the cast.
        bitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        srcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        dstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Rect bounds = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // Centres the text vertically: top is negative and bottom positive, so subtracting their
        // halves shifts the baseline down. With a 40px bitmap (centerY 20), top -12 and bottom 4,
        // the baseline is 20 + 6 - 2 = 24.
        int baseLineY = (int) (bounds.centerY() - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        textY = baseLineY;
        // Align.CENTER on the paint makes textX the horizontal middle of the drawn text.
        textX = bounds.centerX();
    }


    public void setImageResource(Context context, int resId) {
        loadBitmap(context, resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // textPaint also serves as the bitmap paint; its color and size are set again before the
        // text is drawn.
        canvas.drawBitmap(bitmap, srcRect, dstRect, textPaint);
        if (!StringUtils.isEmpty(num)) {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(getResources().getDimension(R.dimen.sdyx_little_font_size));
            canvas.drawText(num, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the bitmap size and ignores the parent's measure specs, so layout width and height
        // settings do not resize the view.
        int widthSize = bitmapWidth;
        int heightSize = bitmapHeight;
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setNum(String mark) {
        // A null or empty value draws the bitmap alone.
        num = mark;
        invalidate();
    }
}
