/*
 * Static helpers that save, rotate, re-encode and blur bitmaps. Each returns null, or false for
 * saveBitmap, when given a null bitmap. saveBitmapToFile builds on saveBitmap by choosing a
 * cache-directory file name.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片处理：保存、旋转、压缩、模糊
 */
public class BitmapUtils {

    /**
     * 以 JPEG 保存到 dir/name，成功返回 true
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) return false;
        try {
            File folder = new File(dir);
            // If mkdirs fails, opening the stream below throws, and the catch turns that into
            // false.
            if (!folder.exists()) folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Quality 100 is the highest JPEG setting.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 保存到缓存目录，文件名按 index 区分
     */
    public static File saveBitmapToFile(Bitmap bitmap, int index, Context context) {
        // The same index always maps to the same file, so index 2 overwrites img_2.jpg on every
        // call.
        File file = new File(context.getCacheDir(), "img_" + index + ".jpg");
        // The File is returned only when the write succeeded; otherwise the result is null.
        return saveBitmap(context, bitmap, context.getCacheDir().getAbsolutePath(), file.getName()) ? file : null;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 以 quality 重新编码为 JPEG
     */
    public static Bitmap compressBitmap(Bitmap bitmap, float quality) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The cast truncates, so 85.9 becomes 85; Bitmap.compress throws for values outside 0 to
        // 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, (int) quality, out);
        byte[] data = out.toByteArray();
        // Decoding the JPEG bytes gives a bitmap of the same size that carries the compression
        // loss.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * 缩小再放大得到模糊效果
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        // For example, 800x600 shrinks to 100x75 and is then scaled back to 800x600. Math.max
        // keeps an image narrower than 8 px from getting a zero size, which createScaledBitmap
        // rejects.
        int w = Math.max(1, bitmap.getWidth() / 8);
        int h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }
}
