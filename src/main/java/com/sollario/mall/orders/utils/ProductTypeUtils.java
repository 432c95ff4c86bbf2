/*
 * Sorts integer product types into overlapping sets that decide order labels. Recharge types are 1
 * and 2, coupon types are 3 to 5, and ticket types are 6, 8 and 9. The deliverable set adds 7 and
 * 11 to 14 to these, and isMovie, isRecharge and isVirtual repeat the recharge, coupon and
 * deliverable sets.
 */
package com.sollario.mall.orders.utils;

import com.sollario.mall.orders.model.entity.GoodsSku;

import java.util.List;

public class ProductTypeUtils {

    // Returns the first type that is not deliverable, otherwise the last type seen; type 15 is skipped.
    public static int getFirstProductType(List<GoodsSku> skuList) {
        // A null or empty list gives 0. For example, types [15, 7, 20] skip 15, keep 7 because it
        // is deliverable, and then return 20 at once.
        int productType = 0;
        if (skuList != null && skuList.size() > 0) {
            for (GoodsSku sku : skuList) {
                if (sku.getProductType() == 15) {
                    continue;
                } else {
                    productType = sku.getProductType();
                    if(!isDeliverableType(productType)){
                        return productType;
                    }
                }
            }
        }
        return productType;
    }

    public static boolean isDeliverableType(int productType) {
        // Covers 1 to 9 and 11 to 14, so 0, 10 and anything from 15 up are not deliverable.
        return isRechargeType(productType)
                || isCouponType(productType)
                || isTicketType(productType)
                || productType == 11
                || productType == 12
                || productType == 13
                || productType == 14
                || productType == 7;
    }

    public static boolean isCouponType(int productType) {
        return productType == 4
                || productType == 3
                || productType == 5;
    }

    public static boolean isTicketType(int productType) {
        return productType == 6
                || productType == 8
                || productType == 9;
    }

    public static boolean isRechargeType(int productType) {
        return productType == 1
                || productType == 2;
    }

    /**
     * 电影票：OrderDetailActivity opens the movie detail for types 1 and 2.
     */
    public static boolean isMovie(int productType) {
        return productType == 1
                || productType == 2;
    }

    /**
     * 话费、流量、油卡充值（3、4、5）
     */
    public static boolean isRecharge(int productType) {
        return productType == 3
                || productType == 4
                || productType == 5;
    }

    /**
     * 虚拟商品，不需要收货地址
     */
    public static boolean isVirtual(int productType) {
        return isDeliverableType(productType);
    }
}
