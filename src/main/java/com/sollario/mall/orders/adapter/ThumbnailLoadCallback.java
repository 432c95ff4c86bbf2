/*
 * Image-loading listener that acts only on a completed load. When the loaded bitmap is smaller
 * than the background view in width or height, it fills that background with a blurred copy, made
 * by BitmapBlur.blurAsync with 10.0F and delivered through ThumbnailHandler. If the view's tags
 * show a blur already made for the same URL, that blur is reused instead. The other callbacks do
 * nothing.
 */
package com.sollario.mall.orders.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.image.ImageLoadingListener;

import com.sollario.mall.base.utils.BitmapBlur;
import com.sollario.mall.orders.R;

final class ThumbnailLoadCallback implements ImageLoadingListener {
    final OrderListAdapter adapter;
    final ImageView imageView;
    final String imageUrl;

    ThumbnailLoadCallback(final OrderListAdapter adapter, final ImageView imageView, final String imageUrl) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public final void onLoadingStarted(final String imageUri, final View view) {
    }

    @Override
    public final void onLoadingFailed(final String imageUri, final View view, final Exception e) {
    }

    @Override
    public final void onLoadingCancelled(final String imageUri, final View view) {
    }

    @Override
    public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
        // view is the image the URL was loaded into, while this.imageView is the background that
        // receives the blur.
        final ImageView imageView = (ImageView) view;

        if (imageView.getDrawable() == null) {
            return;
        }

        if (loadedImage == null) {
            return;
        }

        // e.g. a 100x100 bitmap for a 300x200 background is blurred, while 400x400 does nothing
        // and leaves the background cleared by loadThumbnail. imageUrl is never empty here because
        // loadThumbnail builds this callback only for non-empty URLs.
        if (loadedImage.getWidth() < this.imageView.getWidth() || loadedImage.getHeight() < this.imageView.getHeight()) {
            final String cachedUrl = (String) this.imageView.getTag(R.id.thumbnail_url);
            final Bitmap cachedImage = (Bitmap) this.imageView.getTag(R.id.background_bitmap);
            if (this.imageUrl.equals(cachedUrl) && cachedImage != null) {
                this.imageView.setImageBitmap(cachedImage);
            } else {
                BitmapBlur.blurAsync(loadedImage, 10.0F, new ThumbnailHandler(this));
            }
        }
    }
}
