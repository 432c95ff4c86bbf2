/*
 * An EditText that clears its text when a touch is lifted over its right compound drawable; other
 * touches behave normally.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 点击右侧图标清空内容的输入框
 */

public class DeleteEditText extends AppCompatEditText {

    public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // getTotalPaddingRight includes the right drawable and its padding, so this strip is
            // where the drawable sits.
            boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                    && (x < (getWidth() - getPaddingRight()));
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable == null)
                return super.onTouchEvent(event);
            int drawableHeight = drawable.getBounds().height();
            // Assumes the drawable is vertically centred. For a height of 48 and a drawable of 24,
            // a hit lies strictly between 12 and 36.
            int top = (getHeight() - drawableHeight) / 2;
            boolean isInnerHeight = (y > top && y < (top + drawableHeight));
            if (isInnerWidth && isInnerHeight) {
                // The event still goes on to super, so normal touch handling continues after
                // clearing.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
