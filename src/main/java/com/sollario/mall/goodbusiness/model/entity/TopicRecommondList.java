/*
 * Describes one recommended topic: its action, banner, two title strings, id and product list.
 * Values are stored and returned as given.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.base.model.GoodsData;

import java.io.Serializable;
import java.util.List;

public class TopicRecommondList implements Serializable {

    /**
     * The action object for this topic. It is an ActionEntity from the shared base package and
     * stays null until set.
     */
    private ActionEntity action;
    private TopicBanner banner;
    private String masterTitle;
    /**
     * The list reference is stored and returned unchanged, so whoever holds it can change the
     * topic's products.
     */
    private List<GoodsData> productList;
    private String slaveTitle;
    /**
     * The topic id is a String, unlike the int product ids used in other entities here.
     */
    private String topicId;

    public ActionEntity getAction() {
        return action;
    }

    public TopicBanner getBanner() {
        return banner;
    }

    public String getMasterTitle() {
        return masterTitle;
    }

    public List<GoodsData> getProductList() {
        return productList;
    }

    public String getSlaveTitle() {
        return slaveTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setBanner(TopicBanner banner) {
        this.banner = banner;
    }

    public void setMasterTitle(String masterTitle) {
        this.masterTitle = masterTitle;
    }

    public void setProductList(List<GoodsData> productList) {
        this.productList = productList;
    }

    public void setSlaveTitle(String slaveTitle) {
        this.slaveTitle = slaveTitle;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
