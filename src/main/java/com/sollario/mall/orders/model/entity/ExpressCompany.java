/*
 * Holds one express company as an id, a display name, a hot flag and a pinyin spelling, with plain
 * getters and setters and no checks.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * description : 快递公司
 */
public class ExpressCompany implements Serializable {

    /**
     * expressCompanyId : 35
     * expressCompanyName : 中通
     * isHot : 1
     * pinyin : ZhongTong
     */

    private int expressCompanyId;
    private String expressCompanyName;
    /**
     * Int flag rather than boolean; the sample shows 1, and a default instance holds 0.
     */
    private int isHot;
    /**
     * Romanized spelling, e.g. ZhongTong in the sample; null until set.
     */
    private String pinyin;

    public int getExpressCompanyId() {
        return expressCompanyId;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public int getIsHot() {
        return isHot;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setExpressCompanyId(int expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
