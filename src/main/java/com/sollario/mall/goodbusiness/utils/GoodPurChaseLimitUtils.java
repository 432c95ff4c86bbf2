/*
 * Stores one SKU's purchase bounds and classifies a wanted quantity against them. It also has a
 * static helper that clamps a quantity into range. initData fills the instance fields, either from
 * an OptionalSkuPurchaseLimit or, when that is null, from a passed minimum and the inventory.
 * getChekcResult reads those fields, so it needs initData called first; otherwise the defaults of
 * min 1 and max 100 apply. GetLimitNum uses no instance state.
 */
package com.sollario.mall.goodbusiness.utils;

import com.sollario.mall.goodbusiness.model.entity.OptionalSkuPurchaseLimit;

public class GoodPurChaseLimitUtils {

    public static final int Type_Default = 1;
    public static final int Type_Max_0 = 2; // 最大值不大于0
    public static final int Type_Max_Equql_MIN = 3; // 最大值=最小值
    public static final int Type_XD_MIN = 4; // 小于最小值
    public static final int Type_DD_MAX = 5; // 大于最大值
    public static final int Type_Middle = 6;

    private int maxSkuNum = 100;
    private int minSkuNum = 1;
    private int purchaseLimitMax = 0; // 最大购买数量
    private int skuinventory; // 总库存

    public void initData(OptionalSkuPurchaseLimit optionalSkuPurchaseLimit, int skuinventory) {
        initData(optionalSkuPurchaseLimit, skuinventory, 1);
    }


    /**
     * In both branches a minimum below 1 becomes 1. Without a limit object the maximum is the
     * inventory and the limited count is 0.
     */
    public void initData(OptionalSkuPurchaseLimit optionalSkuPurchaseLimit, int skuinventory, int skuMinSkuNum) {
        if (optionalSkuPurchaseLimit != null) {
            minSkuNum = optionalSkuPurchaseLimit.getMinPurchaseCount();
            minSkuNum = minSkuNum > 0 ? minSkuNum : 1;
            maxSkuNum = optionalSkuPurchaseLimit.getMaxPurchaseCount();
            purchaseLimitMax = optionalSkuPurchaseLimit.getLimitedPurchaseCount();
            this.skuinventory = skuinventory;
        } else {
            minSkuNum = skuMinSkuNum;
            minSkuNum = minSkuNum > 0 ? minSkuNum : 1;
            this.skuinventory = skuinventory;
            maxSkuNum = skuinventory;
            purchaseLimitMax = 0;
        }
    }

    /**
     * With a limit object, its min and max are used as they are, so a min of 0 is not raised to 1
     * here. Without one, min is 1 and max is the smaller of purchaseLimitMax and inventory. For
     * example, inventory 5, purchaseLimitMax 3 and nowBuyNum 8 give 3, and nowBuyNum 0 gives 1.
     */
    public static int GetLimitNum(OptionalSkuPurchaseLimit optionalSkuPurchaseLimit, int inventory, int purchaseLimitMax, int nowBuyNum) {

        int minSkuNum = 1;
        int maxSkuNum = inventory;
        int tempPurchaseLimitMax = 0;

        if (optionalSkuPurchaseLimit != null) {
            minSkuNum = optionalSkuPurchaseLimit.getMinPurchaseCount();
            maxSkuNum = optionalSkuPurchaseLimit.getMaxPurchaseCount();
            tempPurchaseLimitMax = optionalSkuPurchaseLimit.getLimitedPurchaseCount();//即时限购
        } else {
            maxSkuNum = purchaseLimitMax > inventory ? inventory : purchaseLimitMax;
        }

        // When max is not positive, nowBuyNum comes back unchanged.
        boolean canBuy = maxSkuNum > 0;
        if (canBuy) {
            // 检查购买数量是否在所限购数范围内
            if (!(nowBuyNum == minSkuNum && nowBuyNum == maxSkuNum)) {
                if (nowBuyNum < minSkuNum) {
                    nowBuyNum = minSkuNum;
                } else if (nowBuyNum > maxSkuNum) {
                    nowBuyNum = maxSkuNum;
                }
            }
        }
        return nowBuyNum;
    }

    /**
     * The order of checks decides ties. With min 1 and max 5: 1 gives Type_XD_MIN, 3 gives
     * Type_Middle, 5 and 7 give Type_DD_MAX. Type_Max_Equql_MIN needs min and max to both equal
     * nowNum.
     */
    public int getChekcResult(int nowNum) {
        int num = Type_Default;
        if (maxSkuNum <= 0) {
            // 可购买数量不大于0
            num = Type_Max_0;

        } else if (nowNum == minSkuNum && nowNum == maxSkuNum) {
            // 不可点击
            num = Type_Max_Equql_MIN;
        } else if (nowNum <= minSkuNum) {
            // 购买数量已为最小值
            num = Type_XD_MIN;
        } else if (nowNum >= maxSkuNum) {
            // 购买数量已经到达最大值
            num = Type_DD_MAX;
        } else if (nowNum < maxSkuNum && nowNum > minSkuNum) {
            // 购买数量在最小值与最大值之间
            num = Type_Middle;
        }
        return num;
    }

    public int getMaxSkuNum() {
        return maxSkuNum;
    }

    public int getMinSkuNum() {
        return minSkuNum;
    }

    public int getPurchaseLimitMax() {
        return purchaseLimitMax;
    }

    /**
     * Overrides the max set by initData, which changes what getChekcResult returns afterwards.
     */
    public void setMaxSkuNum(int maxSkuNum) {
        this.maxSkuNum = maxSkuNum;
    }
}
