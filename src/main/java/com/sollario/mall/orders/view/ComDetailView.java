/*
 * Compound view that inflates a fixed row layout with left, center and right text views and fills
 * them from XML attributes. The constructor reads the attributes first and inflates second,
 * because initViews uses the type and hints that readAttributes stores. Type 1 shows the right
 * text and hides the center text, type 2 does the reverse, and any other value leaves the layout's
 * own visibility unchanged. The public setters each change one text, and setType repeats the
 * visibility switch at run time.
 */
package com.sollario.mall.orders.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.sollario.mall.R;

/**
 * 左、中、右三段文字的通用控件
 */

public class ComDetailView extends RelativeLayout {
    private String leftHint, centerHint, rightHint;
    private TextView leftView, centerView, rightView;
    private RelativeLayout container;
    //显示= 1:右边内容  2：中间内容
    private int type;
    private Context context;

    public ComDetailView(Context context) {
        this(context, null);
    }

    public ComDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;


        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index into the styleable array, so the indices must match the
        // order of the attributes declared for ComDetailView. A missing attribute gives a type of
        // 0 and null hints.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComDetailView);
        //当前类型
        this.type = typedArray.getInteger(3, 0);
        //左边内容
        leftHint = typedArray.getString(1);
        //中间内容
        centerHint = typedArray.getString(0);
        //右边内容
        rightHint = typedArray.getString(2);
        // The TypedArray is recycled once all four values have been copied out, so it must not be
        // read after this point.
        typedArray.recycle();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(2131427838, this, true);
        leftView = view.findViewById(R.id.tv_left);
        centerView = view.findViewById(R.id.tv_center);
        rightView = view.findViewById(R.id.tv_right);
        container = view.findViewById(R.id.rl_container);
        if (type == 1) {
            //默认--右边内容
            centerView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(centerView, GONE);
            rightView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(rightView, VISIBLE);
        } else if (type == 2) {
            //默认--中间内容
            centerView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(centerView, VISIBLE);
            rightView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(rightView, GONE);
        }
        // The left text is always applied; centerHint and rightHint are applied when set.
        leftView.setText(leftHint);
        // Skipping null hints keeps whatever text the inflated layout already gives those views.
        if (centerHint != null) {
            centerView.setText(centerHint);
        }
        if (rightHint != null) {
            rightView.setText(rightHint);
        }
    }

    /**
     * 设置中间内容
     */
    public void setCenterText(String text) {
        centerView.setText(text);
    }

    /**
     * 设置左边内容
     */
    public void setLeftText(String text) {
        leftView.setText(text);
    }

    /**
     * 设置右边内容
     */
    public void setRightText(String text) {
        rightView.setText(text);
    }

    /**
     * Only the visibility changes here. The type field keeps the value read from XML, and any
     * value other than 1 or 2 changes nothing.
     */
    public void setType(int type) {
        if (type == 1) {
            //默认--右边内容
            centerView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(centerView, GONE);
            rightView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(rightView, VISIBLE);
        } else if (type == 2) {
            //默认--中间内容
            centerView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(centerView, VISIBLE);
            rightView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(rightView, GONE);
        }
    }
}
