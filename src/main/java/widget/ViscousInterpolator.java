/*
 * Maps animation progress from 0 to 1 onto an ease-out curve that rises quickly and then settles
 * exponentially, scaled so that it ends at 1.
 */
package widget;

import android.view.animation.Interpolator;

public class ViscousInterpolator implements Interpolator {
    private static final float scale;
    private static final float offset;

    public ViscousInterpolator() {
    }

    private static float viscousFluid(float x) {
        x *= 8.0F;
        if(x < 1.0F) {
            x -= 1.0F - (float)Math.exp((double)(-x));
        } else {
            // Equals exp(-1), the value the first branch reaches at x = 1, so the two pieces join.
            float start = 0.36787945F;
            x = 1.0F - (float)Math.exp((double)(1.0F - x));
            x = start + x * (1.0F - start);
        }

        return x;
    }

    public float getInterpolation(float input) {
        float interpolated = scale * viscousFluid(input);
        if(interpolated > 0.0F) {
            interpolated += offset;
        }

        return interpolated;
    }

    static {
        // viscousFluid(1) is about 0.9994, so scale maps input 1 to 1, and offset adds back any
        // float rounding left over.
        scale = 1.0F / viscousFluid(1.0F);
        offset = 1.0F - scale * viscousFluid(1.0F);
    }
}
