/*
 * Serializable response holding a single giftCopy string, as its one-line JSON sample shows.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespGiveCoupon implements Serializable {


    /**
     * giftCopy : string
     */

    private String giftCopy;

    public String getGiftCopy() {
        return giftCopy;
    }

    public void setGiftCopy(String giftCopy) {
        this.giftCopy = giftCopy;
    }
}
