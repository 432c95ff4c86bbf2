/*
 * Builds QR and CODE_128 barcode bitmaps with ZXing, downsamples images while decoding,
 * recompresses a JPEG file in place, and averages the color of a region. Both barcode paths go
 * through encode: it asks MultiFormatWriter for a BitMatrix, and toBitmap paints that black on
 * white; a failure is logged and comes back as null. The logo variants draw onto the bitmap that
 * createQrCode returns, and the alias methods forward unchanged. The color result is handed to
 * ColorCallback synchronously on the calling thread.
 */
package app.location.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码、条形码生成与图片压缩
 */
public class ImageUtils {

    /**
     * Maps each set module to black and each clear one to white in a row-major array at index
     * y*width+x, then copies the array into an ARGB_8888 bitmap with one setPixels call. For width
     * 3, the cell (x=2, y=1) lands at index 5.
     */
    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 编码失败（如内容为空）返回 null
     */
    private static Bitmap encode(String content, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) {
        try {
            return toBitmap(new MultiFormatWriter().encode(content, format, width, height, hints));
        } catch (Exception e) {
            // Every encoding exception, such as one from empty content, is caught here, so callers
            // must check for null rather than catch.
            com.rensarix.baselibrary.Logger.e("ImageUtils", "encode  : " + e.getMessage());
            return null;
        }
    }

    public static Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode. Level H adds the most redundancy, which keeps the
        // code readable when the centre is covered by a logo. A margin of 1 leaves a one-module
        // quiet zone.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        return encode(content, BarcodeFormat.QR_CODE, size, size, hints);
    }

    public static Bitmap create2DCode(String content, int size) {
        return createQrCode(content, size);
    }

    /**
     * 二维码中间绘制 logo（logoSize 为边长）
     */
    public static Bitmap createQrCodeWithLogo(String content, int size, int logoSize, Bitmap logo) {
        Bitmap qr = createQrCode(content, size);
        // Without a logo, or when encoding failed, the plain QR bitmap (or null) is returned
        // unchanged.
        if (logo == null || qr == null) return qr;
        Canvas canvas = new Canvas(qr);
        // Centres the logo square: size 400 and logoSize 80 give left = top = 160, so the logo
        // covers 160 to 240 on both axes. The null source rect scales the whole logo into that
        // square.
        int left = (size - logoSize) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qr;
    }

    public static Bitmap createQrCode(String content, int size, int logoSize, Bitmap logo) {
        return createQrCodeWithLogo(content, size, logoSize, logo);
    }

    public static Bitmap create2DCodeWithLogo(String content, int size, int logoSize, Bitmap logo) {
        return createQrCodeWithLogo(content, size, logoSize, logo);
    }

    /**
     * CODE_128 条形码
     */
    public static Bitmap createBarCode(Context context, String content, int width, int height, boolean displayCode) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // A margin of 0 removes the quiet zone, so the bars span the requested width.
        hints.put(EncodeHintType.MARGIN, 0);
        return encode(content, BarcodeFormat.CODE_128, width, height, hints);
    }

    /**
     * 按最大宽高缩小采样读取图片
     */
    public static Bitmap decodeScaledBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size while the image, halved once more, would still reach the maximum
        // in either dimension. For 4000x3000 with a 1000x1000 maximum: 2000≥1000 gives 2,
        // 1000≥1000 gives 4, then 500 and 375 stop the loop, so the decode is 1000x750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 降低 JPEG 质量直到不超过 maxKb，写回原文件
     */
    public static void qualityCompress(String path, int maxKb) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) return;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Lowers quality in steps of 10 from 100 while the size in whole kilobytes exceeds
            // maxKb, and never goes below 10. With maxKb 200, 350 KB at 100 and 190 KB at 90 stops
            // at 90; integer division lets 200.9 KB count as 200.
            while (out.size() / 1024 > maxKb && quality > 10) {
                out.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            // The original file is overwritten with the last output, even when quality 10 is still
            // above maxKb. Any I/O error is logged and not rethrown.
            try (FileOutputStream fos = new FileOutputStream(path)) {
                out.writeTo(fos);
            }
        } catch (Exception e) {
            com.rensarix.baselibrary.Logger.e("ImageUtils", "qualityCompress  : " + e.getMessage());
        }
    }

    public static Bitmap encodeCode128Bitmap(Context context, String content, int width, int height, boolean displayCode) {
        return createBarCode(context, content, width, height, displayCode);
    }

    public interface ColorCallback {
        void onColor(int color);
    }

    /**
     * 取图片中 (x, y) 起 width × height 区域的平均色作为主色回调；区域不在图内时回调 0
     */
    public static void extractDominantColor(Bitmap bitmap, int x, int y, int width, int height, ColorCallback callback) {
        // Clips the right and bottom edges to the bitmap, and the loops start at max(x,0) and
        // max(y,0), so a region partly outside is averaged over its visible part only.
        int right = Math.min(x + width, bitmap.getWidth());
        int bottom = Math.min(y + height, bitmap.getHeight());
        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int i = Math.max(x, 0); i < right; i++) {
            for (int j = Math.max(y, 0); j < bottom; j++) {
                int pixel = bitmap.getPixel(i, j);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        // The channel sums are longs so that large regions do not overflow, and each channel is
        // integer-divided. Two pixels with red 10 and 21 give red 15. The result is opaque, and an
        // empty region yields 0.
        int color = count == 0 ? 0 : Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
        if (callback != null) callback.onColor(color);
    }
}
