/*
 * Draws a horizontal row of circles joined by lines, with a text label for each circle.
 * setNodeList splits the given nodes by type: type 1 nodes become the circles, and type 2 nodes
 * are used only for their highlight value, which colors the connecting lines by index. onDraw
 * centers the row across the canvas width and colors each circle by its own highlight value. A
 * value of 1 is highlighted, and the last circle of a highlighted run gets a halo. A value of 2
 * gets a status-colored ring.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.sollario.mall.base.widget.model.Node;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceNode extends View {
    private List<Node> nodes = new ArrayList<>();
    private List<Node> specialNodes = new ArrayList<>();

    /**
     * Colors are loaded once per instance from fixed resource ids.
     */
    private int highlightColor = getResources().getColor(2131034178);
    private int circleColor = getResources().getColor(2131034366);
    private int haloColor = getResources().getColor(2131034200);
    private int statusColor = getResources().getColor(2131034229);
    private int lineColor = getResources().getColor(2131034288);

    public CustomServiceNode(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomServiceNode(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no type 1 nodes nothing is drawn, even when specialNodes has entries.
        if (nodes.isEmpty()) {
            return;
        }

        int size = nodes.size();
        int canvasWidth = canvas.getWidth();
        float startY = getResources().getDimension(2131100046);
        float circleRadius = getResources().getDimension(2131100075);
        float lineLength = getResources().getDimension(2131099920);
        // startX centers the row: for example, canvas width 300, radius 10, line length 40 and 3
        // nodes give (300 - 60 - 80)/2 = 80.
        float startX = (canvasWidth - 2 * circleRadius * size - (size - 1) * lineLength) / 2;

        // One Paint is shared by lines, circles and text, so its color is set again before every
        // shape.
        Paint paint = new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(2131100093));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(getResources().getDimensionPixelOffset(2131099950));
        paint.setTextAlign(Paint.Align.CENTER);

        for (int i = 0; i < size; i++) {
            boolean isEnd = false;
            int color = lineColor;
            if (i < size - 1) {
                // Line i takes its color from specialNodes at i; a line without a matching type 2
                // node uses the plain line color.
                if (i < specialNodes.size() && specialNodes.get(i).getIsHighlight() == 1) {
                    paint.setColor(highlightColor);
                } else {
                    paint.setColor(lineColor);
                }
                // Line i starts at the right edge of circle i, startX + 2r + i*(2r + lineLength),
                // and spans lineLength to the left edge of the next circle.
                float stopX = startX + 2 * circleRadius + i * lineLength + i * 2 * circleRadius;
                float stopY = startY + circleRadius;
                canvas.drawLine(stopX, stopY, stopX + lineLength, stopY, paint);
            }

            if (nodes.get(i).getIsHighlight() == 1) {
                color = highlightColor;
                // Marks the end of a highlighted run: the last node, or a node whose next node has
                // a different value. For example, values 1,1,0 put a halo on the second circle
                // only. Checking i == size - 1 first keeps get(i + 1) in range.
                if (i == size - 1 || nodes.get(i).getIsHighlight() != nodes.get(i + 1).getIsHighlight()) {
                    isEnd = true;
                }
            }

            float cx = startX + circleRadius + i * (2 * circleRadius + lineLength);
            float cy = startY + circleRadius;

            // A value of 2 never gets the halo, because isEnd is only set for value 1; its outer
            // ring is 1.5 times the circle radius.
            if (nodes.get(i).getIsHighlight() == 2) {
                paint.setColor(statusColor);
                canvas.drawCircle(cx, cy, 1.5f * circleRadius, paint);
                paint.setColor(circleColor);
                canvas.drawCircle(cx, cy, circleRadius, paint);
            } else {
                // 当前节点是亮色，并且是最后一个或下一个节点不是亮色
                if (isEnd) {
                    paint.setColor(haloColor);
                    canvas.drawCircle(cx, cy, 1.5f * circleRadius, paint);
                }
                paint.setColor(color);
                canvas.drawCircle(cx, cy, circleRadius, paint);
            }

            paint.setColor(getResources().getColor(2131034275));
            // Paint.Align.CENTER centers each label horizontally on its circle.
            canvas.drawText(nodes.get(i).getText(), cx, cy + getResources().getDimension(2131100050), paint);
        }
    }

    /**
     * Replaces both lists. Nodes of any other type are dropped, a null or empty list clears the
     * view, and invalidate schedules the redraw.
     */
    public void setNodeList(List<Node> list) {
        nodes.clear();
        specialNodes.clear();
        if (list != null && list.size() > 0) {
            for (Node node : list) {
                if (node.getType() == 1) {
                    nodes.add(node);
                } else if (node.getType() == 2) {
                    specialNodes.add(node);
                }
            }
        }
        invalidate();
    }
}
