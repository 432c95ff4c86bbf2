/*
 * Groups a delivery record with its SKU list; getSkuList hands back the stored list itself.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean implements Serializable {
    private DeliveryBean delivery;
    private List<SkuListBean> skuList;

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public List<SkuListBean> getSkuList() {
        return skuList;
    }

    public void setDelivery(DeliveryBean delivery) {
        this.delivery = delivery;
    }

    public void setSkuList(List<SkuListBean> skuList) {
        this.skuList = skuList;
    }

    @Override
    public String toString() {
        // Null parts print as null; otherwise DeliveryBean's toString and the list's
        // element-by-element toString fill the text.
        return "OrderInfoBean{" +
                "delivery=" + delivery +
                ", skuList=" + skuList +
                '}';
    }
}
