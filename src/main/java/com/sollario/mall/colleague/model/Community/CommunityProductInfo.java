/*
 * Holds the product fields of a group buy in a plain serializable bean: an id, two name strings
 * and an image URL. Each field is read and written only through its own getter and setter, with no
 * checks, so any of them may be null.
 */
package com.sollario.mall.colleague.model.Community;

import java.io.Serializable;

/**
 * Product summary shown for a colleague group buy.
 */
public class CommunityProductInfo implements Serializable {
    private String productId;
    /**
     * masterName and slaveName are separate strings, and nothing here joins them or falls back
     * from one to the other.
     */
    private String masterName;
    private String slaveName;
    private String imgUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
