/*
 * Holds one group order as an order id, an int price and an int count; no total is computed here,
 * and price 990 with count 2 multiplies to 1980 in the same unit as price.
 */
package com.sollario.mall.goodbusiness.model.entity.Community;

import java.io.Serializable;

public class ColleagueGroupOrder implements Serializable {
    private String orderId;
    private int price;
    private int count;

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
