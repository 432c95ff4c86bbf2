/*
 * Cycles a list of text lines through a TextSwitcher, one line at a time, sliding each new line in
 * vertically. Callers pass up to two strings to setTextStrings. After the next layout pass,
 * showText breaks them into chunks that fit the measured width, using splitText and the shared
 * text paint. startScroll then shows the first chunk and posts scrollRunnable, which advances
 * index every delayTime ms until stopScroll. The two ScrollAnimation instances are built once in
 * init; clearAnimations detaches them and applyDefaultAnimations reattaches them, so a first or
 * lone line appears without motion.
 */
package com.sollario.mall.movie.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.base.utils.TextViewUtils;
import com.sollario.mall.base.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import app.location.service.DensityUtils;

/**
 * 上下滚动的textview
 */

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    public static String TAG = "AutoScrollTextView";
    /**
     * Position in texts of the line on screen; scrollRunnable advances it and click callbacks
     * report it.
     */
    private int index = 0;
    /**
     * Pause in milliseconds between lines; the 800 ms slide runs inside this interval.
     */
    private int delayTime = 2000;
    private List<String> texts;
    private ScrollAnimation inAnimation;
    private ScrollAnimation outAnimation;
    private Handler handler;
    private Runnable scrollRunnable;
    private OnTextClickListener clickListener;
    /** Tells clickListener which line was tapped; set on each line view, in makeView or by setClickLisener. */
    private final View.OnClickListener textClick = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (clickListener != null)
                clickListener.onTextClick(index);
        }
    };
    private int textSize = 13;
    private int textColor = Color.WHITE;
    /**
     * True between startScroll and stopScroll. When it is false, scrollRunnable exits without
     * rescheduling, and a pending setTextStrings layout callback does not restart scrolling.
     */
    private boolean scrolling;
    private Context context;
    TextPaint textPaint;

    public interface OnTextClickListener {
        void onTextClick(int index);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollTextView, 0, 0);
        // Styled attribute index 1 gives the text size in pixels, defaulting to 13dp converted
        // through DensityUtils; index 0 gives the color, defaulting to white.
        textSize = typedArray.getDimensionPixelSize(1, (int) DensityUtils.dpToPx(this.context, 13.0F));
        textColor = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();
        // init must run after context, textSize and textColor are set, because setFactory
        // immediately calls makeView, which reads all three.
        init();
    }

    private void init() {

        Logger.i(TAG, "init  :textSize  " + textSize);
        // Setting the factory makes the switcher create its two TextViews now, so getPaint below
        // finds child 0.
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
        handler = new Handler();
        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                // The increment comes before the checks, so index moves even on a run that returns
                // early; startScroll resets it to 0.
                index++;
                if (ListUtils.isEmpty(texts) || !scrolling)
                    return;
                // Wraps to the start, e.g. with three lines index goes 1, 2, 0, 1.
                if (index >= texts.size())
                    index = 0;
                setText(texts.get(index));
                // Animations are restored on each cycle because startScroll cleared them for the
                // first line.
                if (texts.size() > 1) {
                    applyDefaultAnimations();
                    handler.postDelayed(scrollRunnable, delayTime);
                } else {
                    //不滚动
                    index = 0;
                    // A single line needs no cycling, so the loop ends here instead of reposting
                    // itself.
                    stopScroll();
                }
            }
        };
        getPaint();
    }

    /**
     * Lazily caches the first child's TextPaint, or a fresh one if no child exists, set to
     * textSize in pixels, so splitText measures with the size the TextViews draw with.
     */
    private Paint getPaint() {
        if (textPaint == null) {
            TextView textView = (TextView) getChildAt(0);
            if (textView != null) {
                textPaint = textView.getPaint();
            } else {
                textPaint = new TextPaint();
            }
            textPaint.setTextSize(textSize);
        }
        return textPaint;
    }

    private void clearAnimations() {
        setInAnimation(null);
        setOutAnimation(null);
    }

    private ScrollAnimation createAnimation(boolean isIn, boolean isForward) {
        ScrollAnimation animation = new ScrollAnimation(isIn, isForward);
        animation.setDuration(800);
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Rebuilds texts from scratch and skips empty strings, so each call replaces what scrolled
     * before; with a width of 0 (not yet measured) every string stays whole.
     */
    private void showText(String... showTexts) {
        Logger.i(TAG, "showTextString  : getMeasuredWidth()  " + getMeasuredWidth());
        texts = new ArrayList<>();
        int maxWidth = getMeasuredWidth();
        for (String showText : showTexts) {
            if (StringUtils.isEmpty(showText))
                continue;
            List<String> itemList = splitText(maxWidth, showText);
            if (!ListUtils.isEmpty(itemList))
                texts.addAll(itemList);
        }
    }

    /**
     * Walks the string char by char, adding measured widths to an int (each addition is
     * truncated), and cuts a chunk whenever the sum passes maxWidth. With maxWidth 30 and every
     * char 10px, "abcde" overflows at i=3 (sum 40) and adds substring(0,3) = "abc". It then
     * restarts at index 3 with the sum set to that char's width, and at the last char adds
     * substring(3) = "de".
     * Returns null for an empty string and a one-element list when maxWidth is not positive.
     */
    private List<String> splitText(int maxWidth, String text) {
        if (StringUtils.isEmpty(text))
            return null;
        List<String> datas = new ArrayList<>();
        if (maxWidth <= 0) {
            datas.add(text);
            return datas;
        }

        int itemWidth = 0;
        int startIndex = 0;
        for (int i = 0; i < text.length(); i++) {
            char item = text.charAt(i);
            float charWidth = measureCharWidth(item);
            itemWidth += charWidth;
            if (itemWidth > maxWidth) {
                String s = text.substring(startIndex, Math.min(i, text.length()));
                datas.add(s);
                startIndex = i;
                itemWidth = (int) charWidth;
            }
            if (i == text.length() - 1 && itemWidth > 0) {
                String s = text.substring(startIndex);
                datas.add(s);
            }

        }
        return datas;
    }

    public float measureCharWidth(char item) {
        return getPaint().measureText(String.valueOf(item));
    }

    /**
     * Reattaches the cached animations only when the switcher holds different ones, e.g. null
     * after clearAnimations.
     */
    public void applyDefaultAnimations() {
        Animation localAnimation = getInAnimation();
        if (localAnimation != inAnimation) {
            setInAnimation(inAnimation);
        }
        Animation localAnimation2 = getOutAnimation();

        if (localAnimation2 != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * Defers the split until the next global layout so getMeasuredWidth is known. The listener
     * removes itself first so it runs once, using the older removeGlobalOnLayoutListener name
     * below Jelly Bean.
     */
    public void setTextStrings(final String firstText, final String secondText) {
        Logger.i(TAG, "setTextString  :textSize  " + textSize);
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AutoScrollTextView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    AutoScrollTextView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                showText(firstText, secondText);
                if (scrolling)
                    startScroll();
            }
        });
    }


    public void startScroll() {
        scrolling = true;
        index = 0;
        // Animations are cleared so the first line is set instantly instead of sliding in.
        clearAnimations();
        if (ListUtils.isNotEmpty(texts)) {
            setText(texts.get(0));
            if (texts.size() > 1)
                applyDefaultAnimations();
        }
        // Removing any pending run first keeps a single runnable queued, so repeated calls don't
        // speed up cycling.
        handler.removeCallbacks(scrollRunnable);
        handler.postDelayed(scrollRunnable, delayTime);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine(true);// 自动变成单行显示
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(textColor);
        TextViewUtils.initAutoSplitTextView(textView);
        // Views get a click handler here only when clickListener is non-null at creation time;
        // makeView runs from setFactory inside init, so setClickLisener attaches it afterwards.
        if (clickListener != null) {
            textView.setOnClickListener(textClick);
        }
        return textView;
    }

    public void setClickLisener(OnTextClickListener listener) {
        this.clickListener = listener;
        if (listener != null) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setOnClickListener(textClick);
            }
        }
    }

    /**
     * Vertical slide for one of the switcher's two children. The in variant moves from
     * offset*height*(t-1) to 0 and the out variant from 0 to offset*height*t, in Camera units.
     * offset is +1 when forward and -1 otherwise.
     */
    class ScrollAnimation extends Animation {
        private float pivotX;
        private float height;
        private Camera camera;
        private final boolean isIn;
        private final boolean isForward;

        public ScrollAnimation(boolean in, boolean isForward) {
            isIn = in;
            this.isForward = isForward;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float pivotX = this.pivotX;
            final float height = this.height;
            Camera camera = this.camera;
            int offset = isForward ? 1 : -1;
            Matrix matrix = t.getMatrix();
            camera.save();
            if (isIn) {
                camera.translate(0, offset * height * (interpolatedTime - 1.0f), 0);
            } else {
                camera.translate(0, offset * height * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // The pre and post translations move the camera transform's origin to (pivotX, height)
            // and back.
            matrix.preTranslate(-pivotX, -height);
            matrix.postTranslate(pivotX, height);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // getHeight and getWidth resolve to the enclosing AutoScrollTextView, since Animation
            // has no such methods, so the distance is the switcher's height rather than the
            // initialize arguments.
            this.height = getHeight();
            pivotX = getWidth();
        }
    }

    public void setDelayedTime(int delayedTime) {
        this.delayTime = delayedTime;
    }

    /**
     * Clears animations and drops the pending runnable; the current line stays on screen.
     */
    public void stopScroll() {
        scrolling = false;
        Logger.i(TAG, "isStop:" + scrolling);
        clearAnimations();
        handler.removeCallbacks(scrollRunnable);
    }
}
