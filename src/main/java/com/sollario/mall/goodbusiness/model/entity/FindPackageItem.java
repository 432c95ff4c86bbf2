/*
 * Holds one package search result as a master and slave name, an image link, an int price, an
 * ActionEntity, and a SuitedAgency summary that pairs one FindAgencyItem with a count.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;

public class FindPackageItem implements Serializable {
    private String masterName;
    private String slaveName;
    private String imgUrl;
    private int price;
    /**
     * Stays null until set, so check it before use.
     */
    private ActionEntity action;
    private SuitedAgency suitedAgency;

    public String getMasterName() {
        return masterName;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPrice() {
        return price;
    }

    public ActionEntity getAction() {
        return action;
    }

    public SuitedAgency getSuitedAgency() {
        return suitedAgency;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setSuitedAgency(SuitedAgency suitedAgency) {
        this.suitedAgency = suitedAgency;
    }

    /**
     * Holds one FindAgencyItem, not a list, beside an int count, so only one agency's details are
     * carried whatever the count says.
     */
    public static class SuitedAgency implements Serializable {
        /**
         * Null until set; an object can carry a count yet no nearest item.
         */
        private FindAgencyItem nearest;
        private int count;

        public FindAgencyItem getNearest() {
            return nearest;
        }

        public int getCount() {
            return count;
        }

        public void setNearest(FindAgencyItem nearest) {
            this.nearest = nearest;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

}
