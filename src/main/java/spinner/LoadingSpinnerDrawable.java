/*
 * Draws a loading spinner made of twelve capsule-shaped bars arranged in a ring, each with rising
 * opacity. The ring turns in 30-degree steps. A ValueAnimator that repeats forever updates the
 * angle and calls invalidateSelf, and start and stop only drive that animator.
 */
package spinner;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

/**
 * 加载中Drawable
 */
public class LoadingSpinnerDrawable extends Drawable implements Animatable {

    private Paint paint;
    private Path path;
    /**
     * Always a multiple of 30, so the ring jumps one bar position at a time.
     */
    private int angle = 0;  //旋转的角度
    private ValueAnimator animator;

    public LoadingSpinnerDrawable(){
        path = new Path();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
        initAnimator();
    }

    private void initAnimator() {
        // Runs linearly from 30 to 3600 over 10 seconds, roughly one full turn per second before
        // restarting.
        animator = ValueAnimator.ofInt(30, 360 * 10);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // Integer division snaps the value down to a 30-degree step; for example, 95
                // becomes 90.
                angle = 30 * (value/30);
                invalidateSelf();   //重绘
            }
        });
        animator.setDuration(10000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void setColor(int color){
        paint.setColor(color);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width();
        int h = bounds.height();
        canvas.save();
        canvas.rotate(angle, w / 2, h / 2);
        // Bar half-thickness, at least one pixel. For example, a width of 100 gives 5.
        int d = Math.max(1, w / 20);
        for (int i = 0; i < 12; i++) {
            path.reset();
            // Each bar is a capsule from x = w−5d to x = w−d, formed by two end circles of radius
            // d joined by a rectangle 2d tall.
            path.addCircle(w - d, h / 2, d, Path.Direction.CW);
            path.addRect(w - d * 5, h / 2 - d, w - d, h / 2 + d, Path.Direction.CW);
            path.addCircle(w - d * 5, h / 2, d, Path.Direction.CW);
            // Opacity rises from 85 at i=0 to 255; i=11 would give 272, so it is capped.
            paint.setAlpha(Math.min(255, (i + 5) * 17));  //透明度逐渐变化
            // Rotating before each draw places bar i at 30·(i+1) degrees past the current angle.
            canvas.rotate(30, w / 2, h / 2);  //画布旋转
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        if(animator.isRunning()){
            animator.cancel();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the bars are drawn with partial alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
