/*
 * Serializable bean describing extended data for one SKU: its id, an int product type, two
 * tied-product flags, a group tag and two lists. The lists are deliveryTypes, holding
 * SkuExtendDelivery entries, and deliveryAttr, holding SkuDelivery entries. Because SkuDelivery is
 * Comparable by attrId, the deliveryAttr list can be ordered with Collections.sort. Both lists are
 * kept by reference and are null until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class SkuExtendList implements Serializable {

    private int skuId;
    private int productType;
    /**
     * isTiedProduct and containTiedProduct are independent ints: setting one never changes the
     * other, and both read 0 until set.
     */
    private int isTiedProduct;
    private int containTiedProduct;
    private int groupTag;
    private List<SkuExtendDelivery> deliveryTypes;
    private List<SkuDelivery> deliveryAttr;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getIsTiedProduct() {
        return isTiedProduct;
    }

    public void setIsTiedProduct(int isTiedProduct) {
        this.isTiedProduct = isTiedProduct;
    }

    public int getContainTiedProduct() {
        return containTiedProduct;
    }

    public void setContainTiedProduct(int containTiedProduct) {
        this.containTiedProduct = containTiedProduct;
    }

    public int getGroupTag() {
        return groupTag;
    }

    public void setGroupTag(int groupTag) {
        this.groupTag = groupTag;
    }

    public List<SkuExtendDelivery> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(List<SkuExtendDelivery> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public List<SkuDelivery> getDeliveryAttr() {
        return deliveryAttr;
    }

    public void setDeliveryAttr(List<SkuDelivery> deliveryAttr) {
        this.deliveryAttr = deliveryAttr;
    }
}
