/*
 * Glide transformation that redraws an image onto a same-size ARGB_8888 bitmap through a clamped
 * shader, so corners are rounded to a radius fixed at construction. The radius is converted from
 * dp to pixels, and getId puts the rounded radius into Glide's cache key.
 */
package app.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Each instance keeps its own radius. getId reads the same field, so cache keys follow
     * that instance's value too.
     */
    private float radius = 0f;

    public RoundedCornersTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density. For example, 8 dp at density 2 gives 16 px.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap applyRoundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the same size when Glide has one, and otherwise allocates a
        // new one.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return result;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return applyRoundCorners(pool, toTransform);
    }

    @Override
    public String getId() {
        // For example, a radius of 16 px gives the class name followed by "16". Radii that round
        // to the same integer share cache entries.
        return getClass().getName() + Math.round(radius);
    }

}
