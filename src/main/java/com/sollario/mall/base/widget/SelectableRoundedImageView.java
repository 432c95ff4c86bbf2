/*
 * Draws the ImageView content either normally or clipped to the oval that fits the view, then
 * strokes a border along the same shape when a border width is set. The setters store the shape,
 * colour and width and request a redraw; onDraw reads them again on each pass.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be cut to an oval and framed by a border (avatars in group lists).
 */
public class SelectableRoundedImageView extends ImageView {

    private boolean oval;
    private float borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public SelectableRoundedImageView(Context context) {
        this(context, null);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidthDP(float width) {
        // Converts dp to pixels, so 2 dp at density 3 is a 6 px stroke; until setBorderColor is
        // called, the border uses the Paint's default colour.
        borderWidth = width * getResources().getDisplayMetrics().density;
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset on each draw because the inset below shrinks bounds.
        bounds.set(0, 0, getWidth(), getHeight());
        if (oval) {
            clip.reset();
            clip.addOval(bounds, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        // Drawn after the restore, so the clip does not cut it. It is inset by half the stroke
        // because a stroke is centred on its path: a 6 px border then spans 0 to 6 px from each
        // edge and stays inside the view.
        if (borderWidth > 0) {
            float half = borderWidth / 2;
            bounds.inset(half, half);
            if (oval) {
                canvas.drawOval(bounds, borderPaint);
            } else {
                canvas.drawRect(bounds, borderPaint);
            }
        }
    }
}
