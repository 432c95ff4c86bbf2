/*
 * Compound form row with a label on the left and, in the center, one of three things chosen by the
 * centerMode string: a read-only text ("1"), an edit field ("2") or a pair of radio buttons ("3").
 * The constructor reads the XML attributes first. initViews then inflates the layout, applies the
 * mode through updateVisibility and wires the listeners, so every attribute must be read before
 * inflation. Text edits and radio changes both report to the EditingListener. In selectable mode,
 * taps on the field or the arrow go to the SelectClickListener with this view's id. Callers read
 * the row back through getCenter, getRadioValue and isInputValid, and all three branch on the
 * current centerMode.
 */
package com.sollario.mall.orders.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import com.sollario.mall.user.util.UserUtils;

import app.util.StringUtils;

/**
 * 组合控件 - 左边一条文字，右边一句话文字，或是一个输入框
 */

public class CombinationView extends LinearLayout {
    /**
     * These codes are compared with centerMode using equals, so the mode must match one of them
     * exactly. Any other value reads the edit field in getCenter and falls through to the radio
     * check in isInputValid.
     */
    private final String modeTextValue = "1", modeEditValue = "2", modeRadioValue = "3";
    private String labelText;//左边label的值
    private String centerMode;//是否显示文本 = 1：文本 2 ：输入框  3：选择
    private String radioText1;//第一个单选按钮文字
    private String radioText2;//第二个单选按钮文字
    private String centerHint;//文本框内容或提示输入文本
    private boolean selectable;//是否选择，如果可以，弹出中心选中框
    private int maxLength = 0;//输入框最多输入的字符个数
    private int inputType;//输入框类型，4：限制18位且不含空格
    private int radioValue = 0;//单选值 0：未选择，1：第一个，2：第二个
    private EditingListener editingListener;
    private Context context;
    private TextView labelView;
    private TextView centerTextView;
    private EditText editInput;
    private RadioGroup radioGroup;
    private RadioButton radioYes;
    private RadioButton radioNo;
    private ImageView arrowIcon;
    /**
     * Receives this view's id on taps when selectable is true. While it is null, taps do nothing.
     */
    private SelectClickListener rightClickListener;

    /**
     * There is no constructor that takes only a Context, so this view is always built with an
     * AttributeSet, normally by XML inflation.
     */
    public CombinationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CombinationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Attributes are read before inflation because initViews depends on centerMode,
        // selectable, maxLength and inputType.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Values are read by position in the styleable array, and absent attributes give null
        // strings, false and 0. centerMode must be present, because updateVisibility calls equals
        // on it during construction.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CombinationView);
        //中间显示模式
        centerMode = typedArray.getString(6);
        //左边label的值
        labelText = typedArray.getString(7);
        //输入框提示信息
        centerHint = typedArray.getString(0);
        //单选按钮文字
        radioText1 = typedArray.getString(4);
        radioText2 = typedArray.getString(5);
        selectable = typedArray.getBoolean(3, false);
        maxLength = typedArray.getInteger(1, 0);
        inputType = typedArray.getInteger(2, 0);
        typedArray.recycle();
    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(2131427837, this, true);

        labelView = (TextView) this.findViewById(R.id.tv_tag_label);
        centerTextView = (TextView) this.findViewById(R.id.tv_tag_value);
        editInput = (EditText) this.findViewById(R.id.et_tag_value);
        radioGroup = (RadioGroup) this.findViewById(R.id.rg_tag);
        radioYes = this.findViewById(R.id.radio_yes);
        radioNo = this.findViewById(R.id.radio_no);
        arrowIcon = (ImageView) this.findViewById(R.id.img_tag_arrow);
        Logger.d("CombinationView", "isShowCenter:" + centerMode);
        Logger.d("CombinationView", "centerHint:" + centerHint);
        labelView.setText(labelText);
        //显示
        updateVisibility();
        //是否可点击
        if (selectable) {
            //如果可选择，设置为不可编辑
            editInput.setClickable(true);
            // The field stays clickable but cannot take focus from touch, so a tap runs the click
            // listener below instead of starting text entry.
            editInput.setFocusableInTouchMode(false);
            arrowIcon.setVisibility(VISIBLE);
            arrowIcon.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (rightClickListener != null) {
                        // getId here is the id of this CombinationView, because the anonymous
                        // listener has no getId of its own. One SelectClickListener can therefore
                        // tell several rows apart.
                        rightClickListener.showSelectClick(getId());
                    }
                }
            });

            editInput.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (rightClickListener != null) {
                        Logger.d("CombinationView", "mRlRoot");
                        rightClickListener.showSelectClick(getId());
                    }
                }
            });

        } else {
            arrowIcon.setVisibility(GONE);
        }

        //单选切换
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                VdsAgent.onCheckedChanged(this, radioGroup, checkedId);
                // radio_yes counts as value 1, radio_no as value 2, and no checked button as 0.
                if (checkedId == R.id.radio_yes) {
                    radioValue = 1;
                    setRdButtonStatus(true);
                } else if (checkedId == R.id.radio_no) {
                    radioValue = 2;
                    setRdButtonStatus(false);
                } else {
                    // clearCheck also reaches this branch, so setRadioValue(0) resets the value to
                    // 0 and notifies the editing listener.
                    radioValue = 0;
                }
                // The editing listener runs on every radio change, including changes made from
                // code through setRadioValue.
                if (editingListener != null) {
                    editingListener.EditIng();
                }
            }
        });


        //设置输入长度限制并监听输入
        Logger.d("CombinationView", "inputFilter:" + maxLength);
        // A maxLength of 0, which is the default when the attribute is absent, installs no length
        // filter here.
        if (maxLength > 0) {
            //设置输入框最大字符串长度
            editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every text change, including text set from code by setEditText or
                // setEditTextValue.
                if (editingListener != null) {
                    editingListener.EditIng();
                }
            }
        });


        //类型为4时，特殊处理
        Logger.d("CombinationView", "inputType:" + inputType);
        // Input type 4 switches the field to the visible-password text variation and then applies
        // UserUtils' no-space filter with a length of 18. This runs after any maxLength filter set
        // above.
        if (inputType == 4) {
            editInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            UserUtils.setNoSpaceLengthFilter(editInput, 18);
        }


    }

    /**
     * 设置选中按钮文字颜色
     */
    private void setRdButtonStatus(boolean isYse) {
        // true gives radioYes the first colour resource and radioNo the second; false swaps them.
        // The checked button therefore always carries the same colour.
        if (isYse) {
            radioYes.setTextColor(context.getResources().getColor(2131034149));
            radioNo.setTextColor(context.getResources().getColor(2131034275));
        } else {
            radioYes.setTextColor(context.getResources().getColor(2131034275));
            radioNo.setTextColor(context.getResources().getColor(2131034149));
        }
    }

    /**
     * 隐藏右边图标
     */
    public void hideArrow() {
        arrowIcon.setVisibility(GONE);
    }

    /**
     * 获取中间选择的内容
     */
    public String getCenter() {
        String centerValue = "";
        // Any mode other than "1" reads the edit field. In radio mode this returns the hidden
        // field's text, not the radio choice, which comes from getRadioValue instead.
        if (centerMode.equals(modeTextValue)) {
            //文本
            centerValue = centerTextView.getText().toString();
        } else {
            //输入框（填写的值）或是 默认的值
            centerValue = editInput.getText().toString();
        }
        return centerValue;
    }

    public int getRadioValue() {
        return radioValue;
    }

    /**
     * 判断是否是选择或是有输入内容
     */
    public boolean isInputValid() {
        // Examples: in mode "2" an empty field gives false. In mode "1" the text view counts as
        // valid while it shows the centerHint text that updateVisibility put there. In mode "3" a
        // radioValue of 2 gives true.
        if (centerMode.equals(modeEditValue)) {
            if (StringUtils.isEmpty(editInput.getText().toString())) {
                return false;
            } else {
                return true;
            }
        } else if (centerMode.equals(modeTextValue)) {
            if (StringUtils.isEmpty(centerTextView.getText().toString())) {
                return false;
            } else {
                return true;
            }
        } else {
            if (radioValue == 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 设置lable显示的控件大小
     */
    public void setLabelLayout(int width, int height, int left_margin, int top_margin, int right_margin, int bottom_margin) {
        if (labelView != null) {
            // The cast requires the label's parent in the inflated layout to be a RelativeLayout.
            // All six values replace the current ones and are taken as pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelView.getLayoutParams();
            params.width = width;
            params.height = height;
            params.leftMargin = left_margin;
            params.topMargin = top_margin;
            params.rightMargin = right_margin;
            params.bottomMargin = bottom_margin;
            labelView.setLayoutParams(params);
        }
    }

    /**
     * 显示或是隐藏，重新加载数据
     */
    public void updateVisibility() {
        // Each known mode shows exactly one of the three center views and reapplies centerHint or
        // the radio texts. Calling this again in mode "1" therefore overwrites text set through
        // setCenterTextValue. An unknown mode changes nothing.
        if (centerMode.equals(modeTextValue)) {
            editInput.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(editInput, GONE);
            radioGroup.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(radioGroup, GONE);
            centerTextView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(centerTextView, VISIBLE);
            centerTextView.setText(centerHint);
        } else if (centerMode.equals(modeEditValue)) {
            centerTextView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(centerTextView, GONE);
            radioGroup.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(radioGroup, GONE);
            editInput.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(editInput, VISIBLE);
            editInput.setHint(centerHint);
        } else if (centerMode.equals(modeRadioValue)) {
            centerTextView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(centerTextView, GONE);
            editInput.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(editInput, GONE);
            radioGroup.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(radioGroup, VISIBLE);
            radioYes.setText(radioText1);
            radioNo.setText(radioText2);
        }
    }

    public void setEditText(String content) {
        this.editInput.setText(content);
    }

    /**
     * 设置输入框内容和状态
     */
    public void setEditTextValue(String content, boolean isEdit) {
        this.editInput.setText(content);
        // When isEdit is true the field is turned back on and its colour is reset.
        if (!isEdit) {
            // With editing off, the field is disabled and uses the same colour resource that
            // setRdButtonStatus gives the unchecked button.
            editInput.setTextColor(getResources().getColor(2131034275));
            editInput.setEnabled(false);
            editInput.setClickable(false);
        } else {
            editInput.setTextColor(getResources().getColor(2131034149));
            editInput.setEnabled(true);
            editInput.setClickable(true);
        }
    }

    /**
     * 设置中间显示内容和状态
     */
    public void setCenterTextValue(String content, boolean isEdit) {
        // Only the colour follows isEdit here. Unlike setEditTextValue, this leaves the text
        // view's enabled state alone.
        this.centerTextView.setText(content);
        if (isEdit) {
            centerTextView.setTextColor(getResources().getColor(2131034149));
        } else {
            centerTextView.setTextColor(getResources().getColor(2131034275));
        }
    }

    /**
     * 是否显示中间内容
     *
     * @param centerMode 显示模式 = 1显示centerTextView，2显示editInput，3显示radio
     */
    public void setIsShowCenter(String centerMode) {
        // The new mode is applied at once, and getCenter and isInputValid use it from then on.
        this.centerMode = centerMode;
        updateVisibility();
    }

    /**
     * 设置左边文字
     */
    public void setLeftText(String leftText) {
        if (labelView != null) {
            // Whatever StringUtils.isEmpty reports as empty is shown as an empty string. Nothing
            // happens while labelView is not yet set.
            if (StringUtils.isEmpty(leftText)) {
                leftText = "";
            }
            labelView.setText(leftText);
        }

    }

    /**
     * 输入中监听
     */
    public void setOnEditing(EditingListener editingListener) {
        // Only one editing listener is kept, and a later call replaces the earlier one.
        this.editingListener = editingListener;
    }

    public void setRadioValue(int radioValue) {
        // The field is set before any button is checked. For an unusual value such as 5, checking
        // radioNo makes the listener rewrite it to 2. If radioNo was already checked, no change
        // event fires and radioValue stays 5.
        this.radioValue = radioValue;
        // 1 checks the first button, 0 clears the choice, and any other value checks the second
        // button; the check-change listener then sets radioValue to match.
        if (radioValue == 1) {
            radioYes.setChecked(true);
        } else if (radioValue == 0) {
            radioGroup.clearCheck();
        } else {
            radioNo.setChecked(true);
        }
    }

    /**
     * 设置右侧点击监听
     */
    public void setRightClick(SelectClickListener clickListener) {
        // Only one click listener is kept; a later call replaces it. The id it receives is this
        // view's id, not the id of the inner field or arrow.
        this.rightClickListener = clickListener;
    }

    /**
     * 点击监听
     */
    public interface SelectClickListener {
        /**
         * 回调点击事件
         */
        void showSelectClick(int viewId);
    }

    /**
     * EditText编辑后监听
     */
    public interface EditingListener {
        /**
         * Called after every text change in the edit field and every radio check change, whether
         * made by the user or by code. It carries no value, so the listener reads the row back
         * itself.
         */
        void EditIng();
    }

}
