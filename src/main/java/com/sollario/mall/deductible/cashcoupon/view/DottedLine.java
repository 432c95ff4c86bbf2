/*
 * Draws a dashed line through the middle of the view, either horizontally or vertically. The
 * constructor reads the dash length, gap length, colour and orientation from XML attributes.
 * onDraw then picks the direction, and each draw helper steps along the view in strides of one
 * dash plus one gap.
 */
package com.sollario.mall.deductible.cashcoupon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sollario.mall.R;

/**
 * 用自定义View实现虚线
 */
public class DottedLine extends View {
    private Paint paint;
    private int orientation;
    private int dashLength;
    private int gapLength;

    /**
     * Starts at x 0 on the vertical centre and moves on by dash plus gap each time. With width 50,
     * dash 12 and gap 8, dashes start at 0, 20 and 40, and the last one runs to 52, past the
     * width.
     */
    private void drawHorizontalLine(Canvas canvas) {
        int centerY = getHeight() / 2;
        int mStartX = 0;
        while (mStartX < getWidth()) {
            canvas.drawLine(mStartX, centerY, mStartX + dashLength, centerY, this.paint);
            mStartX = mStartX + dashLength + gapLength;
        }
    }

    /**
     * Uses the same stepping as the horizontal case, but along the horizontal centre from y 0 down
     * to the height.
     */
    private void drawVerticalLine(Canvas canvas) {
        int centerX = getWidth() / 2;
        int mStartY = 0;
        while (mStartY < getHeight()) {
            canvas.drawLine(centerX, mStartY, centerX, mStartY + dashLength, this.paint);
            mStartY = mStartY + dashLength + gapLength;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Orientation 1 draws a vertical line and 0 a horizontal one; any other value leaves the
        // view blank.
        if(orientation == 1){
            drawVerticalLine(canvas);
        }else if(orientation == 0){
            drawHorizontalLine(canvas);
        }

    }

    public DottedLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DottedLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        orientation = 0;
        // Indices 2, 1, 0 and 3 of the styleable array give the colour, dash length, gap length
        // and orientation. If an attribute is missing, the fallbacks are gray, 12 px, 8 px and
        // horizontal.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.W, defStyleAttr, 0);
        this.paint = new Paint();
        if (ta != null) {
            int lineColor = ta.getColor(2, Color.GRAY);
            this.dashLength = ta.getDimensionPixelOffset(1, 12);
            this.gapLength = ta.getDimensionPixelOffset(0, 8);
            this.orientation = ta.getInteger(3, 0);
            ta.recycle();
            this.paint.setAntiAlias(true);
            this.paint.setColor(lineColor);
            this.paint.setStrokeWidth(2.0f);
            this.paint.setStyle(Paint.Style.FILL);
        }
    }
}
