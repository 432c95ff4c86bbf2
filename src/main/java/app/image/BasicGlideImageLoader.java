/*
 * Loads images into ImageViews through Glide and builds each request address at load time from the
 * URL, a width supplied by UrlProviderLoader and a first-load flag. Most display methods lead into
 * displayImageWithOptions, which draws the loading and error placeholders on the view itself, as a
 * background or as a centred image, instead of handing them to Glide. loadImageInto and loadImage
 * form a second path that reports each outcome to an ImageLoadingListener; when no view is given,
 * the bitmap goes only to the listener. The constructor's placeholder and error ids are fallbacks
 * used whenever a call passes -1, and a view tag records which views have already requested an
 * image.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.R;

import java.io.File;

import app.util.StringUtils;

public class BasicGlideImageLoader implements ImageLoader {
    /**
     * Passed to every Glide.with call in this class.
     */
    private Context context;
    /**
     * Fallback loading drawable, where -1 means unset; displayDefault also forwards it as both
     * placeholder ids.
     */
    private int placeholderResId = -1;
    /**
     * Fallback error drawable, used when a call's own error id is -1.
     */
    private int errorResId = -1;
    /**
     * View tag key: once a view carries a URL under it, later requests on that view are no longer
     * flagged as the first load.
     */
    private int tagKeyId = R.id.image_url_tag;

    public BasicGlideImageLoader(Context context, int placeholderResId, int errorResId) {
        this.context = context;
        this.placeholderResId = placeholderResId;
        this.errorResId = errorResId;
    }

    /**
     * Draws a loading placeholder without Glide. With a positive background id, the background is
     * set and the placeholder is shown above it as a centred image that is never enlarged. With no
     * background, the placeholder itself becomes the background and the image content is left
     * alone. Ids of 0 or below, including -1, are skipped, and a null view does nothing.
     */
    private void applyLoadingPlaceholder(ImageView imageView, int placeholderResId, int backgroundResId) {
        if (imageView != null) {
            if (backgroundResId > 0) {
                imageView.setBackgroundResource(backgroundResId);
                if (placeholderResId > 0) {
                    imageView.setImageResource(placeholderResId);
                    imageView.setScaleType(ScaleType.CENTER_INSIDE);
                }
            } else if (placeholderResId > 0) {
                imageView.setBackgroundResource(placeholderResId);
            }
        }
    }

    /**
     * Uses the same layering as applyLoadingPlaceholder; displayImageWithOptions calls it for the
     * loading drawable as well as the error drawable.
     */
    private void applyErrorPlaceholder(ImageView imageView, int errorResId, int backgroundResId) {
        if (imageView != null) {
            if (backgroundResId > 0) {
                imageView.setBackgroundResource(backgroundResId);
                if (errorResId > 0) {
                    imageView.setImageResource(errorResId);
                    imageView.setScaleType(ScaleType.CENTER_INSIDE);
                }
            } else if (errorResId > 0) {
                imageView.setBackgroundResource(errorResId);
            }
        }
    }

    @Override
    public void displayImage(ImageView imageView, String url, ImageLoadingListener listener) {
        // No scale type is passed, so loadImageInto falls back to centerCrop; with this loader a
        // null listener makes the call do nothing.
        loadImageInto(imageView, url, null, listener);
    }

    @Override
    public void displayFile(ImageView imageView, File file) {
        // Caches the unmodified source on disk and crops the image to fill the view; an exception
        // raised while building the request is logged, and the view keeps its current content.
        try {
            Glide.with(context).load(file)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .crossFade()
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            Logger.e("GlideRequest", "display  : " + e.getMessage());
        }
    }

    @Override
    public void displayDefault(ImageView imageView, String url) {
        // The fallback placeholder id passes through displaySquare and displayWithSize, so it
        // becomes both the loading drawable and the error drawable for this URL.
        displaySquare(imageView, url, placeholderResId);
    }

    @Override
    public void displaySquare(ImageView imageView, String url, int size) {
        // The single value is copied into both width and height, which displayWithSize reads as
        // the loading and error drawable ids.
        displaySized(imageView, url, size, size);
    }

    @Override
    public void displayScaled(ImageView imageView, String url, int size, ScaleType scaleType) {
        // Doubles the value the same way as displaySquare, but keeps the scale type, which is
        // applied once the image arrives.
        displayWithSize(imageView, url, size, size, scaleType);
    }

    @Override
    public void displaySized(ImageView imageView, String url, int width, int height) {
        // A null scale type makes displayImageWithOptions crop the image to the view.
        displayWithSize(imageView, url, width, height, null);
    }

    @Override
    public Bitmap loadBitmapSync(String imageUrl) throws Exception {
        // A URL that StringUtils.isEmpty accepts returns null without making a request.
        if (StringUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            // Integer.MIN_VALUE on both sides is Glide's original-size value, so the bitmap is
            // decoded at full size. get() blocks until the bitmap is ready, so call this off the
            // main thread. Any failure, including interruption, is logged and returned as null
            // rather than thrown.
            Bitmap bitmap = Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            return bitmap;
        } catch (Exception e) {
            Logger.e("GlideRequest", "getBitmapSync  : " + e.getMessage());
        }
        return null;
    }

    /**
     * A background id of -1 means no background layer, and no listener is attached.
     */
    @Override
    public void displayWithSize(ImageView imageView, String url, int width, int height, ScaleType scaleType) {
        // Callers pass drawable ids here, not pixels: width is the loading placeholder and height
        // the error placeholder.
        displayWithPlaceholders(imageView, url, width, height, -1, scaleType, null);
    }

    @Override
    public void displayResource(ImageView imageView, int newImageResId) {
        // Sets the drawable as the view background without Glide, leaving the image content and
        // scale type unchanged; non-positive ids and null views are ignored.
        if (imageView != null && newImageResId > 0) {
            try {
                imageView.setBackgroundResource(newImageResId);
            } catch (Exception e) {
                Logger.e("GlideRequest", "display  : " + e.getMessage());
            }
        }

    }


    @Override
    public void displayImageWithOptions(final ImageView imageView, final String url, final int loadingPlaceholderResId, final int errorPlaceholderResId, final int backgroundResId, final ScaleType scaleType, final ImageLoadingListener listener, final boolean isTargeted) {
        // A null view ends the call silently, and the listener hears nothing.
        if (imageView == null) {
            return;
        }

        // Without a URL, no request is made: the call's loading placeholder and background are
        // drawn at once. The class fallback placeholder is not consulted here, so passing -1
        // changes only the scale type and any background.
        if (StringUtils.isEmpty(url)) {
            imageView.setScaleType(ScaleType.FIT_XY);
            applyLoadingPlaceholder(imageView, loadingPlaceholderResId, backgroundResId);
            return;
        }

        try {
            // The model is a UrlProvider, whose createUrl receives a width and height from
            // UrlProviderLoader and builds the final address from them.
            DrawableTypeRequest<UrlProvider> glideRequest = Glide.with(context)
                    .using(new UrlProviderLoader(context))
                    .load(new UrlProvider() {
                        @Override
                        public String createUrl(int width, int height) {
                            // 1 only for the first request on this view
                            int isFirstLoad = 0;
                            // The first request on an untagged view tags it with this URL and
                            // passes 1. Every later request on the same view passes 0, even for a
                            // different URL, because nothing here clears the tag.
                            if (imageView.getTag(tagKeyId) == null) {
                                imageView.setTag(tagKeyId, url);
                                isFirstLoad = 1;
                            }
                            // The address is built from the original URL, the width and the flag;
                            // height is only logged.
                            String resizeUrl = ImageHelper.ossProcessUrl(url,
                                    width, isFirstLoad);
                            Logger.d("GlideRequest", "buildUrl : width = " + width + ", height = " + height + ", url = " + resizeUrl);
                            return resizeUrl;
                        }
                    });
            // FIT_XY is the scale used while placeholders show. A non-null scaleType replaces it
            // only when the image arrives, or just before into on targeted loads.
            imageView.setScaleType(ScaleType.FIT_XY);
            // Loads a thumbnail at 7% of the target size alongside the full image; for a
            // 400-pixel-wide view that is 28 pixels.
            glideRequest.thumbnail(0.07f);

            if (!isTargeted) {
                glideRequest.asBitmap();
            }
            // The loading placeholder is drawn on the view immediately; Glide's own placeholder is
            // set to null only when neither the call nor the constructor supplies an id.
            if (loadingPlaceholderResId != -1) {
                applyErrorPlaceholder(imageView, loadingPlaceholderResId, backgroundResId);
            } else if (placeholderResId != -1) {
                applyErrorPlaceholder(imageView, placeholderResId, backgroundResId);
            } else {
                glideRequest.placeholder(null);
            }

            // Without a scale type the image is cropped to fill the view; otherwise no
            // transformation is set, and the view's scale type decides.
            if (scaleType == null) {
                glideRequest.centerCrop();
            }

            // dontAnimate comes after crossFade and overrides it, so the image appears without a
            // fade.
            glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .dontAnimate();
            // The custom target sets the scale type and drawable itself and reports completion
            // with a null bitmap.
            if (!isTargeted) {
                final String targetUrl = url;
                glideRequest.into(new ImageViewTarget<GlideDrawable>(imageView) {
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        // A null resource is reported as a failure with a synthetic exception, and
                        // the view is left as it is.
                        if (resource != null) {
                            if (scaleType != null) {
                                this.view.setScaleType(scaleType);
                            }
                            this.view.setImageDrawable(resource);
                            if (listener != null) {
                                listener.onLoadingComplete(targetUrl, imageView, null);
                            }
                        } else {
                            if (listener != null) {
                                listener.onLoadingFailed(targetUrl, imageView, new Exception("resource is null"));
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        if (listener != null) {
                            listener.onLoadingStarted(targetUrl, imageView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The call's error id wins over the constructor's, and the placeholder
                        // layering rules apply. If neither is set, the view keeps whatever it
                        // shows.
                        if (errorPlaceholderResId != -1) {
                            applyErrorPlaceholder(imageView, errorPlaceholderResId, backgroundResId);
                        } else if (errorResId != -1) {
                            applyErrorPlaceholder(imageView, errorResId, backgroundResId);
                        }
                        if (listener != null) {
                            listener.onLoadingFailed(targetUrl, imageView, e);
                        }
                    }

                    // super is not called, so only the listener learns that the request was
                    // cleared.
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        if (listener != null) {
                            listener.onLoadingCancelled(targetUrl, imageView);
                        }
                    }
                });
            } else {
                // Targeted loads hand the view straight to Glide: the scale type is set
                // beforehand, and the listener is never called.
                if (scaleType != null) {
                    imageView.setScaleType(scaleType);
                }
                glideRequest.into(imageView);
            }
        } catch (Exception e) {
            Logger.e("GlideRequest", "display  : " + e.getMessage());
        }
    }

    @Override
    public void displayWithPlaceholders(ImageView imageView, String url, int loadingPlaceholderResId, int errorPlaceholderResId, int backgroundResId, ScaleType scaleType, ImageLoadingListener listener) {
        // isTargeted false selects the custom target that reports to the listener.
        displayImageWithOptions(imageView, url, loadingPlaceholderResId, errorPlaceholderResId, backgroundResId, scaleType, listener, false);
    }

    @Override
    public void loadImageInto(final ImageView imageView, final String url, final ScaleType scaleType, final ImageLoadingListener loadingListener) {
        // A null listener ends the call before any request is built, even when a view is given.
        if (loadingListener == null) {
            return;
        }
        DrawableTypeRequest<UrlProvider> glideRequest = Glide.with(context)
                .using(new UrlProviderLoader(context))
                .load(new UrlProvider() {
                    @Override
                    public String createUrl(int width, int height) {
                        // Always passes 0 as the first-load flag and leaves the view tag
                        // untouched.
                        String resizeUrl = ImageHelper.ossProcessUrl(url,
                                width, 0);
                        Logger.d("GlideRequest", "buildUrl1 : width = " + width + ", height = " + height + ", url = " + resizeUrl);
                        return resizeUrl;
                    }
                });

        // This path sets no placeholder or error drawable, and, unlike the other entry points, has
        // no try/catch, so exceptions from building the request reach the caller.
        glideRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade();
        if (scaleType == null) {
            glideRequest.centerCrop();
        }

        if (imageView != null) {
            // With a view, the drawable is shown and the listener receives a Bitmap converted from
            // it by ImageHelper.toBitmap.
            glideRequest.asBitmap();
            glideRequest.into(new ImageViewTarget<GlideDrawable>(imageView) {
                @Override
                protected void setResource(GlideDrawable resource) {
                    if (resource != null) {
                        if (view != null) {
                            if (scaleType != null) {
                                view.setScaleType(scaleType);
                            }
                            view.setImageDrawable(resource);
                        }
                        if (loadingListener != null) {
                            loadingListener.onLoadingComplete(url, imageView, ImageHelper.toBitmap(resource));
                        }
                    } else {
                        if (loadingListener != null) {
                            loadingListener.onLoadingFailed(url, imageView, new Exception("resource is null"));
                        }
                    }
                }

                @Override
                public void onStart() {
                    if (loadingListener != null) {
                        loadingListener.onLoadingStarted(url, imageView);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (loadingListener != null) {
                        loadingListener.onLoadingFailed(url, imageView, e);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    if (loadingListener != null) {
                        loadingListener.onLoadingCancelled(url, imageView);
                    }
                }
            });
        } else {
            // Reached only with a null view, from loadImage or displayImage, so setImageBitmap
            // never runs and the bitmap goes only to the listener; a SimpleTarget with no size
            // asks Glide for the original size.
            glideRequest.asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    if (resource != null) {
                        if (imageView != null) {
                            imageView.setImageBitmap(resource);
                        }

                        if (loadingListener != null) {
                            loadingListener.onLoadingComplete(url, imageView, resource);
                        }
                    } else {
                        if (loadingListener != null) {
                            loadingListener.onLoadingFailed(url, imageView, new Exception("resource is null"));
                        }
                    }
                }

                @Override
                public void onStart() {
                    if (loadingListener != null) {
                        loadingListener.onLoadingStarted(url, imageView);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    if (loadingListener != null) {
                        loadingListener.onLoadingFailed(url, imageView, e);
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    if (loadingListener != null) {
                        loadingListener.onLoadingCancelled(url, imageView);
                    }
                }
            });
        }
    }

    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        // The null view routes the load through loadImageInto's bitmap-only target.
        displayImage(null, uri, listener);
    }

}
