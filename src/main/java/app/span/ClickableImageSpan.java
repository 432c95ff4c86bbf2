/*
 * An ImageSpan that identifies its image as one entry of a shared source list and reports clicks
 * and long clicks with that list and its position. draw records the x at which the span was last
 * drawn, and isXInBounds uses it to test a touch x against the drawable's bounds. Hit tests are
 * therefore meaningful only after a draw.
 */
package app.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import app.span.callback.SpanClickCallback;
import app.span.callback.SpanLongClickCallback;

public class ClickableImageSpan extends ImageSpan implements ClickAndLongClickListener {

    private final SpanClickCallback clickListener;
    private final SpanLongClickCallback longClickListener;
    private final List<String> sources;
    private final int index;

    /**
     * 最近一次绘制时的 x 坐标
     */
    private float lastTouchX;


    public ClickableImageSpan(Drawable d, ClickableImageSpan that, SpanClickCallback clickListener, SpanLongClickCallback longClickListener) {
        // Takes the source list and index from another span, pairing them with a new drawable and
        // new callbacks.
        super(d, that.getSource());
        this.sources = that.sources;
        this.index = that.index;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public ClickableImageSpan(Drawable d, List<String> sources, int index, SpanClickCallback clickListener, SpanLongClickCallback longClickListener) {
        super(d, sources.get(index));
        this.sources = sources;
        this.index = index;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public boolean isXInBounds(int x) {
        Drawable d = getDrawable();
        if (d != null) {
            Rect b = d.getBounds();
            // Drawable bounds are relative to the span's start, so they are shifted by the draw x.
            // With bounds 0 to 40 drawn at x 100, touches from 100 to 140 inclusive hit.
            return x <= b.right + lastTouchX && x >= b.left + lastTouchX;
        }
        return false;
    }

    public ClickableImageSpan copy() {
        // The copy keeps only sources and index. Without callbacks, its click does nothing and its
        // long click returns false.
        return new ClickableImageSpan(null, sources, index, null, null);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        // Recorded after drawing, for isXInBounds.
        lastTouchX = x;
    }

    @Override
    public String getSource() {
        return sources.get(index);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (clickListener != null) {
           clickListener.onSpanClick(sources, index);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no long-click callback was given.
        return longClickListener != null && longClickListener.onSpanLongClick(sources, index);
    }
}
