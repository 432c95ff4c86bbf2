/*
 * Draws its bitmap scaled and cropped to fill the view. The bitmap is first scaled to the view
 * width. If the result is too tall, the bottom is cut off. If it is too short, it is scaled
 * further to the view height and the sides are cropped, centered. setImageBitmap and any size
 * change seen in onMeasure set needsClip. onDraw rebuilds the cropped copy through clipBitmap when
 * that flag is set or the cached copy is gone, then draws it, through the zoom matrix from
 * setScale when one exists.
 */
package com.sollario.mall.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {
    private Context context; 
    private Bitmap sourceBitmap;
    private int bitmapWidth, bitmapHeight;
    private int viewWidth, viewHeight, windowTop;
    private Matrix imageMatrix, tempMatrix;
    private Matrix scaleMatrix;

    /**
     * Set whenever the source bitmap or the view size changes; cleared once clipBitmap has rebuilt
     * clippedBitmap.
     */
    private boolean needsClip;
    private Bitmap clippedBitmap;

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void clipBitmap() {
        if (needsClip) {
            if (clippedBitmap != null) {
                // The old copy is recycled only when it is a separate bitmap, because
                // Bitmap.createBitmap may return the source object itself, and the source must
                // stay usable.
                if (clippedBitmap != sourceBitmap && !clippedBitmap.isRecycled())
                    clippedBitmap.recycle();
                clippedBitmap = null;
            }

            scaleMatrix = new Matrix(); // 缩放到ImageView宽度的矩阵
            if (viewWidth <= 0) { // 避免viewWidth被赋值前调用到此处
                viewWidth = getMeasuredWidth();
                viewHeight = getMeasuredHeight();
            }
            // Example: a 1000x500 bitmap in a 500x400 view scales by 0.5 to 500x250. That is
            // shorter than the view, so the second branch scales by 1.6 to 800x400 and crops 150
            // pixels from each side, leaving 500x400.
            float imageScale = viewWidth / (float) bitmapWidth;
            scaleMatrix.postScale(imageScale, imageScale);
            clippedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, bitmapWidth, bitmapHeight, scaleMatrix, true);
            // 被缩放后的宽高
            int scaleBitmapWidth = clippedBitmap.getWidth();
            int scaleBitmapHeight = clippedBitmap.getHeight();

            if (viewHeight < scaleBitmapHeight) { // viewHeight小于scaleBitmapHeight才需要裁剪
                // Inside this branch clipHeight is always viewHeight, and the crop keeps the top
                // of the image.
                int clipHeight = viewHeight <= scaleBitmapHeight ? viewHeight : scaleBitmapHeight;
                int clipWidth = viewWidth > scaleBitmapWidth ? viewWidth : scaleBitmapWidth;
                clippedBitmap = Bitmap.createBitmap(clippedBitmap, 0, 0, clipWidth, clipHeight);
            } else if (viewHeight > scaleBitmapHeight) { // 如果高度不能填满view，则再放大
                float newScale = viewHeight / (float) scaleBitmapHeight;
                scaleMatrix = new Matrix();
                scaleMatrix.postScale(newScale, newScale);
                clippedBitmap = Bitmap.createBitmap(clippedBitmap, 0, 0, scaleBitmapWidth, scaleBitmapHeight, scaleMatrix,
                        true);
                scaleBitmapWidth = clippedBitmap.getWidth();
                scaleBitmapHeight = clippedBitmap.getHeight();
                // scaleBitmapWidth大于viewWidth才需要裁剪，居中裁剪
                if (scaleBitmapWidth > viewWidth) {
                    int halfDifference = (scaleBitmapWidth - viewWidth) / 2;
                    if (halfDifference > 0) {
                        clippedBitmap = Bitmap.createBitmap(clippedBitmap, halfDifference, 0, viewWidth, scaleBitmapHeight);
                    }
                }
            }
            // Cleared even when neither branch ran (scaled height exactly equals viewHeight), in
            // which case the width-scaled copy is drawn as is.
            needsClip = false;
        }
    }

    public void initContext(Context context) {
        if (isInEditMode())
            return;
        this.context = context;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setImageBitmap has supplied a usable bitmap of nonzero size;
        // super.onDraw is never called, so the ImageView's own drawable drawing is bypassed.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || bitmapWidth == 0 || bitmapHeight == 0)
            return;
        if (clippedBitmap == null || clippedBitmap.isRecycled()) {
            needsClip = true;
        }

        // Bitmap filtering and anti-aliasing smooth the scaled drawing when imageMatrix zooms the
        // crop.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();
        clipBitmap();
        if (imageMatrix != null) {
            canvas.drawBitmap(clippedBitmap, imageMatrix, null);
        } else {
            canvas.drawBitmap(clippedBitmap, 0, 0, null);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Only a changed measured size forces a new crop; repeated measures at the same size reuse
        // clippedBitmap.
        if (newWidth != viewWidth || newHeight != viewHeight)
            needsClip = true;
        viewWidth = newWidth;
        viewHeight = newHeight;
        int[] location = new int[2];
        // The view's top position in the window is kept in windowTop.
        getLocationInWindow(location);
        windowTop = location[1];
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is still passed to ImageView, but the previous source and crop
        // are kept and drawn.
        super.setImageBitmap(bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
            sourceBitmap = bitmap;
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
            // 图片重置了，需要重新裁剪，设置属性
            needsClip = true;
        }
    }

    /**
     * Scratch array reused by setScale to read the candidate matrix's values.
     */
    float[] matrixValues = new float[9];
    private float maxScale = 1.3f;

    /**
     * Zooms relative to the current matrix around the view center. The candidate is kept only if
     * its x scale stays between 1 and maxScale; otherwise the call does nothing. Example: a
     * current 1.2 times 1.1 gives 1.32, which is above 1.3, so it is rejected. A scale of 0 drops
     * the matrix, so the crop draws unzoomed.
     */
    public void setScale(float scale) {
        if (tempMatrix == null) {
            tempMatrix = new Matrix();
        }
        if (imageMatrix == null) {
            imageMatrix = new Matrix();
        }
        tempMatrix.set(imageMatrix);
        if (scale != 0) {
            tempMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
            tempMatrix.getValues(matrixValues);
            if (matrixValues[0] > maxScale || matrixValues[0] < 1)
                return;
            imageMatrix.set(tempMatrix);
        } else {
            imageMatrix = null;
        }
        invalidate();
    }


}
