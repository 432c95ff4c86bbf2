/*
 * Serializable holder for one SKU entry: a long skuId plus the int fields epayAmount and
 * epayCount, each read and written through getters and setters.
 */
package com.sollario.mall.deductible.card.provider.enity;

import java.io.Serializable;

public class ProviderCardSku implements Serializable {
    private long skuId;
    private int epayAmount;  //苏打币所值的金额
    private int epayCount;   //苏打币的张数

    public ProviderCardSku() {
    }

    public int getEpayAmount() {
        return epayAmount;
    }

    public int getEpayCount() {
        return epayCount;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setEpayAmount(int epayAmount) {
        this.epayAmount = epayAmount;
    }

    public void setEpayCount(int epayCount) {
        this.epayCount = epayCount;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /**
     * Sets all three fields in one step. The no-argument constructor leaves each field at 0 until
     * the setters run.
     */
    public ProviderCardSku(long skuId, int epayAmount, int epayCount) {
        this.skuId = skuId;
        this.epayAmount = epayAmount;
        this.epayCount = epayCount;
    }
}
