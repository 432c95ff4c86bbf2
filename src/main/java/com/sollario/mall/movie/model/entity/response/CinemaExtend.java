/*
 * Extra data for one cinema keyed by cinemaId. Here lowPrice is a String, unlike the int lowPrice
 * in CinemaItem.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

/*
描述:    影院扩展信息
 */
public class CinemaExtend implements Serializable {

    private int cinemaId; //影院ID

    private String lowPrice; //影院最低票价

    public int getCinemaId() {
        return cinemaId;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }
}
