/*
 * Gathers the labels shown for a product: a buyer-show label held as plain text, a country label,
 * a fast after-sales label and a list of common labels. Each part stays null until set, so a
 * renderer has to check each one separately.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 标签数据
 */
public class GoodLable implements Serializable {

    private String buyerShow;

    private CountryLabel country;

    private RapidAfterSalesLabel rapidAfterSales;

    private List<CommonLabel> common;

    public String getBuyerShow() {
        return buyerShow;
    }

    public List<CommonLabel> getCommon() {
        return common;
    }

    public CountryLabel getCountry() {
        return country;
    }

    public RapidAfterSalesLabel getRapidAfterSales() {
        return rapidAfterSales;
    }

    public void setBuyerShow(String buyerShow) {
        this.buyerShow = buyerShow;
    }

    public void setCommon(List<CommonLabel> common) {
        this.common = common;
    }

    public void setCountry(CountryLabel country) {
        this.country = country;
    }

    public void setRapidAfterSales(RapidAfterSalesLabel rapidAfterSales) {
        this.rapidAfterSales = rapidAfterSales;
    }
}
