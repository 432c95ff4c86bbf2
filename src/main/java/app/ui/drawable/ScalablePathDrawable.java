/*
 * A Drawable that fills a list of vector paths, built from path-data strings, each with its
 * matching color, and rescales them to fit new bounds. setPathData parses the strings once into
 * originalPaths. It then measures their combined extent, which becomes the drawing offset, the
 * intrinsic size and the scaling reference. setBounds rescales from those originals by the ratio
 * of the new size to the original size, then measures again. Drawing goes straight to the canvas
 * while the paint is fully opaque. Otherwise the paths are rendered once into an offscreen bitmap,
 * which is drawn with the paint's alpha and redrawn only when needsRender is set.
 */
package app.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 可缩放的Path绘制
 */


public class ScalablePathDrawable extends Drawable {

    protected Paint paint;
    /**
     * Colors are matched to paths by index. A path with no matching color keeps whatever color the
     * paint last had.
     */
    protected List<Integer> colors;
    /**
     * Holds the paths currently drawn. Right after setPathData this is the same list object as
     * originalPaths, and a size change replaces it with scaled copies.
     */
    protected List<Path> paths;
    protected List<Path> originalPaths;
    /**
     * The source strings, passed to the scaler together with the original paths.
     */
    protected List<String> pathData;

    /**
     * The top-left of the combined path extent. It is subtracted when drawing so the shape starts
     * at the bounds' origin.
     */
    protected int offsetX = 0;
    protected int offsetY = 0;
    /**
     * The measured path extent, not the bounds. setBounds compares against these to decide whether
     * to rescale.
     */
    protected int width = 1;
    protected int height = 1;

    /**
     * Shared by every instance as a scratch area for turning a path into measurable bounds.
     */
    protected static final Region scratchRegion = new Region();
    /**
     * Covers the whole int range so setPath never clips a path while it is being measured.
     */
    protected static final Region clipRegion = new Region(Integer.MIN_VALUE, Integer.MIN_VALUE,
            Integer.MAX_VALUE, Integer.MAX_VALUE);
    /**
     * The unscaled extent, captured on the first measurement after setPathData resets it to 0.
     * Every later scale is computed against it.
     */
    protected int originalWidth;
    protected int originalHeight;
    private Bitmap cacheBitmap;
    /**
     * Set by setColors, setPathData and cache reallocation, and cleared by markRendered once the
     * bitmap is up to date.
     */
    private boolean needsRender;

    public ScalablePathDrawable() {
        paint = new Paint();
        // Used for every path until setColors supplies per-path colors.
        paint.setColor(0xFF11BBFF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    /**
     * Used for the offscreen bitmap, so the shape's top-left lands at bitmap pixel 0,0.
     */
    private void drawPaths(Canvas canvas) {
        canvas.translate(-offsetX, -offsetY);
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                if (colors != null && i < colors.size()) {
                    paint.setColor(colors.get(i));
                }
                canvas.drawPath(paths.get(i), paint);
            }
        }
    }

    /**
     * Assumes the bitmap exists. ensureCacheSize checks for null before calling this.
     */
    public boolean matchesCacheSize(int w, int h) {
        return w == cacheBitmap.getWidth() &&
                h == cacheBitmap.getHeight();

    }

    public boolean isRendered() {
        return !needsRender;
    }

    /**
     * Reallocates only when the size differs, and flags the new, empty bitmap for rendering.
     */
    public void ensureCacheSize(int w, int h) {
        if (cacheBitmap == null ||
                !matchesCacheSize(w, h)) {
            cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            needsRender = true;
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect r = getBounds();
        int w = r.width();
        int h = r.height();

        // A full-alpha paint draws directly. Any lower alpha is applied once to the finished image
        // through the bitmap, instead of to each path in turn.
        if (paint.getAlpha() == 255) {
            canvas.save();
            canvas.translate(r.left - offsetX, r.top - offsetY);
            if (paths != null) {
                for (int i = 0; i < paths.size(); i++) {
                    if (colors != null && i < colors.size()) {
                        paint.setColor(colors.get(i));
                    }
                    canvas.drawPath(paths.get(i), paint);
                }
                // A color with its own alpha, such as 0x80FF0000, would leave the paint at 128
                // after setColor. Resetting to 255 keeps the next draw on this direct path.
                paint.setAlpha(255);
            }
            canvas.restore();
        } else {
            // The cached image is reused until the size, colors or paths change.
            ensureCacheSize(w, h);
            if (!isRendered()) {
                // setColor inside the render can overwrite the paint's alpha, so the requested
                // alpha is saved and put back before the bitmap is drawn with it.
                int alpha = paint.getAlpha();
                renderCache(w, h);
                paint.setAlpha(alpha);
                markRendered();
            }
            // The paint's alpha and color filter apply to the whole cached image at the bounds'
            // top-left.
            canvas.drawBitmap(cacheBitmap, r.left, r.top, paint);
        }
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, since areas between paths are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    public int getHeight() {
        return getBounds().height();
    }

    /**
     * Unions the integer bounds of every path and stores them as offset and size. For example,
     * paths spanning x 2..22 and 10..30 give offsetX 2 and width 28. With no paths, the offsets
     * and size all become 0.
     */
    protected void computePathBounds() {
        Integer left = null, right = null, top = null, bottom = null;
        if (paths != null) {
            for (Path p : paths) {
                Region r = scratchRegion;
                r.setPath(p, clipRegion);
                Rect r2 = r.getBounds();
                top = Math.min(top == null ? r2.top : top, r2.top);
                left = Math.min(left == null ? r2.left : left, r2.left);
                right = Math.max(right == null ? r2.right : right, r2.right);
                bottom = Math.max(bottom == null ? r2.bottom : bottom, r2.bottom);
            }
        }
        offsetX = left == null ? 0 : left;
        offsetY = top == null ? 0 : top;
        width = (right == null ? 0 : right) - offsetX;
        height = (bottom == null ? 0 : bottom) - offsetY;
        if (originalWidth == 0) {
            originalWidth = width;
        }
        if (originalHeight == 0) {
            originalHeight = height;
        }

        Rect b = getBounds();
        int left1 = b.left;
        int top2 = b.top;
        // Calls the superclass directly so this size correction does not re-enter the overridden
        // setBounds and trigger another rescale.
        super.setBounds(left1, top2, left1 + width, top2 + height);
    }

    /**
     * Copies the varargs into a new list and forces the cache to be redrawn with the new colors.
     */
    public void setColors(int... colors) {
        needsRender = true;
        this.colors = new ArrayList<>();
        for (int s : colors) {
            this.colors.add(s);
        }
    }

    /**
     * Resets the original size so computePathBounds captures the new paths' extent as the scaling
     * reference.
     */
    public void setPathData(String... pathData) {
        originalHeight = 0;
        originalWidth = 0;
        needsRender = true;
        List<String> pathData2 = this.pathData = new ArrayList<>();
        paths = originalPaths = new ArrayList<>();
        for (String s : pathData) {
            pathData2.add(s);
            originalPaths.add(PathDataParser.createPath(s));
        }
        computePathBounds();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        final int newWidth = right - left;
        final int newHeight = bottom - top;
        // Rescaling happens only when the size changes. The scale comes from the original size,
        // for example 48/24 gives 2x. The requested left and top are kept, and the size ends up
        // at the scaled paths' actual extent.
        if (originalPaths != null && originalPaths.size() > 0 &&
                (newWidth != width || newHeight != height)) {
            // The ratio is computed from the original size, so scaling never compounds. For
            // example, 24x24 originals with a new 48x48 size get a 2x scale.
            paths = PathDataParser.scalePaths(
                    newWidth * 1.0f / originalWidth, newHeight * 1.0f / originalHeight,
                    originalPaths, pathData);
            super.setBounds(left, top, right, bottom);
            // Measuring again replaces the requested right and bottom with the scaled paths'
            // actual extent.
            computePathBounds();
            return;
        }
        // Reached when there are no paths or the size matches the measured extent. The bounds are
        // then stored unchanged.
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    public void markRendered() {
        needsRender = false;
    }

    public void renderCache(int w, int h) {
        // Clears the bitmap to transparent so earlier renders do not show through.
        cacheBitmap.eraseColor(0);
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        drawPaths(cacheCanvas);
    }


    public int getWidth() {
        return getBounds().width();
    }
}
