/*
 * Describes one SKU line of an order: id, count, price, and two delivery lists. One list holds
 * SkuDelivery items and the other holds the DeliveryExtInfoV2 type nested in DeliveryTypes.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.entity.DeliveryTypes.DeliveryExtInfoV2;
import java.io.Serializable;
import java.util.List;

public class OrderSkuList implements Serializable {

    private int skuId;
    private int count;
    private int price;
    private List<SkuDelivery> deliveryExtInfo;
    /**
     * The two delivery lists are independent. Setting one leaves the other unchanged, and each is
     * null by default.
     */
    private List<DeliveryExtInfoV2> deliveryExtInfoV2;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public List<SkuDelivery> getDeliveryExtInfo() {
        return deliveryExtInfo;
    }

    public void setDeliveryExtInfo(List<SkuDelivery> deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }

    public List<DeliveryExtInfoV2> getDeliveryExtInfoV2() {
        return deliveryExtInfoV2;
    }

    public void setDeliveryExtInfoV2(List<DeliveryExtInfoV2> deliveryExtInfoV2) {
        this.deliveryExtInfoV2 = deliveryExtInfoV2;
    }

    /**
     * Leaves the ints at 0 and the lists null, for code that fills the bean through setters.
     */
    public OrderSkuList() {
    }

    /**
     * Sets all five fields in one call. The given lists are stored as they are, not copied.
     */
    public OrderSkuList(int skuId, int count, int price, List<SkuDelivery> deliveryExtInfo, List<DeliveryExtInfoV2> deliveryExtInfoV2) {
        this.skuId = skuId;
        this.count = count;
        this.price = price;
        this.deliveryExtInfo = deliveryExtInfo;
        this.deliveryExtInfoV2 = deliveryExtInfoV2;
    }
}
