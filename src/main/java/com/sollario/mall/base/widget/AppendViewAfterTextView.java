/*
 * A FrameLayout that shows text with an extra view placed right after the end of the last text
 * line. After inflation, the last XML child is moved into an inner FrameLayout wrapper. setText
 * stores the text and registers a global layout listener. Once the TextView is laid out,
 * adjustAfterView does one of two things. It positions the wrapper at the end of the text through
 * margins. If the wrapper would not fit, it breaks the text and calls setText again, which repeats
 * the cycle. The wrapper is positioned only after setText has been called, because adjustAfterView
 * reads the stored text.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensarix.baselibrary.Logger;

public class AppendViewAfterTextView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private Context context;
    private FrameLayout afterView;
    private TextView tv;
    private String text;
    private int offset;
    private FrameLayout.LayoutParams afterLayoutParams;

    public AppendViewAfterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppendViewAfterTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;

        tv = new TextView(getContext());
        tv.setTextSize(14);
        tv.setLineSpacing(1f, 1.2f);
        tv.setIncludeFontPadding(false);
        tv.setTextColor(Color.BLACK);
        afterView = new FrameLayout(this.context);
        afterLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        afterView.setLayoutParams(afterLayoutParams);
        // The TextView is added at index 0 in the constructor, so children inflated from XML come
        // after it and onFinishInflate can take the last child as the view to append.
        addView(tv, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void adjustAfterView() {
        Layout layout = tv.getLayout();
        if (layout == null || afterView == null) {
            return;
        }

        // Only the last line matters: its width and end offset decide whether the appended view
        // fits beside it.
        int lineIndex = layout.getLineCount() - 1;
        float lineWidth = layout.getLineWidth(lineIndex);
        int endIndex = layout.getLineEnd(lineIndex);

        // If the appended view would overflow the last line, the last two characters move to a new
        // line and layout repeats. A last line of two characters or fewer is never split, so it may
        // still overflow.
        if (lineWidth + afterView.getMeasuredWidth() + offset - (getWidth() - getPaddingRight() - getPaddingLeft()) > 0 && text.length() > 2
                && endIndex - layout.getLineStart(lineIndex) > 2) {
            // Example: an overflowing "abcdef" becomes "abcd\nef"; setText registers the listener
            // again so the next layout pass checks the new last line.
            text = text.subSequence(0, text.length() - 2) + "\n" + text.subSequence(text.length() - 2, text.length());
            setText(text);
        } else {
            // lineHeight is the average line height; the wrapper is centered vertically within the
            // taller of that and its own height, measured up from the text bottom minus the
            // TextView's bottom padding.
            int lineHeight = layout.getHeight() / layout.getLineCount();
            int height = lineHeight > afterView.getHeight() ? lineHeight : afterView.getHeight();;
            // getSecondaryHorizontal at the line's end offset gives the x position just past the
            // last character; offset adds extra spacing before the margin is clamped at 0.
            int left = (int) layout.getSecondaryHorizontal(endIndex);
            afterLayoutParams.leftMargin = left + offset;
            if (afterLayoutParams.leftMargin < 0) {
                afterLayoutParams.leftMargin = 0;
            }
            afterLayoutParams.topMargin = layout.getHeight() - tv.getPaddingBottom() - height / 2 - afterView.getHeight() / 2;
            if (afterLayoutParams.topMargin < 0) {
                afterLayoutParams.topMargin = 0;
            }
            afterView.setLayoutParams(afterLayoutParams);
        }
    }

    public FrameLayout getAfterView() {
        return afterView;
    }

    public TextView getTextView() {
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            // The view is detached before being added to the wrapper because a view can have only
            // one parent; any exception is logged and the layout stays as the constructor built
            // it.
            View after = getChildAt(getChildCount() - 1);
            removeViewAt(getChildCount() - 1);
            afterView.addView(after);
            addView(afterView);
        }catch (Exception e)
        {
            Logger.e("AppendViewAfterTextView","onFinishInflate  : "+e.getMessage());
        }

    }

    @Override
    public void onGlobalLayout() {
        adjustAfterView();
        // Removed after each pass, so later layout changes that do not go through setText do not
        // reposition the wrapper.
        tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void setText(String text) {
        this.text = text;
        tv.setText(text);
        // The listener fires after the next layout, when tv.getLayout() reflects the new text.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }
}
