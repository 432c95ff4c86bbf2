package com.sollario.mall.goodbusiness.widget.categoryfilter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A price filter. The user's entries (yuan, as typed) are kept as strings for redisplay;
 * tranObject turns them into the bounds sent to the server (fen, null = unbounded), and
 * clearTempStr drops the strings before the range is serialized into a request.
 */
public class PriceRange implements Serializable {
    private String minPriceStr;
    private String maxPriceStr;
    private Integer minPrice;
    private Integer maxPrice;

    public PriceRange(String minPriceStr, String maxPriceStr) {
        this.minPriceStr = minPriceStr;
        this.maxPriceStr = maxPriceStr;
    }

    public void tranObject() {
        minPrice = toFen(minPriceStr);
        maxPrice = toFen(maxPriceStr);
    }

    public void clearTempStr() {
        minPriceStr = null;
        maxPriceStr = null;
    }

    private static Integer toFen(String yuan) {
        if (yuan == null || yuan.trim().isEmpty()) {
            return null;
        }
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).intValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getMinPriceStr() {
        return minPriceStr;
    }

    public String getMaxPriceStr() {
        return maxPriceStr;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public Integer getMaxPrice() {
        return maxPrice;
    }
}
