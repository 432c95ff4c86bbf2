/*
 * Serializable answer to whether one SKU allows after-sale, with the SKU id, an int flag and the
 * service details.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 用来返回查询某个sku是否支持售后
 */
public class SkuService implements Serializable {
    /**
     * A long here, while RespAddrCheckSku holds its skuId as an int.
     */
    private long skuId;
    private int canAfterSale;
    private ServiceInfo serviceInfo;

    public int getCanAfterSale() {
        return canAfterSale;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setCanAfterSale(int canAfterSale) {
        this.canAfterSale = canAfterSale;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    /**
     * canAfterSale is compared with these two; a value never set stays 0 and so matches
     * Type_canNotAfterSale.
     */
    public final static int Type_canAfterSale = 1;
    public final static int Type_canNotAfterSale = 0;
}
