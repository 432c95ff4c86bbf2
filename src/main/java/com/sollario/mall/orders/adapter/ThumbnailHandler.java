/*
 * Receives the blurred bitmap from BitmapBlur.blurAsync on the looper of the thread that created
 * it. When a bitmap arrives, it shows it in the callback's background view and keeps it with its
 * URL as view tags, which ThumbnailLoadCallback checks to reuse it.
 */
package com.sollario.mall.orders.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.sollario.mall.orders.R;

final class ThumbnailHandler extends Handler {
    final ThumbnailLoadCallback callback;

    ThumbnailHandler(final ThumbnailLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        // A message without a bitmap is ignored, so the background stays as it was.
        if (message.obj != null) {
            final Bitmap processedImage = (Bitmap) message.obj;
            this.callback.imageView.setImageBitmap(processedImage);
            this.callback.imageView.setTag(R.id.background_bitmap, processedImage);
            this.callback.imageView.setTag(R.id.thumbnail_url, this.callback.imageUrl);
        }
    }
}
