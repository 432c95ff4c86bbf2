package com.sollario.mall.base.utils.base;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * 输入框内容检查
 */
public class InputValidator {

    public static boolean isNotEmpty(EditText editText) {
        return editText != null && !TextUtils.isEmpty(editText.getText());
    }

    /** 每个输入框都有内容时返回 true */
    public static boolean areNotEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            if (!isNotEmpty(editText)) {
                return false;
            }
        }
        return true;
    }
}
