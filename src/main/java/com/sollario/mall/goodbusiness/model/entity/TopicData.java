/*
 * Bundles the goods page data with the topic detail for a single topic. Both references are null
 * until their setters are called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class TopicData implements Serializable {
    private GoodsPageData pageData;
    private TopicDetail topicDetail;

    public GoodsPageData getPageData() {
        return pageData;
    }

    public TopicDetail getTopicDetail() {
        return topicDetail;
    }

    public void setPageData(GoodsPageData pageData) {
        this.pageData = pageData;
    }

    public void setTopicDetail(TopicDetail topicDetail) {
        this.topicDetail = topicDetail;
    }
}
