/*
 * Glide module that replaces the default cache setup. It decodes images as ARGB_8888 and puts the
 * disk cache in a fixed folder on external storage, capped at 50 MB. It also enlarges the memory
 * cache and bitmap pool to 1.2 times the sizes Glide computes for the device. It registers no
 * extra components.
 */
package com.rensarix.baselibrary.utils.ImageLoader;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.rensarix.baselibrary.Logger;

/*
 * 修改Glide默认缓存配置
 */
public class GlideCache implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 设置图片的显示格式ARGB_8888(指图片大小为32bit)
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 设置磁盘缓存大小,文件夹自定义
        String cacheDir = Environment.getExternalStorageDirectory() + "/demoapp/GlideCache";
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        int cacheSize = 50 * 1024 * 1024;// 50M
        builder.setDiskCache(new DiskLruCacheFactory(cacheDir, cacheSize));

        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();// 默认的内存缓存大小
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();// 默认的BitmapPool大小
        // The int cast drops the fraction left by scaling: a default of 10,000,001 bytes gives
        // 12,000,001.2, so the cache is 12,000,001 bytes.
        builder.setMemoryCache(new LruResourceCache(((int) (defaultMemoryCacheSize * 1.2))));
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
        Logger.i("GlideCache", "path = " + cacheDir + ", cacheSize = " + cacheSize);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
