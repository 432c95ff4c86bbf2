/*
 * A TextView that paints a row of rounded, coloured labels with centred white titles from left to
 * right, and sizes its width to fit them. setLables stores the list, marks it dirty and
 * invalidates. onDraw lays the labels out by advancing cursorX and, if dirty and the drawn width
 * differs from the current width, requests a layout. measureWidth then reads cursorX on the next
 * pass. Height comes from default sizing.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.goodbusiness.model.entity.CommonLabel;

import java.util.List;

import app.location.service.DensityUtils;

/**
 * 自定义绘图标签
 */
public class LablesView extends AppCompatTextView {

    /**
     * Set by setLables and cleared after a non-empty draw, so each new list asks for at most one
     * relayout.
     */
    private boolean dirty;

    private float paddingH;
    private float spacing;

    // 画笔、字体度量
    private Paint paint;
    private Paint.FontMetrics fontMetrics;

    private List<CommonLabel> labels;

    private Context context;

    /**
     * Right edge of the last drawn label, shared by drawLabel, onDraw and measureWidth.
     */
    private float cursorX;

    public LablesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LablesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void drawLabel(Canvas canvas, String title, String labelColor) {
        Logger.i("LablesView", "drawItem  : " + cursorX);

        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);
        float rectWidth = bounds.width() + paddingH * 2;
        // The first label starts at 0; each later one starts spacing px after the previous right
        // edge. For example, with paddingH 16, spacing 10 and title width 40, a label is 72 wide:
        // the first covers 0 to 72 and the second starts at 82.
        float left = cursorX <= 0 ? 0 : cursorX + spacing;
        float top = 0;
        float right = left + rectWidth;
        float bottom = getHeight();
        RectF rectF = new RectF(left, top, right, bottom);
        // labelColor must be a string Color.parseColor accepts, or it throws
        // IllegalArgumentException.
        paint.setColor(Color.parseColor(labelColor));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rectF, 5, 5, paint);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        fontMetrics = paint.getFontMetrics();
        // FontMetrics top is negative, so taking half of top plus bottom away from the mid height
        // centres the glyphs vertically.
        float textCenterVerticalBaselineY = getHeight() / 2 - fontMetrics.top / 2 - fontMetrics.bottom / 2;
        // With CENTER alignment, x is the middle of the rectangle.
        canvas.drawText(title, (left + rectWidth / 2), textCenterVerticalBaselineY, paint);

        cursorX = right;
    }

    private void init(Context context) {
        this.context = context;
        // Lets onDraw run for this view.
        setWillNotDraw(false);

        cursorX = 0;
        dirty = false;
        // dp values are turned into px once, here.
        paddingH = DensityUtils.dpToPx(context, 8.0F);
        spacing = DensityUtils.dpToPx(context, 5.0F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(DensityUtils.dpToPx(context, 10.0F));
        paint.setAntiAlias(true);


    }

    private int measureWidth(int widthMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            return widthSpecSize;
        } else {
            // Width comes from the previous draw's cursorX, and 100px is used before anything has
            // been drawn. After new labels are drawn, a relayout is requested if the width changed.
            int width = (int) (cursorX > 0 ? cursorX : 100);
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSpecSize);
            }
            return width;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (labels != null && labels.size() > 0) {
            // Reset so that each draw lays the labels out again from the left edge.
            cursorX = 0;
            for (CommonLabel label : labels) {
                drawLabel(canvas, label.getTitle(), label.getLabelColor());
            }
            getWidth();
            if (dirty && getWidth() != (int) cursorX) {
                requestLayout();
            }
            dirty = false;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first for the TextView's own measuring, then the width is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        // Height comes from the suggested minimum and the parent's spec, not from the labels.
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public void setLables(List<CommonLabel> labels) {
        Logger.i("LablesView", "setLables  : " + (labels == null ? 0 : labels.size()));
        this.labels = labels;
        dirty = true;
        // This triggers a redraw; the width is remeasured after the new labels are drawn.
        invalidate();
    }
}
