/*
 * Formats counts for display, for example -5 gives "0", 9999 gives "9999", and 12345 gives "1.2w".
 */
package app.goods.popup;

import java.math.BigDecimal;

public class NumberFormatUtils {

    public static String format(int num) {
        if (num <= 0) {
            return "0";
        } else if (num < 10000) {
            return num + "";
        } else {
            return new BigDecimal(num / 10000d).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "w";
        }
    }
}
