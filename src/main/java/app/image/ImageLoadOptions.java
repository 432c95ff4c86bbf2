package app.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A loading listener that does nothing; callers pass it as is or override the callbacks they need.
 */
public class ImageLoadOptions implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, Exception e) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
