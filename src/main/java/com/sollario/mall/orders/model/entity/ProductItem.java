/*
 * Pairs a product's base info with one of its SKUs, built empty or from both parts at once.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * Cloneable lets Object.clone copy this object field by field, so a clone shares the same
 * productBaseInfo and sku objects with the original.
 */
public class ProductItem implements Serializable, Cloneable {

    /**
     * productBaseInfo : {"productId":3510,"productCode":"3000376","mainIndex":"0","brandId":77,"shortCode":"21","productName":"泰国朵瑞正品素朵草本植物精华去黑头粉刺吸出神器","weight":"0.010000","externalPrice":89,"productStatus":20,"categoryId1":3}
     * sku : {"skuId":1167347507414581248,"skuName":"泰国朵瑞正品素朵草本植物精华去黑头粉刺吸出神器0","externalPriceY":89,"externalPriceS":890,"externalPriceP":8900,"skuStatus":10,"pointsRate":0.48,"skuIndex":0,"spec":"0"}
     */

    private ProductInfo productBaseInfo;
    private ProductSku sku;

    /**
     * Leaves both parts null until the setters run.
     */
    public ProductItem() {
    }

    /**
     * Stores the two references as given, with no null check and no copy.
     */
    public ProductItem(ProductInfo productBaseInfo, ProductSku sku) {
        this.productBaseInfo = productBaseInfo;
        this.sku = sku;
    }

    public ProductInfo getProductBaseInfo() {
        return productBaseInfo;
    }

    public ProductSku getSku() {
        return sku;
    }

    public void setProductBaseInfo(ProductInfo productBaseInfo) {
        this.productBaseInfo = productBaseInfo;
    }

    public void setSku(ProductSku sku) {
        this.sku = sku;
    }

}
