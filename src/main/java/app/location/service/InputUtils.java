/*
 * Checks text fields and strings and masks an 11-character mobile number. The field check trims
 * the text first, so input of only whitespace counts as empty, and a null field also fails the
 * check.
 */
package app.location.service;

import android.widget.TextView;

import app.util.StringUtils;

/**
 * 输入框校验与格式化
 */
public class InputUtils {

    public static boolean allNotEmpty(TextView... views) {
        for (TextView view : views) {
            if (view == null || StringUtils.isEmpty(view.getText().toString().trim())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isAlphanumeric(String text) {
        return text != null && text.matches("[0-9a-zA-Z]+");
    }

    /**
     * 11 位手机号中间四位隐藏，如 138****5678
     */
    public static String formatMobileNumber(String mobile) {
        if (mobile == null || mobile.length() != 11) return mobile;
        // Keeps characters 0 to 2 and 7 to 10 and replaces 3 to 6. Null or any other length is
        // returned as it is.
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }
}
