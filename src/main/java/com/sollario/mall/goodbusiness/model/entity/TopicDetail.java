/*
 * Serializable holder for a topic page: a master title and a list of CommonBanner entries, with
 * plain getters and setters.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.banner.model.CommonBanner;
import java.io.Serializable;
import java.util.List;

public class TopicDetail implements Serializable {
    private String masterTitle;
    /**
     * The list is kept by reference and may be null, and nothing here guards against either case.
     */
    private List<CommonBanner> bannerList;

    public String getMasterTitle() {
        return masterTitle;
    }

    public List<CommonBanner> getBannerList() {
        return bannerList;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public void setBannerList(List<CommonBanner> bannerList) {
        this.bannerList = bannerList;
    }

}
