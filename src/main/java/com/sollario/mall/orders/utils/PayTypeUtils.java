package com.sollario.mall.orders.utils;

/**
 * 支付方式判断
 */
public class PayTypeUtils {

    /**
     * UnionPay SE pay types (Huawei Pay, Mi Pay, ...), the ones UnionPayEnum maps.
     */
    public static boolean isUnionPay(int payType) {
        return UnionPayEnum.getSeType(payType) != null;
    }

    /**
     * Pay ways shown with a description line under the name: the UnionPay SE pays.
     */
    public static boolean isDescPayType(int payType) {
        return isUnionPay(payType);
    }
}
