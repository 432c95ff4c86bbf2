/*
 * Describes one node by a type code, a source id, a source name and a node name, using direct
 * getters and setters.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class Node implements Serializable {

    /**
     * Both int fields read as 0 when never set, so callers cannot tell a missing value from a real
     * 0.
     */
    private int nodeType;
    private int sourceId;
    private String sourceName;
    private String nodeName;

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }
}
