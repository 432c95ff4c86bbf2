/*
 * Draws a horizontal divider in one color read from XML attributes. Filled circles are centered on
 * the left and right edges, so only their inner halves fall inside the view, and a row of evenly
 * spaced dots runs between them. onMeasure records the size and shrinks the radius to fit the
 * height; onDraw derives the dot count and spacing from those values.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;

public class CircleSplitLine extends View {
    private Paint paint;
    private float radius = 19;
    private float dotRadius = 5;
    private float spacing = 11;
    private int color;
    private int viewWidth;
    private int viewHeight;

    public CircleSplitLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleSplitLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by index into the CircleSplitLine styleable; when an attribute is
        // absent, the field's default is kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleSplitLine);
        if (ta != null) {
            radius = ta.getDimension(0, radius);
            dotRadius = ta.getDimension(2, dotRadius);
            spacing = ta.getDimension(3, spacing);
            color = ta.getColor(1, getResources().getColor(2131034292));
            ta.recycle();
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float height = viewHeight / 2f;
        canvas.drawCircle(0, height, radius, paint);
        canvas.drawCircle(viewWidth, height, radius, paint);

        float dotSize = dotRadius * 2;
        // 计算能放几个点
        int m = (int) ((viewWidth - 2 * radius + dotRadius * 2) / (dotSize + spacing) - 0.5);
        // Example: width 200, radius 19, dotRadius 5, spacing 11 give m = (int)(172/21 - 0.5) = 7
        // and spacing = (200 - 38 - 70)/8 = 11.5. The result overwrites the field, so later draws
        // start from this value rather than the XML one.
        spacing = (viewWidth - 2 * radius - m * dotSize) / (m + 1);

        int cnt = 0;
        // Continuing the example, x starts at 35.5 and steps by 21.5, and dots are drawn while x <
        // 181, giving 7 dots; cnt is counted separately and only logged.
        float x = radius + dotRadius + spacing;
        while (x < viewWidth - radius) {
            canvas.drawCircle(x, height, dotRadius, paint);
            x += dotSize + spacing;
            cnt++;
        }

        Logger.i("CircleSplitLine", "onDraw m = " + m + ", spacing = " + spacing + ", count = " + cnt + ", width = " + (viewWidth - 2 * radius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // When the height is below the diameter, the radius becomes half the height (integer
        // division) so the end circles fit; the reduced radius persists for later measures.
        if (viewHeight < radius * 2) {
            radius = viewHeight / 2;
        }
    }
}
