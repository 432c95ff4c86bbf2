/*
 * Serializable record with a creation time as a long, two Node references and a user remark
 * string.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ConsultHistoryList implements Serializable {

    private long createAt;
    /**
     * sourceInfo and nodeInfo share the Node type but are separate references. Setting one leaves
     * the other alone, and both default to null.
     */
    private Node sourceInfo;
    private Node nodeInfo;
    private String userRemark;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public Node getSourceInfo() {
        return sourceInfo;
    }

    public void setSourceInfo(Node sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public Node getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(Node nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }
}
