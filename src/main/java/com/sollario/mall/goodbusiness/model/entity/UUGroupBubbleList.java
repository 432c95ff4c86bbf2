/*
 * Wraps a list of UUGroupBubble entries. Unlike the other entities in this package, it does not
 * implement Serializable.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.util.List;

public class UUGroupBubbleList {
    private List<UUGroupBubble> groupInfos;

    public List<UUGroupBubble> getGroupInfos() {
        return groupInfos;
    }

    public void setGroupInfos(List<UUGroupBubble> groupInfos) {
        this.groupInfos = groupInfos;
    }
}
