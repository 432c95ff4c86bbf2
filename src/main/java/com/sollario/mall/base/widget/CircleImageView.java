/*
 * Clips the normal ImageView drawing to a circle centred in the view, with a radius of half the
 * shorter side, and can paint a filled circle of the same size underneath. setFillColorResource
 * turns the fill on and redraws the view; no call turns the fill off again.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: draws its image inside a circle, on a fill colour when one is set.
 */
public class CircleImageView extends ImageView {

    private final Path clip = new Path();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasFill;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Fills the circle behind the image with the given colour resource. */
    public void setFillColorResource(int colorRes) {
        fillPaint.setColor(getResources().getColor(colorRes));
        hasFill = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, a 120 × 80 view gets radius 40 centred at 60, 40, so the image is cut to
        // that circle.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (hasFill) {
            // Drawn before the clip and the image, so the fill shows only where the image is
            // transparent or absent.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        }
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
