/*
 * Configures Glide at startup through the GlideModule hooks: images decode as ARGB_8888, and the
 * disk cache lives in the app's internal cache directory under the name "/mall/img", capped at
 * CUSTOM_IMAGE_SIZE_IN_BYTES. No extra components are registered.
 */
package com.sollario.mall.base.image;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.rensarix.baselibrary.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideCache implements GlideModule {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the disk cache ceiling.
     */
    private static final int CUSTOM_IMAGE_SIZE_IN_BYTES = 50 * 1024 * 1024;

    @Override
    public void registerComponents(Context context, Glide registry) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String path = "/mall/img";
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, path, CUSTOM_IMAGE_SIZE_IN_BYTES));
        Logger.i("GlideCache", "path = " + path + ", cacheSize = " + CUSTOM_IMAGE_SIZE_IN_BYTES);
    }
}
