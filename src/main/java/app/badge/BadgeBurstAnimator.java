/*
 * Plays a half-second burst effect: a bitmap is cut into a grid of colored circles placed around a
 * center point, and on each frame every circle jitters randomly and shrinks toward zero. The
 * animator runs a value from 0 to 1 and, on each update, invalidates the badge view so it redraws;
 * draw paints all particles onto the canvas it is given. If the view is gone or no longer shown,
 * the animation cancels itself. When the animation ends, the view is reset. The view is held
 * weakly so a running animation does not keep it alive.
 */
package app.badge;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.sollario.mall.base.widget.badgeview.QBadgeView;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BadgeBurstAnimator extends ValueAnimator {

    /**
     * Weak reference, so get() may return null on any frame once the view has been collected.
     */
    private WeakReference<QBadgeView> badgeView;
    /**
     * Indexed [row][column], as built by createParticles.
     */
    private Particle[][] particles;

    public BadgeBurstAnimator(Bitmap bitmap, PointF center, QBadgeView dragView) {
        BadgeBurstAnimator.this.badgeView = new WeakReference<>(dragView);
        // The animated value runs from 0 to 1 over 500 ms, and drawStep uses it as the fraction by
        // which each circle has shrunk.
        setFloatValues(0, 1);
        setDuration(500);

        // createParticles recycles the bitmap, so the caller must not use that bitmap after
        // constructing this animator.
        particles = createParticles(bitmap, center);
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView view = BadgeBurstAnimator.this.badgeView.get();

                if (view != null && view.isShown()) {
                    view.invalidate();
                } else {
                    // Cancelling a running ValueAnimator also delivers onAnimationEnd, so reset
                    // still runs if the view is still reachable.
                    BadgeBurstAnimator.this.cancel();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView view = BadgeBurstAnimator.this.badgeView.get();

                if (view != null) {
                    view.reset();
                }
            }
        });
    }

    private class Particle {
        int color;
        float posX;
        float posY;
        float size;
        /**
         * Exclusive bound passed to Random.nextInt, so it must be positive or nextInt throws.
         */
        int range;

        Paint paint;
        Random random;

        public Particle() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        // Jitters the particle randomly and shrinks it as the animation progresses
        public void drawStep(float value, Canvas canvas) {
            paint.setColor(color);

            final float moveValue = 0.1f;
            // Offsets accumulate each frame. With range 60, nextInt gives 0..59, which is scaled
            // by 0.1 and by a factor in [-0.5, 0.5), so the step is at most about ±3 px.
            posX += random.nextInt(range) * moveValue * (random.nextFloat() - 0.5f);
            posY += random.nextInt(range) * moveValue * (random.nextFloat() - 0.5f);
            // The radius shrinks linearly: with size 10, a value of 0.5 gives radius 5, and a
            // value of 1 gives 0.
            canvas.drawCircle(posX, posY, size - value * size, paint);
        }
    }

    public void draw(Canvas canvas) {
        for (int y = 0; y < particles.length; y++) {
            for (int x = 0; x < particles[y].length; x++) {
                // The boxed animated value is read again for every particle and converted to float
                // through its string form.
                particles[y][x].drawStep(Float.parseFloat(getAnimatedValue().toString()), canvas);
            }
        }
    }

    // Splits the bitmap into a grid of particles centered on the given point; recycles the bitmap
    private Particle[][] createParticles(Bitmap bitmap, PointF center) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Cell size is one sixth of the shorter side. A 60x30 bitmap gives ds 5 and a grid of 6
        // rows by 12 columns.
        float ds = Math.min(w, h) / 6f;
        // Shifts the grid so the bitmap's middle lands on center.
        float moveX = center.x - bitmap.getWidth() / 2f;
        float moveY = center.y - bitmap.getHeight() / 2f;

        Particle[][] particles = new Particle[(int) (h / ds)][(int) (w / ds)];

        for (int y = 0; y < particles.length; y++) {
            for (int x = 0; x < particles[y].length; x++) {
                Particle p = new Particle();
                float bx = x * ds;
                float by = y * ds;
                // Each cell takes the color of its top-left pixel. Since x < w/ds, bx stays below
                // w, and likewise by below h.
                p.color = bitmap.getPixel((int) bx, (int) by);
                p.posX = bx + moveX;
                p.posY = by + moveY;
                p.size = ds;
                // Jitter range is the longer side of the bitmap.
                p.range = Math.max(w, h);

                particles[y][x] = p;
            }
        }
        // Recycled only after all pixels have been sampled. Later frames use only the particle
        // fields.
        bitmap.recycle();
        return particles;
    }
}
