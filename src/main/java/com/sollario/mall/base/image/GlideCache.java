package com.sollario.mall.base.image;

import android.content.Context;

import com.bumptech.glide.load.DecodeFormat;
import com.rensarix.baselibrary.Logger;

import e1.f_2;

import r1.a_2;

import w0.g_2;
import w0.h_2;

public class GlideCache implements a_2 {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes, the size limit handed to the disk cache below.
     */
    private static final int CUSTOM_IMAGE_SIZE_IN_BYTES = 50 * 1024 * 1024;

    @Override
    public void a(Context context, g_2 registry) {
    }

    /**
     * Only the builder hook sets anything; the registry hook above leaves the registry as it is.
     */
    @Override
    public void b(Context context, h_2 builder) {
        String path = "/mall/img";
        builder.c(DecodeFormat.PREFER_ARGB_8888);
        builder.d(new f_2(context, path, CUSTOM_IMAGE_SIZE_IN_BYTES));
        Logger.i("GlideCache", "path = " + path + ", cacheSize = " + CUSTOM_IMAGE_SIZE_IN_BYTES);
    }
}
