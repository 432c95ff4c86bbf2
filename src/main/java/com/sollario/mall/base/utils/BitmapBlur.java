package com.sollario.mall.base.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Box blur run on a shared thread pool; the result bitmap is delivered to the caller's Handler as
 * Message.obj.
 */
public class BitmapBlur {

    private static ExecutorService executor;
    /**
     * The pool size is this factor times the core count, so 8 cores give 40 threads.
     */
    private static int threadMultiplier = 5;


    /**
     * Private static class to be able to pass a simple Runnable to the Executor.
     */
    private static class BlurTask implements Runnable {
        private float radius;
        private Bitmap bitmap;
        private Handler handler;

        public BlurTask(Bitmap bitmap, float radius, Handler handler) {
            super();
            this.radius = radius;
            // The source bitmap is only read, and a new bitmap is produced, so the caller's bitmap
            // is never changed.
            this.bitmap = bitmap;
            this.handler = handler;
        }

        @Override
        public void run() {
            blurBitmap(bitmap, radius, handler);
        }
    }

    /**
     * Asynchronously queues the calculation of the blur to the shared thread pool.
     *
     * @param bitmap
     *            The bitmap to blur
     * @param rad
     *            the radius of the gaussian blur kernel
     */
    public static void blurAsync(Bitmap bitmap, float rad, Handler handler) {
        ExecutorService exe = getExecutor();
        exe.submit(new BlurTask(bitmap,rad, handler));
    }

    /**
     * Performs the horizontal pass of the gaussian blurring algorithm (a 1D filter) on the provided buffer.
     * This implementation operates on RGBA 32 bit ints.
     *
     * @param input
     *            The source input to be blurred
     * @param output
     *            The output for the blurred content
     * @param width
     *            The width of the array of data
     * @param height
     *            the height of the array of data
     * @param radius
     *            the blur radius to use
     */
    private static void blurHorizontalPass(final int[] input, final int[] output, final int width, final int height, final float radius) {

        // Each pass writes its result transposed (outIndex steps by height), so running it twice
        // with width and height swapped blurs both axes and restores the layout.
        final int widthMinus1 = width - 1;
        final int r = (int) radius;
        // Window of 2r+1 pixels; radius 2.7 gives r=2 and a 5-pixel window, with the fraction
        // handled by the vertical pass.
        final int tableSize = 2 * r + 1;
        // Lookup table replacing division: a channel sum is at most 255*tableSize, so every index
        // fits.
        final int divide[] = new int[256 * tableSize];

        for (int i = 0; i < 256 * tableSize; i++) {
            divide[i] = i / tableSize;
        }

        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;

            for (int i = -r; i <= r; i++) {
                // Edge pixels are repeated for positions outside the row, so the borders do not
                // darken.
                final int rgb = input[inIndex + clamp(i, 0, width - 1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }

            for (int x = 0; x < width; x++) {

                output[outIndex] = (divide[ta] << 24) | (divide[tr] << 16) | (divide[tg] << 8) | divide[tb];

                // Sliding window: add the pixel entering at x+r+1 and remove the one at x-r, so
                // each pixel costs O(1) whatever the radius.
                int i1 = x + r + 1;
                if (i1 > widthMinus1) {
                    i1 = widthMinus1;
                }
                int i2 = x - r;
                if (i2 < 0) {
                    i2 = 0;
                }
                final int rgb1 = input[inIndex + i1];
                final int rgb2 = input[inIndex + i2];

                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                // Masking before the shift keeps a negative difference correct; the sum stays
                // within 0..255*tableSize.
                tr += ((rgb1 & 0xff0000) - (rgb2 & 0xff0000)) >> 16;
                tg += ((rgb1 & 0xff00) - (rgb2 & 0xff00)) >> 8;
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Performs the vertical pass of the separated 1D gaussian blur operation. This algorithm operates on RGBA data is 32 bit int
     * format, and uses linear interpolation between neighbouring pixels to achieve a smoother blur output.
     *
     * @param input
     *            The source input to be blurred
     * @param output
     *            The output for the blurred content
     * @param width
     *            The width of the array of data
     * @param height
     *            the height of the array of data
     * @param radius
     *            the blur radius to use
     */
    private static void blurVerticalPass(final int[] input, final int[] output, final int width, final int height, final float radius) {
        final float f = radius - (int) radius;
        // The two neighbours get weight f and the centre 1, so dividing by 1+2f keeps the
        // brightness; f=0 copies the centre unchanged.
        final float factor = 1 / (1 + 2 * f);
        int inIndex = 0;

        for (int y = 0; y < height; y++) {
            int outIndex = y;
            // The first and last pixel of each row are copied without blurring, because each lacks
            // a neighbour on one side.
            output[outIndex] = input[inIndex];
            outIndex += height;
            for (int x = 1; x < width - 1; x++) {
                final int index = inIndex + x;

                final int rgb1 = input[index - 1];
                final int rgb = input[index];
                final int rgb2 = input[index + 1];

                final int a1 = (rgb1 >> 24) & 0xff;
                final int r1 = (rgb1 >> 16) & 0xff;
                final int g1 = (rgb1 >> 8) & 0xff;
                final int b1 = rgb1 & 0xff;

                final int a = ((rgb >> 24) & 0xff);
                final int r = ((rgb >> 16) & 0xff);
                final int g = ((rgb >> 8) & 0xff);
                final int b = (rgb & 0xff);

                final int a2 = (rgb2 >> 24) & 0xff;
                final int r2 = (rgb2 >> 16) & 0xff;
                final int g2 = (rgb2 >> 8) & 0xff;
                final int b2 = rgb2 & 0xff;

                final int a3 = (int) ((a1 + a2) * f);
                final int r3 = (int) ((r1 + r2) * f);
                final int g3 = (int) ((g1 + g2) * f);
                final int b3 = (int) ((b1 + b2) * f);

                final int a4 = a + a3;
                final int r4 = r + r3;
                final int g4 = g + g3;
                final int b4 = b + b3;

                final int a5 = (int) (a4 * factor);
                final int r5 = (int) (r4 * factor);
                final int g5 = (int) (g4 * factor);
                final int b5 = (int) (b4 * factor);

                // Each channel stays within 0..255 since it is a weighted average, so packing
                // cannot spill into the next channel.
                final int argb = (a5 << 24) | (r5 << 16) | (g5 << 8) | b5;
                output[outIndex] = argb;
                outIndex += height;
            }
            output[outIndex] = input[inIndex + width - 1];
            inIndex += width;
        }
    }

    /**
     * Performs a gaussian bluring of the supplied bitmap.
     *
     * @param bitmap
     *            The bitmap to blur
     * @param radius
     *            The radius of the blur to be performed
     * @param handler
     *            Handler to be notified when done
     */
    private static void blurBitmap(final Bitmap bitmap, final float radius, final Handler handler) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] inPixels = new int[width * height];
        final int[] outPixels = new int[width * height];
        final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);

        // Repeats the box pass ceil(radius) times, which tends toward a Gaussian; cost grows with
        // the radius squared times the pixel count.
        for (int i = 0; i < radius; i++) {
            blurHorizontalPass(inPixels, outPixels, width, height, radius);
            // Width and height are swapped because the previous pass left the data transposed.
            blurHorizontalPass(outPixels, inPixels, height, width, radius);
        }
        blurVerticalPass(inPixels, outPixels, width, height, radius);
        blurVerticalPass(outPixels, inPixels, height, width, radius);
        // The final pass ends in inPixels in the normal row-major layout, which is why inPixels is
        // copied out here.
        output.setPixels(inPixels, 0, width, 0, 0, width, height);

        if (handler != null) {
            // No what code is set; receivers must tell these messages apart by the type of obj.
            Message m = new Message();
            m.obj = output;
            handler.sendMessage(m);
        }

    }

    /**
     * Get access to the private ExecutorService. Used to generate the Executor object if needed.
     *
     * @return the ExecutorService used by the class
     */
    private static ExecutorService getExecutor() {
        if (executor == null) {
            // Created lazily without locking, so the first calls must come from one thread or two
            // pools may be made.
            executor = Executors.newFixedThreadPool(threadMultiplier * Runtime.getRuntime().availableProcessors());
        }
        return executor;
    }


    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
