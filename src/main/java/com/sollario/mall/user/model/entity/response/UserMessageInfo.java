/*
 * Pairs a list of MessageInfo items with an int total; the two are set separately, so total need
 * not equal the list size.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * One page of messages of a category.
 */
public class UserMessageInfo implements Serializable {
    /**
     * Null until set, so check before iterating.
     */
    private List<MessageInfo> messageInfos;
    private int total;

    public List<MessageInfo> getMessageInfos() {
        return messageInfos;
    }

    public void setMessageInfos(List<MessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
