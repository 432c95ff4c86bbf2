/*
 * Carries a request made of an address (given as two int codes), a product id and a list of SKU
 * entries. It is a mutable bean: the int fields read 0 until set, and the setters store values as
 * given, without checking them.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class ReqDeliveryCheck implements Serializable {
    private int addressType;
    private int addressValue;
    private int productId;
    /**
     * Stays null until setSkuList is called. The getter hands back the same list reference that
     * was stored, so changes made through it show up here.
     */
    private List<ReqDeliveryCheckSku> skuList;

    public int getAddressType() {
        return addressType;
    }

    public int getAddressValue() {
        return addressValue;
    }

    public int getProductId() {
        return productId;
    }

    public List<ReqDeliveryCheckSku> getSkuList() {
        return skuList;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public void setAddressValue(int addressValue) {
        this.addressValue = addressValue;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSkuList(List<ReqDeliveryCheckSku> skuList) {
        this.skuList = skuList;
    }
}
