/*
 * A ListView whose height is capped at maxHeight, read from a custom styleable attribute; the cap
 * is 100 px when the attribute is absent.
 */
package com.sollario.mall.goodbusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.sollario.mall.R;

/**
 * 高度限制
 */

public class ConstraintHeightListView extends ListView {
    private float maxHeight = 100;

    public ConstraintHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ConstraintHeightListView, 0, defStyleAttr);
        int count = array.getIndexCount();

        //读取自定义属性
        for (int i = 0; i < count; i++) {
            int index = array.getIndex(i);
            switch (index) {
                // Index 0 is the first attribute of the styleable. If it is present but has no
                // dimension, the value is -1, which turns the cap off.
                case 0: {
                    maxHeight = array.getDimension(index, -1);
                    break;
                }
            }

        }
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Applied only when the offered size is at least maxHeight. With maxHeight 300, a spec of
        // 800 becomes at most 300, while a spec of 200 is left as is.
        if (maxHeight <= height && maxHeight > -1) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Float.valueOf(maxHeight).intValue(), MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
