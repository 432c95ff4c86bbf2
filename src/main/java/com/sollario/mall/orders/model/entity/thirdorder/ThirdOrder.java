/*
 * A serializable order record that nests a CinemaInfo, a list of goods entries and one ThirdSku,
 * next to a pay order id, a mobile string and a long endPayTime. None of the nested parts is
 * created by default, so reading them needs null checks.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;
import java.util.List;

public class ThirdOrder implements Serializable {

    private String payOrderId;
    private String mobile;
    private long endPayTime;
    private CinemaInfo cinemaInfo;
    /**
     * setGoodsInfo keeps the caller's list reference, so the list is shared, not copied.
     */
    private List<MovieGoodInfo> goodsInfo;
    private ThirdSku sku;

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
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

    public ThirdSku getSku() {
        return sku;
    }

    public void setSku(ThirdSku sku) {
        this.sku = sku;
    }
}
