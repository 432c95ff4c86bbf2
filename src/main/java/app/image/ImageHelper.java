/*
 * Holds the app-wide image loading setup in static fields. init stores the context and maximum
 * cache size, and getImageLoader uses imageType to pick the loader. Each kind of loader is built
 * lazily, once, from those static fields on its first request. For that reason init must run
 * before the first loader is requested, and a later init does not change loaders that already
 * exist. The class also turns drawables into bitmaps and appends OSS image-processing parameters
 * to URLs.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.util.StringUtils;

/**
 * 统一处理应用内的图片加载
 */
public class ImageHelper {

    public static final String TYPE_GLIDE = "type_glide";
    public static final String TYPE_GLIDE_NINE_PATCH = "type_glide_NinePatch";
    public static final String TYPE_PICASSO = "type_picasso";

    /**
     * This field is public and mutable, and getImageLoader reads it on every call. Changing it
     * switches loaders for later calls only.
     */
    public static String imageType = TYPE_GLIDE;

    protected static volatile GlideImageLoader glideCache;

    protected static BasicGlideImageLoader ninePatchCache;

    protected static Context context;

    /**
     * These values are read only when a loader is first built.
     */
    protected static int cacheMaxWidth, cacheMaxHeight;


    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. A drawable with no intrinsic
     * size reports -1, and Bitmap.createBitmap throws for a size that is not positive.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        //drawable.getOpacity()不同，使用不同的配置，减小内存占用
        Bitmap.Config config = (drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    protected static GlideImageLoader getGlideCache() {
        if (glideCache == null) {
            synchronized (ImageHelper.class) {
                // This second check under the lock keeps two threads from each building a loader.
                // The field is volatile, so other threads only see a fully built loader.
                if (glideCache == null) {
                    glideCache = new GlideImageLoader(context, cacheMaxWidth, cacheMaxHeight);
                }
            }
        }
        return glideCache;
    }

    /**
     * Uses the same double-checked lazy build as getGlideCache, here for the nine-patch loader.
     */
    protected static BasicGlideImageLoader getNinePatchCache() {
        if (ninePatchCache == null) {
            synchronized (ImageHelper.class) {
                if (ninePatchCache == null) {
                    ninePatchCache = new BasicGlideImageLoader(context, cacheMaxWidth, cacheMaxHeight);
                }
            }
        }
        return ninePatchCache;
    }

    public static ImageLoader getImageLoader() {
        return loaderFor(imageType);
    }

    /**
     * A null type throws NullPointerException from the string switch. An unknown type gets the
     * Glide loader.
     */
    public static ImageLoader loaderFor(String type) {
        switch (type) {
            case TYPE_GLIDE:
                return getGlideCache();
            case TYPE_GLIDE_NINE_PATCH:
                return getNinePatchCache();
            case TYPE_PICASSO:
                //picasso 也使用默认的 glide 加载器
            default:
                return getGlideCache();
        }
    }

    /**
     * Appends parameters only to a non-empty URL that has no "?", "!" or x-oss-process already in
     * it. Example: "img/a.jpg" with width 300 and blur 1 becomes
     * "img/a.jpg?x-oss-process=image/blur,r_50,s_50/resize,w_300,limit,0/format,webp/interlace,1".
     * A width of 0 or less skips the resize step.
     */
    public static String ossProcessUrl(String imgUrl, int width, int blur) {
        if (!StringUtils.isEmpty(imgUrl) && !imgUrl.contains("?") && !imgUrl.contains("!") && !imgUrl.contains("x-oss-process")) {
            imgUrl = imgUrl + "?x-oss-process=image";
            if (blur == 1) imgUrl += "/blur,r_50,s_50";
            if (width > 0) imgUrl += "/resize,w_" + width + ",limit,0";
            imgUrl += "/format,webp/interlace,1";
        }
        return imgUrl;
    }

    /**
     * Call this before the first loader request; loaders built earlier keep their old context and
     * size.
     */
    public static void init(Context context, int width, int height) {
        ImageHelper.context = context;
        ImageHelper.cacheMaxWidth = width;
        ImageHelper.cacheMaxHeight = height;
    }
}
