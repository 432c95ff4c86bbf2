/*
 * Wraps a single list of topic recommendation entries. The list is null until setTopicList is
 * called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespIndexRecommondTopic implements Serializable {

    private List<TopicRecommondList> topicList;

    public List<TopicRecommondList> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<TopicRecommondList> topicList) {
        this.topicList = topicList;
    }
}
