/*
 * Draws the scanner overlay on top of the camera preview. Each onDraw takes the framing rectangle
 * from CameraManager, dims everything outside it, and then either shows the inherited resultBitmap
 * or draws the scan decoration: in state 1 a bitmap line swept down the frame by a repeating
 * ValueAnimator, in state 2 a bitmap rotated 30 degrees per draw. It also draws corner brackets
 * and the inherited candidate result points. The animator needs the frame height, so a start
 * requested before the first onDraw only sets scanPending, and onDraw retries the start once
 * frameRect is known.
 */
package com.sollario.mall.base.widget.zxing;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.google.zxing.ResultPoint;
import com.rensarix.baselibrary.view.zxing.view.BaseScanView;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import app.camera.CameraManager;

/**
 * 自定义扫描控件
 */
public final class ViewfinderView extends BaseScanView {
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
    private static final int[] SCANNER_OFFSETS = {-192, -128, -64, 0, 64, 128, 192};
    private int scanStartDelay = 0;
    /**
     * 1 draws the sweeping line and 2 the rotating bitmap; any other value draws neither, leaving
     * only the corners and the points.
     */
    private int scanState = 1;

    private final Paint paint;
    private final int maskColor;
    private final int frameColor;
    private final int gridColor;
    private final int scanLineColor;
    private final int cornerColor;
    /**
     * Used as both corner radii for every corner bar except one.
     */
    final float cornerRadius = 10;
    /**
     * Recomputed on each draw as the frame edges pushed 10 px outward, so the brackets sit just
     * outside the frame.
     */
    float cornerLeft = 0, cornerTop = 0, cornerRight = 0, cornerBottom = 0;
    private final int pointColor;

    private ValueAnimator scanAnimator;
    /**
     * True while a start is waiting for frameRect; the first animation update clears it.
     */
    private boolean scanPending = false;

    /**
     * Offset of the scan line in pixels below frameRect.top, running from 0 to the frame height.
     */
    private float scanLineY;


    /**
     * The new state shows at the next redraw; the line animator keeps running whatever the state.
     */
    public void setState(int state) {
        this.scanState = state;
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(2131034417);
        frameColor = resources.getColor(2131034373);
        cornerColor = resources.getColor(2131034414);
        gridColor = resources.getColor(2131034415);
        scanLineColor = resources.getColor(2131034416);
        pointColor = resources.getColor(2131034353);
        pointCount = 0;
        // Created here so the point drawing in onDraw starts with an empty set.
        possibleResultPoints = new HashSet<>(5);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setColor(scanLineColor);
        // frameRect is still null during construction, so this only marks the start as pending.
        startScanAnimation();
    }

    private Rect frameRect = null;
    private int pointCount = 0;
    private final Paint bitmapPaint;

    /**
     * Restarts a running animator from 0 when no start is pending; otherwise it builds a new one
     * over 0..frame height. The height is captured when the animator is built, so a later change
     * in frame size is not picked up by a running animator.
     */
    public void startScanAnimation() {
        if (frameRect == null) {
            scanPending = true;
            return;
        }
        if (scanAnimator != null && scanAnimator.isRunning() && !scanPending) {
            scanAnimator.cancel();
            scanAnimator.start();
        } else {
            // Linear over 3500 ms: for a 700 px frame the line moves 0.2 px per ms and is at 350
            // px after 1750 ms.
            scanAnimator = ValueAnimator.ofFloat(0, frameRect.height()).setDuration(3500);
            scanAnimator.setInterpolator(new LinearInterpolator());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scanLineY = (float) animation.getAnimatedValue();
                    scanPending = false;
                    // Only the frame area is invalidated, and postInvalidate may be called off the
                    // UI thread.
                    postInvalidate(frameRect.left, frameRect.top, frameRect.right, frameRect.bottom);
                }
            });
            scanAnimator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the animator that onDetachedFromWindow cancelled.
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the update listener from posting invalidates for a detached view.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Advanced by 30 on every state-2 draw and reset once it passes 360, so it cycles 30, 60, ...,
     * 360, 390, then 30 again.
     */
    int rotateAngle;

    @Override
    public void onDraw(Canvas canvas) {
        if (CameraManager.get() != null) {
            // If CameraManager.get() returns null, the frameRect from the previous draw is kept.
            frameRect = CameraManager.get().getFramingRect(getWidth(), getHeight());
        }
        // Nothing is drawn until a frame rectangle is known.
        if (frameRect == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The four rectangles cover the areas above, left of, right of and below the frame; the +1
        // offsets keep the mask off the frame's right column and bottom row.
        paint.setColor(resultBitmap != null ? frameColor : maskColor);
        canvas.drawRect(0, 0, width, frameRect.top, paint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom + 1, paint);
        canvas.drawRect(frameRect.right + 1, frameRect.top, width, frameRect.bottom + 1, paint);
        canvas.drawRect(0, frameRect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(255);
            // Drawn at its own size, anchored at the frame's top-left corner.
            canvas.drawBitmap(resultBitmap, frameRect.left, frameRect.top, paint);
        } else {
            if (this.scanState == 1){
                Rect rect = new Rect();
                rect.left = frameRect.left;
                rect.right = frameRect.right;
                // An 18 px band spanning the frame width; with scanLineY 100 and frame top 200 it
                // covers 300..318, and the bitmap is stretched into it.
                rect.top = (int) (this.scanLineY + frameRect.top);
                rect.bottom = rect.top + 18;
                Bitmap bm = ((BitmapDrawable) getResources().getDrawable(2131165743)).getBitmap();
                canvas.drawBitmap(bm, null, rect, bitmapPaint);
            }else if (this.scanState == 2){
                if (rotateAngle > 360) {
                    rotateAngle = 0;
                }
                rotateAngle += 30;
                Matrix matrix = new Matrix();
                Bitmap bm = ((BitmapDrawable) getResources().getDrawable(2131165485)).getBitmap();
                // Centres the bitmap in the frame: with left 100, width 600 and an 80 px bitmap,
                // pointx = 100 + 300 - 40 = 360.
                int pointx = frameRect.left + frameRect.width()/2 - bm.getWidth()/2;
                int pointy = frameRect.top + frameRect.height()/2 - bm.getHeight()/2;
                // Rotating about the bitmap's own centre before translating makes it spin in
                // place.
                matrix.setRotate(rotateAngle, bm.getWidth() / 2, bm.getHeight() / 2);
                matrix.postTranslate(pointx, pointy);
                canvas.drawBitmap(bm, matrix, bitmapPaint);

            }


            // 四个边角
            paint.setColor(cornerColor);
            paint.setStyle(Paint.Style.FILL);
            // cornerWidth is the bar thickness and cornerHeight how far each arm reaches past the
            // anchor corner.
            int cornerWidth = getResources().getDimensionPixelSize(2131100103);
            int cornerHeight = getResources().getDimensionPixelSize(2131100104);
            cornerLeft = frameRect.left - 10;
            cornerTop = frameRect.top - 10;
            cornerRight = frameRect.right + 10;
            cornerBottom = frameRect.bottom + 10;

            // Each corner is two bars drawn outside the anchor lines, one horizontal and one
            // vertical: these two are top-left, then top-right, bottom-right and bottom-left
            // follow in pairs.
            canvas.drawRoundRect(new RectF(cornerLeft - cornerWidth, cornerTop - cornerWidth, cornerLeft + cornerHeight, cornerTop), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerLeft - cornerWidth, cornerTop - cornerWidth, cornerLeft, cornerTop + cornerHeight), cornerRadius, cornerRadius / 2, paint);
            canvas.drawRoundRect(new RectF(cornerRight - cornerHeight, cornerTop - cornerWidth, cornerRight + cornerWidth, cornerTop), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerRight, cornerTop - cornerWidth, cornerRight + cornerWidth, cornerTop + cornerHeight), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerRight, cornerBottom - cornerHeight, cornerRight + cornerWidth, cornerBottom + cornerWidth), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerRight - cornerHeight, cornerBottom, cornerRight + cornerWidth, cornerBottom + cornerWidth), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerLeft - cornerWidth, cornerBottom, cornerLeft + cornerHeight, cornerBottom + cornerWidth), cornerRadius, cornerRadius, paint);
            canvas.drawRoundRect(new RectF(cornerLeft - cornerWidth, cornerBottom - cornerHeight, cornerLeft, cornerBottom + cornerWidth), cornerRadius, cornerRadius, paint);

            Collection<ResultPoint> currentPossible = this.possibleResultPoints;
            if (currentPossible != null) {
                // Both collections are wrapped views over the same inherited sets.
                currentPossible = Collections.synchronizedCollection(this.possibleResultPoints);
            }

            Collection<ResultPoint> currentLast = this.lastPossibleResultPoints;
            if (currentLast != null) {
                currentLast = Collections.synchronizedCollection(this.lastPossibleResultPoints);
            }
            //显示识别到点的地方
            if (currentPossible.isEmpty()) {
                // With no new points this frame, the faded points are cleared so they vanish on
                // the next draw.
                this.lastPossibleResultPoints = null;
            } else {
                // Swaps in an empty set for incoming points and keeps this batch as the last
                // points. They are drawn now as 6 px dots at full alpha, and on the next draw as 3
                // px dots at half alpha.
                this.possibleResultPoints = new HashSet(5);
                this.lastPossibleResultPoints = currentPossible;
                this.paint.setAlpha(255);
                this.paint.setColor(pointColor);
                try {
                    for (ResultPoint point : currentPossible) {
                        // Point coordinates are relative to the frame, so they are offset by its
                        // top-left corner.
                        canvas.drawCircle(frameRect.left + point.getX(), frameRect.top + point.getY(), 6.0F, this.paint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The batch kept from the previous draw.
            if (currentLast != null) {
                this.paint.setColor(pointColor);
                this.paint.setAlpha(127);

                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameRect.left + point.getX(), frameRect.top + point.getY(), 3.0F, this.paint);
                }
            }
            // frameRect is set by now, so a start requested earlier can go ahead.
            if (scanPending) {
                startScanAnimation();
            }
        }
    }
}
