/*
 * Turns integer amounts in hundredths into display text for prices. A shared instance divides by
 * 100, formats the number and inserts thousands commas. The span builders then prepend a
 * one-character currency symbol and attach Android size or strikethrough spans, and concatSign
 * adds '+' or '-' in front for signed forms. dealStringBalance works the other way, parsing a
 * comma-grouped decimal string back into hundredths. The currency symbol is computed once and
 * cached in the instance; the builders catch any exception, log it and return null, so callers
 * must handle null.
 */
package com.sollario.mall.base.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;

import com.rensarix.baselibrary.Logger;

import app.util.StringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * 价格处理
 */
public class PriceFormatter {
    /**
     * Shared instance handed out by getInstance; since the constructor is also public, any other
     * instance keeps its own currencySymbol cache.
     */
    private static final PriceFormatter instance = new PriceFormatter();

    public PriceFormatter() {

    }
    final private String tag = "PriceUtils";
    /**
     * Filled lazily by getCurrencySymbol and reused afterwards; null or empty means not yet
     * computed.
     */
    private String currencySymbol = null;

    public static PriceFormatter getInstance() {
        return instance;
    }

    /**
     * A divisor of 100 turns integer hundredths (分) into whole units, and dealStringBalance
     * multiplies by it to go back; as a BigDecimal the division is exact rather than floating.
     */
    BigDecimal divisor = new BigDecimal(Integer.toString(100));

    /**
     * 整数部分每三位插入千分位逗号，如1234567.89=》1,234,567.89
     */
    private String addThousandsSeparators(String price) {
        // Null or empty input is returned unchanged.
        if (StringUtils.isEmpty(price)) {
            return price;
        }
        // splitPricePosition marks where the integer digits end: at the decimal point, or at the
        // end of the string when there is none.
        int splitPricePosition = price.length();
        if (price.contains(".")) {
            splitPricePosition = price.indexOf(".");
        }
        // A leading minus sign is skipped, so it is neither counted as a digit nor followed by a
        // comma.
        int start = price.startsWith("-") ? 1 : 0;
        // Only integer parts longer than three digits get commas; '999.5' comes back as is.
        if (splitPricePosition - start > 3) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < price.length(); i++) {
                char ch = price.charAt(i);
                sb.append(ch);
                // No comma is placed after the last integer digit, nor in the sign or the decimal
                // part.
                if (i >= start && i < splitPricePosition - 1) {
                    // A comma follows digit i when the count of digits seen so far matches the
                    // length of the first group modulo 3. For '-1234': start=1, split=5,
                    // (5-1)%3=1; at i=1, (1+1-1)%3=1, so a comma follows the '1', giving '-1,234'.
                    // For '123456' the target is 0, so a single comma lands after i=2.
                    if ((i + 1 - start) % 3 == (splitPricePosition - start) % 3) {
                        sb.append(",");
                    }
                }
            }
            price = sb.toString();
        }
        return price;
    }

    /**
     * 处理金额小数位精确
     * 最多保留两位小数
     */
    public String dealPriceAccurate(int price) {
        // This fallback is returned, after comma handling, when any step below throws.
        String result_price = "0";
        try {
            // Goes through Double.toString, so 1999 becomes '1999.0' before the BigDecimal parse.
            BigDecimal money = new BigDecimal(Double.toString(price));
            // Dividing an int by 100 at scale 2 is exact, so ROUND_DOWN never drops a digit here;
            // 1999 gives 19.99.
            double temp_price = (money.divide(divisor, 2, BigDecimal.ROUND_DOWN).doubleValue());
            result_price = String.valueOf(temp_price);
            // The pattern '0.##' drops trailing zeros and keeps at least one integer digit: 1200
            // gives '12', 150 gives '1.5', 5 gives '0.05'. It uses the default locale's symbols
            // and no grouping, leaving commas to addThousandsSeparators.
            DecimalFormat df = new DecimalFormat("0.##");
            result_price = df.format(temp_price);
            if (result_price.endsWith(".00")) {
                result_price = result_price.substring(0, result_price.length() - 3);
            }
        } catch (Exception e) {
            Logger.e(tag, "dealPriceAccurate  : " + e.getMessage());
        }

        // Example: 12345600 becomes 123456, then '123,456'.
        return addThousandsSeparators(result_price);
    }

    /**
     * 金额展示格式转化
     * 固定保留两位小数
     */
    public String dealPrice(int returnbalance) {
        String result_price = "0";
        try {
            // Unlike dealPriceAccurate, the int is parsed directly from its decimal string.
            BigDecimal money = new BigDecimal(Integer.toString(returnbalance));
            double temp_price = (money.divide(divisor, 2, BigDecimal.ROUND_DOWN).doubleValue());
            result_price = String.valueOf(temp_price);
            // '0.00' always shows two decimals: 1200 gives '12.00', 5 gives '0.05', -250 gives
            // '-2.50'.
            DecimalFormat df = new DecimalFormat("0.00");
            result_price = df.format(temp_price);
        } catch (Exception e) {
            Logger.e(tag, "dealPrice  : " + e.getMessage());
        }

        return addThousandsSeparators(result_price);
    }


    /**
     * 将字符串金额转化成分
     */
    public int dealStringBalance(String balance) {
        // Stays '0' when balance is null or not a number, so the method then returns 0 instead of
        // throwing.
        String result_price = "0";
        try {
            // Commas are stripped first, so output of dealPrice or dealPriceAccurate such as
            // '1,234.5' parses back.
            BigDecimal money = new BigDecimal(balance.replace(",", ""));
            double temp_price = (money.multiply(divisor).doubleValue());
            // Locale.US forces '.' as the separator, so the Double parse below can read the text;
            // the format rounds half-even to two decimals of a hundredth.
            DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            result_price = df.format(temp_price);
            if (result_price.endsWith(".00")) {
                result_price = result_price.substring(0, result_price.length() - 3);
            }
        } catch (Exception e) {
            Logger.e(tag, "dealString_balance  : " + e.getMessage());
        }

        // intValue drops any fraction of a hundredth: '0.015' gives 1.5, then '1.50', then 1.
        // Values beyond int range clamp to Integer.MAX_VALUE or MIN_VALUE under Java's narrowing
        // rules. Example: '1,234.5' gives 123450.
        return Double.valueOf(result_price).intValue();
    }

    /**
     * Builds '-¥12.00' style text: the fixed-two-decimal amount from getCalculationPrice, with a
     * minus sign sized at calculationSmallSize added in front by concatSign; null on failure.
     */
    public SpannableStringBuilder getCalculationReducePrice(int price, int calculationBigSize, int calculationSmallSize) {
        try {
            SpannableString dealPrice = getCalculationPrice(price, calculationBigSize, calculationSmallSize);
            return concatSign("-", dealPrice, calculationSmallSize);
        } catch (Exception e) {
            Logger.e(tag, "getCalculationReducePrice  : " + e.getMessage());
        }
        return null;
    }

    /**
     * Returns one character: the platform symbol for the Chinese currency, replaced by '¥' when
     * empty or longer than one character. This matters because applyPriceSpans and getRangePrice
     * size exactly index 0 as the symbol.
     */
    public String getCurrencySymbol() {
        // Computed once per instance; later calls return the cached value.
        if (StringUtils.isEmpty(currencySymbol)) {
            String currencySymbolTemp = Currency.getInstance(Locale.CHINA).getSymbol();
            currencySymbolTemp = StringUtils.isEmpty(currencySymbolTemp) ? "¥" : currencySymbolTemp;
            currencySymbol = currencySymbolTemp;
            currencySymbol = (currencySymbol.length() > 1) ? "¥" : currencySymbol;
        }
        return currencySymbol;

    }

    /**
     * Puts sign in front of dealPrice, sized at calculationSmallSize over its whole length; the
     * builder keeps dealPrice's own spans. A null or empty sign leaves just the price; null on
     * failure.
     */
    public SpannableStringBuilder concatSign(String sign, SpannableString dealPrice, int calculationSmallSize) {
        try {
            SpannableStringBuilder reducePrice = new SpannableStringBuilder();
            if (!StringUtils.isEmpty(sign)) {
                SpannableString concatSign = new SpannableString(sign);
                concatSign.setSpan(new AbsoluteSizeSpan(calculationSmallSize, true), sign.length() - sign.length(), sign.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                reducePrice.append(concatSign);
            }
            reducePrice.append(dealPrice);
            return reducePrice;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * 获取带货币符号的价格
     *
     * @param bigSize   货币符号字号
     * @param smallSize 金额数字字号
     */
    public SpannableString getPrice(int price, int bigSize, int smallSize) {
        try {
            String dealPrice = getPriceAccurate(price);
            SpannableString spannableString = applyPriceSpans(dealPrice, bigSize, smallSize);
            return spannableString;
        } catch (Exception e) {
            Logger.e(tag, "getPrice public  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Symbol plus the trimmed, comma-grouped amount, e.g. 123456 gives '¥1,234.56'; null on
     * failure.
     */
    public String getPriceAccurate(int price) {
        try {
            String dealPrice = getCurrencySymbol() + dealPriceAccurate(price);
            return dealPrice;
        } catch (Exception e) {
            Logger.i(tag, "getPriceAccurate  : " + e.getMessage());
        }
        return null;
    }

    /**
     * 获取不带货币符号的价格
     *
     * @param smallSize 金额数字字号
     */
    public SpannableString getDecimalPrice(int price, int bigSize, int smallSize) {
        try {
            String dealPrice = dealPriceAccurate(price);
            SpannableString spannableString = applyDecimalSpans(dealPrice, bigSize, smallSize);
            return spannableString;
        } catch (Exception e) {
            Logger.e(tag, "getPrice public  : " + e.getMessage());
        }

        return null;
    }

    /**
     * 以字符串形式返回，带“元”后缀
     */
    public String getPriceStr(int price) {
        try {
            return dealPriceAccurate(price) + "元";
        } catch (Exception e) {
            Logger.i(tag, "getPriceStr  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Symbol and amount struck through from end to end, with no size spans; null on failure.
     */
    public SpannableString getStrikethroughPrice(int price) {
        try {
            String dealPrice = getCurrencySymbol() + dealPriceAccurate(price);
            SpannableString spannableString = new SpannableString(dealPrice);
            spannableString.setSpan(new StrikethroughSpan(), 0, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Range text such as '¥10~20.5' for 1000 and 2050; only the first amount has the symbol, and
     * the whole string is struck through.
     */
    public SpannableString getStrikethroughRangePrice(int price, int otherPrice) {
        try {
            String dealPrice = getCurrencySymbol() + dealPriceAccurate(price);
            dealPrice = dealPrice + "~" + dealPriceAccurate(otherPrice);
            SpannableString spannableString = new SpannableString(dealPrice);
            spannableString.setSpan(new StrikethroughSpan(), 0, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Like getPrice but built on dealPrice, so there are always two decimals: 1200 gives '¥12.00'.
     */
    public SpannableString getCalculationPrice(int price, int calculationBigSize, int calculationSmallSize) {
        try {
            String dealPrice = getCurrencySymbol() + dealPrice(price);
            SpannableString spannableString = applyPriceSpans(dealPrice, calculationBigSize, calculationSmallSize);
            return spannableString;
        } catch (Exception e) {
            Logger.e(tag, "getCalculationPrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * 加一段后缀
     */
    public SpannableStringBuilder getPriceWithSuffix(int price, int priceBigSize, int priceSmallSize, String suffix) {
        try {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(getPrice(price, priceBigSize, priceSmallSize));
            if (!StringUtils.isEmpty(suffix)) {
                SpannableString spannableSuffix = new SpannableString(suffix);
                spannableSuffix.setSpan(new AbsoluteSizeSpan(priceBigSize, true), suffix.length() - suffix.length(), suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableSuffix);
            }
            return spannableStringBuilder;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * 价格区间
     */
    public SpannableString getRangePrice(int price, int otherPrice, int bigSize, int smallSize) {
        // Only the first amount carries the symbol: 1000 and 2050 give '¥10~20.5'. Index 0 gets
        // bigSize, and everything after it, including '~' and the second amount, gets smallSize.
        try {
            String dealPrice = getPriceAccurate(price) + "~" + dealPriceAccurate(otherPrice);
            SpannableString spannableString = new SpannableString(dealPrice);
            spannableString.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), 1, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getRangePrice  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Puts '-' in front of the given text, the sign at calculationBigSize and the rest at
     * calculationSmallSize; a null count is treated as empty.
     */
    public SpannableString getReduceCount(String reduceCount, int calculationBigSize, int calculationSmallSize) {
        try {
            reduceCount = "-" + (reduceCount == null ? "" : reduceCount);
            SpannableString spannableString = new SpannableString(reduceCount);
            spannableString.setSpan(new AbsoluteSizeSpan(calculationBigSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(calculationSmallSize, true), 1, reduceCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getReduceCount  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Signed price such as '-¥19.99': the sign at priceSmallSize, followed by getPrice's spans.
     */
    public SpannableStringBuilder getReducePrice(int price, int priceBigSize, int priceSmallSize) {
        try {
            String sign = "-";
            return concatSign(sign, getPrice(price, priceBigSize, priceSmallSize), priceSmallSize);
        } catch (Exception e) {
            Logger.e(tag, "getReducePrice public  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Variant with '- ' and no currency symbol, e.g. '- 19.99', built from getDecimalPrice; both
     * sign characters take priceSmallSize.
     */
    public SpannableStringBuilder getReducePriceWithSpace(int price, int priceBigSize, int priceSmallSize) {
        try {
            String sign = "- ";
            return concatSign(sign, getDecimalPrice(price, priceBigSize, priceSmallSize), priceSmallSize);
        } catch (Exception e) {
            Logger.e(tag, "getReducePrice public  : " + e.getMessage());
        }
        return null;
    }

    /**
     * Mirror of getReducePrice with '+': 1999 gives '+¥19.99'.
     */
    public SpannableStringBuilder getAddPrice(int price, int priceBigSize, int priceSmallSize) {
        try {
            String sign = "+";
            return concatSign(sign, getPrice(price, priceBigSize, priceSmallSize), priceSmallSize);

        } catch (Exception e) {
            Logger.e(tag, "getReducePrice public  : " + e.getMessage());
        }

        return null;
    }

    /**
     * Gives '+ 19.99' style text with no symbol, from getDecimalPrice.
     */
    public SpannableStringBuilder getAddPriceWithSpace(int price, int priceBigSize, int priceSmallSize) {
        try {
            String sign = "+ ";
            return concatSign(sign, getDecimalPrice(price, priceBigSize, priceSmallSize), priceSmallSize);
        } catch (Exception e) {
            Logger.e(tag, "getReducePrice public  : " + e.getMessage());
        }
        return null;
    }

    /**
     * Joins two texts, each sized on its own; returns null when both are empty, and when one is
     * empty returns only the other at its size.
     */
    public SpannableString getStrAbsoluteSize(String startTxt, int startTxtSize, String endTxt, int endTxtSize) {
        if (StringUtils.isEmpty(startTxt) && StringUtils.isEmpty(endTxt)) {
            return null;
        }
        try {
            SpannableString spannableString = null;
            if (StringUtils.isEmpty(startTxt)) {
                spannableString = new SpannableString(endTxt);
                spannableString.setSpan(new AbsoluteSizeSpan(endTxtSize, true), 0, endTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (StringUtils.isEmpty(endTxt)) {
                spannableString = new SpannableString(startTxt);
                spannableString.setSpan(new AbsoluteSizeSpan(startTxtSize, true), 0, startTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableString(startTxt + endTxt);
                spannableString.setSpan(new AbsoluteSizeSpan(startTxtSize, true), 0, startTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second span starts exactly where startTxt ends, so every character falls
                // under one of the two sizes.
                spannableString.setSpan(new AbsoluteSizeSpan(endTxtSize, true), startTxt.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getStrAbsoluteSize  : " + e.getMessage());
        }
        return null;
    }

    // 小数部分字号，目前始终使用 smallSize
    private int selectSize(int smallSize, int bigSize) {
        return smallSize;
    }

    // 首字符（货币符号）使用 bigSize，其余整数与小数部分使用 smallSize
    private SpannableString applyPriceSpans(String dealPrice, int bigSize, int smallSize) {
        try {
            SpannableString spannableString = new SpannableString(dealPrice);
            // Index 0 is taken to be the currency symbol, which getCurrencySymbol keeps to exactly
            // one character.
            spannableString.setSpan(new AbsoluteSizeSpan(bigSize, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For '¥1,234.50', pos is 6: [0,1) at bigSize; [1,6) digits and comma, [6,7) point and
            // [7,9) decimals, all at smallSize. Commas always sit before the point, so they fall
            // in the integer span.
            int pos = dealPrice.indexOf(".");
            if (pos > 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), 1, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //小数点
                spannableString.setSpan(new AbsoluteSizeSpan(selectSize(smallSize, bigSize), true), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(selectSize(smallSize, bigSize), true), pos + 1, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without a point, e.g. '¥12', everything after the symbol is one smallSize span.
                spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), 1, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
            return null;
        }
    }

    // 不含货币符号，整数与小数部分使用 smallSize
    private SpannableString applyDecimalSpans(String dealPrice, int bigSize, int smallSize) {
        try {
            SpannableString spannableString = new SpannableString(dealPrice);
            // When a point exists pos is above 0, because '0.##' keeps a leading integer digit,
            // e.g. '0.5'.
            int pos = dealPrice.indexOf(".");
            if (pos > 0) {
                spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                //小数点
                spannableString.setSpan(new AbsoluteSizeSpan(selectSize(smallSize, bigSize), true), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(selectSize(smallSize, bigSize), true), pos + 1, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Without a point the whole text is one smallSize span, e.g. '12'.
                spannableString.setSpan(new AbsoluteSizeSpan(smallSize, true), 0, dealPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            Logger.i(tag, "getPrice  : " + e.getMessage());
            return null;
        }
    }

    // The names the callers use for the formats above.
    public String formatPrice(int price) { return dealPriceAccurate(price); }
    /**
     * format(int) gives a plain trimmed amount, while the three-argument format overload below
     * returns a minus-signed span.
     */
    public String format(int price) { return dealPriceAccurate(price); }
    /**
     * Points go through the same divide-by-100 conversion as prices: 150 gives '1.5'.
     */
    public String formatPoints(int points) { return dealPriceAccurate(points); }
    public String formatYuan(int price) { return dealPriceAccurate(price); }
    public String toYuan(int price) { return dealPriceAccurate(price); }
    public String toYuanText(int price) { return dealPriceAccurate(price); }
    /**
     * formatAmount and formatBalance use dealPrice, so they always keep two decimals, unlike
     * formatPrice.
     */
    public String formatAmount(int amount) { return dealPrice(amount); }
    public String formatBalance(int balance) { return dealPrice(balance); }
    /**
     * Parses back to hundredths and tolerates commas; invalid input gives 0.
     */
    public int toFen(String yuan) { return dealStringBalance(yuan); }
    public SpannableString formatPrice(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatAmount(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatSinglePrice(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatSizedPrice(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatWithSizes(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatPriceWithSizes(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatAmountWithSizes(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatPayAmount(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    public SpannableString formatTotalPrice(int price, int bigSize, int smallSize) { return getPrice(price, bigSize, smallSize); }
    /**
     * These three use getCalculationPrice and so keep two fixed decimals, while the getPrice
     * forwarders above trim trailing zeros.
     */
    public SpannableString formatPriceSpan(int price, int bigSize, int smallSize) { return getCalculationPrice(price, bigSize, smallSize); }
    public SpannableString formatPriceText(int price, int bigSize, int smallSize) { return getCalculationPrice(price, bigSize, smallSize); }
    public SpannableString getPriceSpan(int price, int bigSize, int smallSize) { return getCalculationPrice(price, bigSize, smallSize); }
    /**
     * formatRange returns a single amount without a symbol, all at smallSize.
     */
    public SpannableString formatRange(int price, int bigSize, int smallSize) { return getDecimalPrice(price, bigSize, smallSize); }
    /**
     * formatPointsRounded and formatPointsTruncated forward identically and return the same text.
     */
    public SpannableString formatPointsRounded(int points, int bigSize, int smallSize) { return getDecimalPrice(points, bigSize, smallSize); }
    public SpannableString formatPointsTruncated(int points, int bigSize, int smallSize) { return getDecimalPrice(points, bigSize, smallSize); }
    public SpannableString formatMarketPrice(int price) { return getStrikethroughPrice(price); }
    /**
     * A minus sign followed by a fixed-two-decimal amount with its symbol.
     */
    public SpannableStringBuilder formatDeductPrice(int price, int bigSize, int smallSize) { return getCalculationReducePrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatDeduction(int price, int bigSize, int smallSize) { return getCalculationReducePrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatDeductionPrice(int price, int bigSize, int smallSize) { return getCalculationReducePrice(price, bigSize, smallSize); }
    /**
     * A minus-signed price with symbol, the sign at smallSize.
     */
    public SpannableStringBuilder format(int price, int bigSize, int smallSize) { return getReducePrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatExpense(int price, int bigSize, int smallSize) { return getReducePrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatMinusAmount(int price, int bigSize, int smallSize) { return getReducePrice(price, bigSize, smallSize); }
    /**
     * A plus-signed price with symbol, the sign at smallSize.
     */
    public SpannableStringBuilder formatRefund(int price, int bigSize, int smallSize) { return getAddPrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatIncome(int price, int bigSize, int smallSize) { return getAddPrice(price, bigSize, smallSize); }
    public SpannableStringBuilder formatPlusAmount(int price, int bigSize, int smallSize) { return getAddPrice(price, bigSize, smallSize); }
    /**
     * Sign, space and a symbol-free amount.
     */
    public SpannableStringBuilder formatExpenseAmount(int points, int bigSize, int smallSize) { return getReducePriceWithSpace(points, bigSize, smallSize); }
    public SpannableStringBuilder formatIncomeAmount(int points, int bigSize, int smallSize) { return getAddPriceWithSpace(points, bigSize, smallSize); }
    public SpannableStringBuilder formatPrice(int price, int bigSize, int smallSize, String suffix) { return getPriceWithSuffix(price, bigSize, smallSize, suffix); }
    public SpannableStringBuilder formatPriceWithSuffix(int price, int bigSize, int smallSize, String suffix) { return getPriceWithSuffix(price, bigSize, smallSize, suffix); }
    /**
     * Puts '-' in front of arbitrary text rather than formatting a number.
     */
    public SpannableString formatText(String count, int bigSize, int smallSize) { return getReduceCount(count, bigSize, smallSize); }
    public SpannableString formatWithUnit(String text, int textSize, String unit, int unitSize) { return getStrAbsoluteSize(text, textSize, unit, unitSize); }
    /**
     * Same name as the int overload above, but it sizes two given strings instead of formatting a
     * price.
     */
    public SpannableString formatSizedPrice(String text, int textSize, String unit, int unitSize) { return getStrAbsoluteSize(text, textSize, unit, unitSize); }

}
