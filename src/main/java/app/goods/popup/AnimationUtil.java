/*
 * Provides two separate fade effects. startFadeAnimation runs a ValueAnimator from startAlpha to
 * endAlpha and hands each value to a ProgressListener, which applies the alpha itself. toggleFade
 * fades a View in or out with an AlphaAnimation and posts a delayed Handler message with what 257
 * to take the next step. That message either hides the view or runs toggleFade again, so with no
 * callback, or while the callback reports blocked, the view keeps alternating until
 * cancelPendingHide removes the message.
 */
package app.goods.popup;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class AnimationUtil {
    private Handler handler;
    private ValueAnimator animator;
    private ProgressListener progressListener;
    private FadeEndListener fadeEndListener;
    private Interpolator interpolator = new LinearInterpolator();

    private boolean keepVisible = true;//显示时，如果UI为非可见状态，是否强制将状态调整为可见
    /**
     * Defaults give a 300 ms fade from 0 to 0.5; setAnimationParams replaces all three before the
     * next startFadeAnimation.
     */
    private long duration = 300;
    private float startAlpha = 0.0f;
    private float endAlpha = 0.5f;

    /**
     * 动画进度改变回调
     */
    public interface ProgressListener{
        void onAlphaChanged(float progress);
    }

    /**
     * 延时隐藏回调
     */
    public interface AnimationCallback{
        //动画延时隐藏前调用，可使用blocked来控制动画是否可执行
        boolean isBlocked();
    }

    /**
     * 渐变结束回调
     */
    public interface FadeEndListener {
        /**
         * 动画结束回调
         */
        void onFadeEnd(Animator animation);
    }

    public AnimationUtil() {
        interpolator = new LinearInterpolator();
    }

    public void setAlphaListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }

    public void setKeepVisible(boolean keepVisible) {
        this.keepVisible = keepVisible;
    }

    public void setAnimationParams(float fromValue,float toValue,long duration){
        this.startAlpha = fromValue;
        this.endAlpha = toValue;
        this.duration = duration;
    }

    /**
     * 开启渐变动画
     *
     */
    public void startFadeAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel, so cancelling the old animator does not reach
            // fadeEndListener through its end callback.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        animator = ValueAnimator.ofFloat(startAlpha, endAlpha);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressListener == null) {
                    return;
                }
                // Linear interpolation: with the defaults, halfway through (150 ms) this is 0.25.
                float curAlpha = (float)animation.getAnimatedValue();
                progressListener.onAlphaChanged(curAlpha);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeEndListener == null) {
                    return;
                }
                fadeEndListener.onFadeEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * 取消等待隐藏
     */
    public void cancelPendingHide(){
        if(handler != null){
            // Dropping the handler means the next toggleFade builds a new one around that call's
            // target and values.
            handler.removeMessages(257);
            handler = null;
        }
    }

    /**
     * 切换View的渐变显示隐藏
     * @param target 目标控件
     * @param showDelay 显示延迟时长，单位：毫秒
     * @param hideDelay 隐藏延迟时长，单位：毫秒
     * @param duration 变更动画时长，单位：毫秒
     */
    public void toggleFade(final View target,final int showDelay,final int hideDelay,final int duration, final AnimationCallback callback){
        if(target == null){
            return;
        }

        // The Handler is made once, on the calling thread's Looper, and its handleMessage keeps
        // the target, delays, duration and callback of that first call; later calls reuse them
        // whenever a message fires.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 257) {
                        // true means the callback was not blocked when the message was posted, so
                        // the view is hidden at once with no fade; false or null (no callback, or
                        // the message from the fade-out branch) calls toggleFade again, which
                        // fades the other way.
                        if (msg.obj != null && msg.obj instanceof Boolean && (boolean) msg.obj) {
                            target.setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(target, View.GONE);
                        }else{
                            toggleFade(target,showDelay,hideDelay,duration,callback);
                        }
                    }
                }
            };
        }
        // Only one step stays pending at a time.
        handler.removeMessages(257);
        AlphaAnimation animation = null;
        // A visible view fades out and is set GONE when the animation ends.
        if (target.getVisibility() == View.VISIBLE) {
            animation = new AlphaAnimation(1,0);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(target, View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // With hideDelay 2000 and duration 300, the next toggle runs 2300 ms from now, finds
            // the view GONE and fades it back in.
            handler.sendEmptyMessageDelayed(257, hideDelay + duration);
        } else {
            Message msg = new Message();
            msg.what = 257;
            if(callback != null){
                // Blocked state is read now, when the message is posted, not when it fires; with
                // no callback obj stays null.
                msg.obj = !callback.isBlocked();
            }
            if(keepVisible) {
                // A GONE or INVISIBLE target is made VISIBLE, so the fade-in shows it.
                if (View.VISIBLE != target.getVisibility()) {
                    target.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(target, View.VISIBLE);
                }
            }else{
                if (target.getVisibility() == View.VISIBLE) {
                    target.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(target, View.GONE);
                }
            }
            // Fades from transparent to opaque; when keepVisible is set, the view has already been
            // made visible above.
            animation = new AlphaAnimation(0,1);
            // With showDelay 3000 and duration 300, the follow-up step runs 3300 ms from now.
            handler.sendMessageDelayed(msg, showDelay + duration);
        }

        // Both directions use the same duration.
        animation.setDuration(duration);
        target.startAnimation(animation);
    }
}
