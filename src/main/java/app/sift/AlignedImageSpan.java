/*
 * Draws an image span's drawable with its bottom on the text baseline when alignment is 2, or
 * centred between the font's ascent and descent for any other value, including the default of 1.
 */
package app.sift;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AlignedImageSpan extends ImageSpan {
    private int alignment = 1;
    public AlignedImageSpan(Drawable d) {
        super(d);
    }
    public AlignedImageSpan(Drawable d, int alignment) {
        super(d);
        this.alignment = alignment;
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Drawable drawable = getDrawable();
        int transY;
        // Centred case, worked through: baseline y 100, ascent -30, descent 10 and a drawable 20
        // high give (110 + 70) / 2 - 10 = 80, so the image fills 80 to 100 around the text centre
        // at 90.
        if (alignment == 2) {
            transY = y - drawable.getBounds().bottom;
        } else { // 垂直居中
            transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        }
        // Saving and restoring keeps the translation from shifting whatever the canvas draws after
        // this span.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
