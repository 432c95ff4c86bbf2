/*
 * Groups the extra data of a movie order: an external order id, the cinema, and a list of goods.
 * Each is stored by reference through plain setters.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.entity.thirdorder.CinemaInfo;
import com.sollario.mall.orders.model.entity.thirdorder.MovieGoodInfo;
import java.io.Serializable;
import java.util.List;

public class MovieOrderExtInfo implements Serializable {

    private String thirdOrderId;
    private CinemaInfo cinemaInfo;
    /**
     * The setter keeps the caller's own list instance, so changes made to that list elsewhere show
     * through here. The field is null until set.
     */
    private List<MovieGoodInfo> goodsInfo;

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public CinemaInfo getCinemaInfo() {
        return cinemaInfo;
    }

    public void setCinemaInfo(CinemaInfo cinemaInfo) {
        this.cinemaInfo = cinemaInfo;
    }

    public List<MovieGoodInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(List<MovieGoodInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }
}
