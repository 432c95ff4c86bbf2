/*
 * Maps each constant's string SE type code to an integer pay type, and back again. getPayType
 * returns 0 for an empty or unknown code, and getSeType returns null for an unknown pay type, e.g.
 * "04" gives 33 and 39 gives "32".
 */
package com.sollario.mall.orders.utils;

import app.util.StringUtils;

public enum UnionPayEnum {
    SAMSUNGPAY("02", 32),
    HUAWEIPAY("04", 33),
    MEIZUPAY("27", 34),
    LEPAY("30", 35),
    ZTEPAY("21", 36),
    MIPAY("25", 37),
    VIVOPAY("33", 38),
    SMARTISANPAY("32", 39);

    private String unionSeType;
    private int PayType;

    UnionPayEnum(String unionSeType, int payType) {
        this.unionSeType = unionSeType;
        this.PayType = payType;
    }

    public static int getPayType(String seType) {
        if (StringUtils.isEmpty(seType)) return 0;
        UnionPayEnum unionPay[] = UnionPayEnum.values();
        // Lookup is a linear scan in declaration order, and the first match wins.
        for (UnionPayEnum item : unionPay) {
            if (seType.equals(item.getUnionSeType())) {
                return item.getPayType();
            }
        }
        return 0;
    }

    public static String getSeType(int payType) {
        UnionPayEnum unionPay[] = UnionPayEnum.values();
        for (UnionPayEnum item : unionPay) {
            if (item.getPayType() == payType) {
                return item.getUnionSeType();
            }
        }
        return null;
    }

    public String getUnionSeType() {
        return unionSeType;
    }

    /**
     * The setters change the shared enum constant, so every later lookup through getPayType or
     * getSeType sees the new value.
     */
    public void setPayType(int payType) {
        PayType = payType;
    }

    public int getPayType() {
        return PayType;
    }

    public void setUnionSeType(String unionSeType) {
        this.unionSeType = unionSeType;
    }
}
