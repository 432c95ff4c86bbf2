/*
 * Drives a quantity stepper: an EditText between a decrease and an increase button, with its value
 * kept between minLimitNum and maxLimitNum. The watcher is the one place a value is accepted.
 * Button clicks and setValue only write text. afterTextChanged then parses and normalises that
 * text, lets changeDecreaseState restyle the controls and clamp the number, and writes back any
 * clamped value, which runs the watcher again. Only a value that comes through unchanged reaches
 * onNumChanged. bineView must run before text is set, since the views and the listener are bound
 * there.
 */
package com.sollario.mall.base.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.math.BigInteger;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.R;
import app.config.NoticeUtils;
import app.util.StringUtils;

public class EditNumUtils {

    public static final String TAG = "EditNumUtils";

    private Context context;
    private EditText tvSkuNum;
    private View layoutDecreaseSkuNum;
    private ImageView ivDecreaseSkuNum;
    private View layoutIncreaseSkuNum;
    private ImageView ivIncreaseSkuNum;
    /**
     * Last value accepted by the watcher; the buttons step from this field, not from the raw text.
     */
    private int editNum = 1;
    private int minLimitNum = 1;
    /**
     * Upper bound; starts from the notice's max-buy count and is replaced by setValue.
     */
    private int maxLimitNum;

    private OnEditNumListener onEditNumListener;

    public EditNumUtils(Context context) {
        this.context = context;
        editNum = 1;
        minLimitNum = 1;
        maxLimitNum = NoticeUtils.getInstance().getNotice(context).getMaxbuySkuCount();
    }


    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any failure, such as text that is not an integer or a view that is not bound yet, is
            // caught and only logged, and editNum keeps its old value.
            try {
                String str = editable.toString();
                // Empty text is replaced by the minimum, e.g. clearing the box with min 1 writes
                // back "1".
                if (StringUtils.isEmpty(str)) {
                    com.rensarix.baselibrary.Logger.i(TAG, "afterTextChanged  : str is null");
                    changeNum(minLimitNum);
                    return;
                }
                // BigInteger parses any length and is clamped to the int range first, so
                // "99999999999" becomes 2147483647 instead of throwing.
                int tempNum = new BigInteger(str).max(BigInteger.valueOf(Integer.MIN_VALUE))
                        .min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
                // Text that differs from its int form, such as "007" or an over-long number, is
                // rewritten in canonical form; setText runs this watcher again on the new text,
                // which then takes the normal path.
                if (!str.equals(tempNum + "")) {
                    com.rensarix.baselibrary.Logger.i(TAG, "afterTextChanged  : tran   " + str);
                    changeNum(tempNum);
                    return;
                }
                com.rensarix.baselibrary.Logger.i(TAG, "onTextChanged == : " + tempNum);
                editNum = tempNum;
                // may clamp editNum to the limits
                changeDecreaseState(context);
                // With max 99, typing 150 makes changeDecreaseState report 150 to
                // onMaxLimitReached and set editNum to 99. "99" is then written back, and
                // onNumChanged(99) fires on that nested pass.
                if (tempNum != editNum) {
                    com.rensarix.baselibrary.Logger.i(TAG, "default  : " + editNum);
                    changeNum(editNum);
                } else if (onEditNumListener != null) {
                    onEditNumListener.onNumChanged(editNum);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "onTextChanged  : " + e.getMessage());
            }
        }
    };

    /**
     * Resets every control to its enabled look first, which is what re-enables a button once the
     * value leaves a limit, then overrides by range. The limit callbacks receive the value before
     * editNum is clamped.
     */
    private void changeDecreaseState(Context context) {
        try {
            tvSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166177));
            tvSkuNum.setTextColor(context.getResources().getColor(2131034149));
            layoutDecreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166194));
            ivDecreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165478));
            layoutIncreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166196));
            ivIncreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165481));
            layoutDecreaseSkuNum.setEnabled(true);
            layoutIncreaseSkuNum.setEnabled(true);
            // With min 1 and max 1, a value of 1 lands here and both buttons are disabled; no
            // limit callback fires in this case.
            if (editNum <= minLimitNum && editNum >= maxLimitNum) {
                editNum = minLimitNum;
                tvSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166180));
                tvSkuNum.setTextColor(context.getResources().getColor(2131034287));
                layoutDecreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                ivDecreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165479));
                layoutIncreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                ivIncreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165482));
                layoutDecreaseSkuNum.setEnabled(false);
                layoutIncreaseSkuNum.setEnabled(false);
            } else if (editNum <= minLimitNum) {

                tvSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166180));
                tvSkuNum.setTextColor(context.getResources().getColor(2131034287));
                layoutDecreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166195));
                ivDecreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165479));
                layoutDecreaseSkuNum.setEnabled(false);
                if (onEditNumListener != null) {
                    onEditNumListener.onMinLimitReached(editNum);
                }
                editNum = minLimitNum;

            } else if (editNum >= maxLimitNum) {

                layoutIncreaseSkuNum.setBackgroundDrawable(context.getResources().getDrawable(2131166197));
                ivIncreaseSkuNum.setImageDrawable(context.getResources().getDrawable(2131165482));
                layoutIncreaseSkuNum.setEnabled(false);
                if (onEditNumListener != null) {
                    onEditNumListener.onMaxLimitReached(editNum);
                }
                editNum = maxLimitNum;

            }

        } catch (Exception e) {
            // An exception here, e.g. from a view that is still null, stops restyling part way and
            // skips the clamp, so the watcher accepts editNum as it is.
            Logger.e(TAG, "changeDecreaseState  : " + e.getMessage());
        }
    }


    /**
     * Writing the text hands control to the watcher; the cursor then moves to the end so typing
     * continues after the number.
     */
    private void changeNum(int tempNum) {
        tvSkuNum.setText(tempNum + "");
        tvSkuNum.setSelection(tvSkuNum.getText().length());
    }

    /**
     * Binds the views found under view; the context passed here replaces the constructor's one for
     * resource lookups. A missing view throws inside the try and is only logged, leaving the later
     * fields unbound.
     */
    public  void bineView(Context context, View view, OnEditNumListener onEditNumListener) {
        try {
            this.context = context;
            this.onEditNumListener = onEditNumListener;
            layoutDecreaseSkuNum = view.findViewById(R.id.layoutDecreaseSkuNum);
            ivDecreaseSkuNum = (ImageView) view.findViewById(R.id.ivDecreaseSkuNum);
            layoutIncreaseSkuNum = view.findViewById(R.id.layoutIncreaseSkuNum);
            ivIncreaseSkuNum = (ImageView) view.findViewById(R.id.ivIncreaseSkuNum);
            tvSkuNum = (EditText) view.findViewById(R.id.buy_dialog_num);
            tvSkuNum.addTextChangedListener(textWatcher);
            tvSkuNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                @Instrumented
                public void onFocusChange(View view, boolean b) {
                    // Forwards the event to VdsAgent before the handler's own work.
                    VdsAgent.onFocusChange(this, view, b);
                    tvSkuNum.setSelection(tvSkuNum.getText().length());
                }
            });
            layoutDecreaseSkuNum.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Steps down even from exactly min, e.g. 1 to 0; the watcher then reports
                    // onMinLimitReached(0) and writes 1 back.
                    if (editNum >= minLimitNum) {
                        changeNum(editNum - 1);
                    }
                }
            });
            layoutIncreaseSkuNum.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Steps past max too, e.g. 99 to 100 with max 99; the watcher reports
                    // onMaxLimitReached(100) and restores 99.
                    if (editNum <= maxLimitNum) {
                        changeNum(editNum + 1);
                    }
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "bineView  : " + e.getMessage());
        }
    }

    /**
     * Arguments come in the order value, max, min. The field is capped at max, but the text gets
     * the argument as passed, so the watcher does the full clamping once the view is bound. Before
     * bineView, only the fields change.
     */
    public void setValue(int editNum, int maxLimitNum, int minLimitNum) {
        this.maxLimitNum = maxLimitNum;
        this.minLimitNum = minLimitNum;
        this.editNum = editNum < maxLimitNum ? editNum : maxLimitNum;
        if (tvSkuNum != null)
            tvSkuNum.setText(editNum + "");
    }


    /**
     * onNumChanged only gets accepted values, while the limit callbacks can get out-of-range ones
     * such as 0 or 150.
     */
    public interface OnEditNumListener {
        void onNumChanged(int num);

        void onMinLimitReached(int num);

        void onMaxLimitReached(int num);

    }
}
