/*
 * Holds static string helpers for comparison, space grouping, emptiness, phone checks and
 * truncation. Both grouping routines strip existing spaces first, so re-formatting an already
 * grouped string gives the same result. The formatGroups, formatInGroups and formatPhone aliases
 * only delegate to those two routines.
 */
package app.util;

import android.text.TextUtils;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.base.BaseSpHelper;

import java.util.regex.Pattern;

public class StringUtils extends BaseSpHelper {


    /**
     * 比较两个字符串是否任意一个为null或为空，如果是则返回false.
     * 若全不为空或null，则执行equals
     */
    public static boolean isNonEmptyEqual(String str1, String str2) {
        // Null and empty strings are never equal here, even to each other, so two empty strings
        // return false.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        } else {
            try {
                return str1.equals(str2);
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * 将卡号以空格分组：首组 3 位，之后每 4 位
     */
    public static String formatCardNumber(String str) {
        // For example, "13812345678" becomes "138 1234 5678"; null or empty input is returned as
        // is.
        if (isEmpty(str)) return str;
        str = str.replaceAll(" ", "");
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            // Adds a space before index 3 and then before every fourth index after it: 7, 11 and
            // so on.
            if (i == 3 || (i - 3) % 4 == 0) {
                strBuilder.append(" ");
            }
            strBuilder.append(str.charAt(i));
        }

        return strBuilder.toString();
    }

    /**
     * 将 String 每 interval 位以空格间隔
     */
    public static String groupWithSpaces(String str, int interval) {
        // For example, "6222021234" with interval 4 becomes "6222 0212 34". interval must be
        // positive; zero makes the modulo throw ArithmeticException.
        if (isEmpty(str)) return str;
        str = str.replaceAll(" ", "");
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0 && i % interval == 0) {
                strBuilder.append(" ");
            }
            strBuilder.append(str.charAt(i));
        }
        return strBuilder.toString();
    }

    /**
     * 加 null 判断
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 移除空格
     */
    public static String removeSpaces(String str) {
        if (isEmpty(str)) return str;
        try {
            return str.replaceAll(" ", "");
        } catch (Exception e) {
            Logger.e("StringUtils", "getSegmentValue  : " + e.getMessage());
            return str;
        }
    }

    /**
     * 验证手机号码是否有效
     *
     * @param phone 手机号码
     * @return 如果是有效的手机号码，返回true，如果不是手机号码，或者为空，返回false
     */
    public static boolean isMobile(String phone) {
        // Accepts exactly 11 ASCII digits starting with 1; spaces or a country prefix make the
        // check fail.
        if (isEmpty(phone)) return false;
        try {
            String regex = "^(1)\\d{10}$";
            return Pattern.matches(regex, phone);
        } catch (Exception e) {
            Logger.e("StringUtils", "isMobile  : " + e.getMessage());
            return true;
        }
    }

    /**
     * 超过指定长度时截断并追加省略号
     */
    public static String ellipsize(String str, int maxLength) {
        if (isEmpty(str)) return str;
        // The result can be up to maxLength + 3 characters long because of the appended "...".
        if (str.length() > maxLength) {
            // For example, "abcdefgh" with maxLength 5 becomes "abcde...".
            str = str.substring(0, maxLength) + "...";
        }
        return str;
    }

    // The names the callers use for the groupings above.
    public static String formatGroups(String str, int interval) {
        return groupWithSpaces(str, interval);
    }

    public static String formatInGroups(String str, int interval) {
        return groupWithSpaces(str, interval);
    }

    /**
     * Uses the 3-4-4 card grouping, which fits an 11-digit mobile number.
     */
    public static String formatPhone(String phone) {
        return formatCardNumber(phone);
    }
}
