/*
 * Animates a round copy of a product image flying from a start point into a cart view, drawn over
 * the whole activity window. Each animate method builds a temporary view and adds it to the
 * window's decor view. It then builds a Path in window coordinates that ends at the cart and
 * drives a ValueAnimator over the path's length. On each frame the view is moved to the point at
 * that distance and shrunk. When the animation ends the view is removed and the one shared
 * listener, if set, is told. The fly method follows a quadratic curve through a control point; the
 * drop method rises straight up and then runs straight to the cart.
 */
package app.goods.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.sollario.mall.base.widget.CircleImageView;

public class CartAnimator {

    /**
     * Single listener shared by both animations and by every call; setListener replaces it, and
     * while it is null an ending animation notifies no one.
     */
    private CartAnimationListener listener;

    /**
     * 抛物线轨迹动画
     */
    public void animateFlyToCart(Activity activity, View cartView, Drawable drawable, int[] controlLocation, int[] startLocation) {
        // Returns without adding anything when there is nothing to draw or no cart to aim at;
        // startLocation and controlLocation are not checked and must each hold at least an x and a
        // y.
        if (drawable == null || cartView == null) return;

        CircleImageView circleImageView = new CircleImageView(activity);
        // Fixed 60 by 60 pixel size whatever the drawable's own size, unlike the drop animation,
        // which uses the drawable's intrinsic size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(60, 60);
        circleImageView.setLayoutParams(params);
        circleImageView.setImageDrawable(drawable);
        circleImageView.setFillColorResource(2131034300);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Adding to the decor view lets the image pass over every other view in the window;
        // onAnimationEnd removes it again.
        decorView.addView(circleImageView);

        int[] cartPos = new int[2];
        cartView.getLocationInWindow(cartPos);
        // The target x is the cart's horizontal centre using integer halving, so a width of 101
        // adds 50; the target y stays at the cart's top edge.
        cartPos[0] += cartView.getWidth() / 2;
        cartPos[1] = cartPos[1];

        Path path = new Path();
        path.moveTo(startLocation[0], startLocation[1]);
        // A quadratic Bezier leaves the start heading toward the control point and bends into the
        // cart, so the control point sets the height and shape of the arc.
        path.quadTo(controlLocation[0], controlLocation[1], cartPos[0], cartPos[1]);

        PathMeasure pathMeasure = new PathMeasure(path, false);
        // The animator runs over distance along the path rather than plain progress, so getPosTan
        // can turn each value straight into a point; with the linear interpolator the image moves
        // at constant speed for 600 ms.
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // fraction runs from 0 at the start to 1 at the cart and drives the shrinking
                // below.
                float fraction = value / pathMeasure.getLength();
                float[] point = new float[2];
                pathMeasure.getPosTan(value, point, null);
                // The path point is used directly as the translation, so the view's top-left
                // corner follows the path in the window coordinates that getLocationInWindow gave.
                circleImageView.setTranslationX(point[0]);
                circleImageView.setTranslationY(point[1]);
                // Scale goes from 1.5 at the start, through 1.0 halfway, to 0.5 on arrival.
                circleImageView.setScaleX(1 - fraction + 0.5f);
                circleImageView.setScaleY(1 - fraction + 0.5f);
            }
        });
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The temporary view is removed before the listener runs, so the listener sees the
                // window without it.
                decorView.removeView(circleImageView);
                if (listener != null) {
                    listener.onCartAnimationFinish();
                }
            }
        });
    }

    /**
     * 先上移再移入购物车的折线轨迹动画
     */
    public void animateDropToCart(Activity activity, View cartView, Drawable drawable, int[] startLocation) {
        // Same guard as the fly animation; startLocation must hold an x and a y.
        if (drawable == null || cartView == null) return;

        CircleImageView logo = new CircleImageView(activity);
        // Sized to the drawable's intrinsic width and height, so the image starts at its natural
        // size; the later offsets use the same height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        logo.setLayoutParams(params);
        logo.setImageDrawable(drawable);
        logo.setFillColorResource(2131034300);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(logo);

        int[] cartPosition = new int[2];
        cartView.getLocationInWindow(cartPosition);
        // Lifts the end point above the cart's top by a bit under half the drawable height; the
        // compound assignment truncates the double result to int, e.g. top 500 and height 100 give
        // 500 - 45.45, stored as 454.
        cartPosition[1] -= drawable.getIntrinsicHeight() / 2.2;

        Path path = new Path();
        path.moveTo(startLocation[0], startLocation[1]);
        // The first segment rises straight up by one drawable height. The second goes diagonally
        // to the horizontal centre of the cart.
        path.lineTo(startLocation[0], startLocation[1] - drawable.getIntrinsicHeight());
        path.lineTo(cartPosition[0] + cartView.getWidth() / 2, cartPosition[1]);

        PathMeasure pathMeasure = new PathMeasure(path, false);
        ValueAnimator animator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        // Longer 1100 ms run with an accelerating interpolator, so the image starts slowly on the
        // rise and speeds up as it reaches the cart.
        animator.setDuration(1100);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float fraction = value / pathMeasure.getLength();
                float[] point = new float[2];
                pathMeasure.getPosTan(value, point, null);
                logo.setTranslationX(point[0]);
                logo.setTranslationY(point[1]);
                // Scale goes from 1.18 at the start to 0.18 on arrival and passes 1.0 once 18% of
                // the path length is covered.
                logo.setScaleX(1 - fraction + 0.18f);
                logo.setScaleY(1 - fraction + 0.18f);
            }
        });
        animator.start();

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // As in the fly animation, the view is removed before the listener is told.
                decorView.removeView(logo);
                if (listener != null) {
                    listener.onCartAnimationFinish();
                }
            }
        });
    }

    /**
     * Also applies to animations already running, because their end handlers read this field only
     * when they finish.
     */
    public void setListener(CartAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * Called once for each finished animation of either kind; it carries no data, so the callback
     * alone does not tell which animation ended.
     */
    public interface CartAnimationListener {
        void onCartAnimationFinish();
    }
}
