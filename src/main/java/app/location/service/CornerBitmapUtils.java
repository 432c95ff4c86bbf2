/*
 * Returns a copy of a bitmap with a chosen subset of its four corners rounded. It paints an opaque
 * mask in the shape of a rounded rectangle, squares off the corners that should stay sharp, and
 * then draws the source through that mask with SRC_IN.
 */
package app.location.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class CornerBitmapUtils {

    /**
     * drawCornerFlags holds one bit for each corner to round: 1 top left, 2 top right, 4 bottom
     * left, 8 bottom right. On any exception the input bitmap is returned as it came in.
     */
    public static Bitmap roundCorners(Bitmap bmp, int cornerDiameter, int drawCornerFlags) {
        try {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            canvas.drawARGB(0, 0, 0, 0);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            RectF rectF = new RectF(0, 0, width, height);
            // cornerDiameter is passed as both the x and the y radius, and each square patch below
            // is also cornerDiameter on a side, so a patch covers the whole curve of its corner.
            canvas.drawRoundRect(rectF, cornerDiameter, cornerDiameter, paint);
            // 不需要圆角的角用直角矩形补上
            int noDrawCornerFlags = ~drawCornerFlags & 0xF;
            if ((noDrawCornerFlags & 1) != 0) {
                drawTopLeftCorner(canvas, paint, cornerDiameter, width, height);
            }
            if ((noDrawCornerFlags & 2) != 0) {
                drawTopRightCorner(canvas, paint, cornerDiameter, width, height);
            }
            if ((noDrawCornerFlags & 4) != 0) {
                drawBottomLeftCorner(canvas, paint, cornerDiameter, width, height);
            }
            if ((noDrawCornerFlags & 8) != 0) {
                drawBottomRightCorner(canvas, paint, cornerDiameter, width, height);
            }
            // SRC_IN keeps source pixels only where the mask is painted, so the cut-away corners
            // come out transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Rect rect = new Rect(0, 0, width, height);
            canvas.drawBitmap(bmp, rect, rect, paint);
            return canvasBitmap;
        } catch (Exception e) {
            return bmp;
        }
    }

    private static void drawTopLeftCorner(Canvas canvas, Paint paint, int cornerDiameter, int width, int height) {
        canvas.drawRect(new Rect(0, 0, cornerDiameter, cornerDiameter), paint);
    }

    private static void drawTopRightCorner(Canvas canvas, Paint paint, int cornerDiameter, int width, int height) {
        canvas.drawRect(new Rect(width - cornerDiameter, 0, width, cornerDiameter), paint);
    }

    private static void drawBottomLeftCorner(Canvas canvas, Paint paint, int cornerDiameter, int width, int height) {
        canvas.drawRect(new Rect(0, height - cornerDiameter, cornerDiameter, height), paint);
    }

    private static void drawBottomRightCorner(Canvas canvas, Paint paint, int cornerDiameter, int width, int height) {
        canvas.drawRect(new Rect(width - cornerDiameter, height - cornerDiameter, width, height), paint);
    }
}
