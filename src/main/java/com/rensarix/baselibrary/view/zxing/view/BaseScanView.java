/*
 * Base scan overlay View that holds candidate result points, a previous set of points and a result
 * bitmap. It draws nothing itself and leaves rendering to subclasses.
 */
package com.rensarix.baselibrary.view.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 扫码取景框的基类：收集解码过程中的可能结果点，子类负责绘制
 */
public class BaseScanView extends View {
    /**
     * A HashSet with initial capacity 5, so adding a duplicate point has no effect.
     */
    protected Collection<ResultPoint> possibleResultPoints = new HashSet<>(5);
    protected Collection<ResultPoint> lastPossibleResultPoints;
    protected Bitmap resultBitmap;

    public BaseScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        Collection<ResultPoint> points = possibleResultPoints;
        // If the collection is null, the point is silently dropped.
        if (points != null) {
            // Locks on the collection itself, so any code that reads it must synchronize on the
            // same object.
            synchronized (points) {
                points.add(point);
            }
        }
    }
}
