/*
 * Wraps one offer seat id as the request parameter for locking a seat; the id is set at
 * construction and can be replaced later.
 */
package com.sollario.mall.movie.model;

import java.io.Serializable;

/*
描述:     锁座请求座位参数Model
 */
public class ReqSeat implements Serializable {

    private String offerSeatId;

    public ReqSeat(String offerSeatId) {
        this.offerSeatId = offerSeatId;
    }

    public String getOfferSeatId() {
        return offerSeatId;
    }

    public void setOfferSeatId(String offerSeatId) {
        this.offerSeatId = offerSeatId;
    }
}
