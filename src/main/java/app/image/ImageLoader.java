/*
 * Declares the display operations that BasicGlideImageLoader and GlideImageLoader share: URL, file
 * and resource display, placeholder and scale-type variants, a blocking bitmap fetch, and
 * listener-driven loads.
 */
package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;

public interface ImageLoader {
    void displayImage(ImageView imageView, String url, ImageLoadingListener listener);

    /**
     * When isTargeted is true, both implementations hand the view straight to Glide and skip the
     * listener.
     */
    void displayImageWithOptions(ImageView imageView, String url, int loadingPlaceholderResId, int errorPlaceholderResId, int backgroundResId, final ScaleType scaleType, ImageLoadingListener listener, boolean isTargeted);

    void displayFile(ImageView imageView, File imageFile);

    void displayDefault(ImageView imageView, String url);

    void displaySquare(ImageView imageView, String url, int size);

    void displayScaled(ImageView imageView, String url, int size, ScaleType scaleType);

    void displaySized(ImageView imageView, String url, int width, int height);

    Bitmap loadBitmapSync(String imageUrl) throws Exception;

    /**
     * Both implementations read width and height as loading and error drawable ids, not pixel
     * sizes.
     */
    void displayWithSize(ImageView imageView, String url, int width, int height, ScaleType scaleType);

    void displayResource(ImageView imageView, int newImageResId);

    void displayWithPlaceholders(ImageView imageView, String url, int loadingPlaceholderResId, int errorPlaceholderResId, int backgroundResId, final ScaleType scaleType, ImageLoadingListener listener);

    void loadImageInto(ImageView imageView, String url, final ScaleType scaleType, ImageLoadingListener loadingListener);

    void loadImage(String uri, ImageLoadingListener listener);

}
