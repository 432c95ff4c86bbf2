/*
 * Holds whether a SKU's brand is shown, as an int flag, and the logo URL string. Neither value is
 * checked here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class OrderSkuBrandInfo implements Serializable {

    private int isShow;
    private String logoUrl;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
