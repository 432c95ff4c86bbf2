/*
 * Holds three prices of an item as ints: market, premium and sale, each with a plain getter and
 * setter.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class Price implements Serializable {

    /**
     * All three are whole numbers, and no unit is stored with them.
     */
    private int market; //市场价

    private int premium; //原价

    private int sale; //售价

    public int getMarket() {
        return market;
    }

    public int getPremium() {
        return premium;
    }

    public int getSale() {
        return sale;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }
}
