/*
 * Plain serializable holder for one product entry in a list: an id, a title, a description, an
 * image, two int prices, an int video flag, a GoodLable and a list of UUGroupUser entries. Each
 * field has a getter and a setter that only read or assign it, so nothing is validated, derived or
 * defaulted beyond Java's zeros and nulls.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import java.io.Serializable;
import java.util.List;

public class SiftGroupItem implements Serializable {
    private long productId;
    private String title;
    private String describe;
    private String activeImage;
    /**
     * Both prices are plain ints with no unit handling here, so any conversion or comparison
     * between them happens in callers.
     */
    private int groupPrice;
    private int marketPrice;
    private int hasVideo;
    private GoodLable labels;
    private List<UUGroupUser> userList;

    public long getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getActiveImage() {
        return activeImage;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public GoodLable getLabels() {
        return labels;
    }

    public List<UUGroupUser> getUserList() {
        return userList;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setActiveImage(String activeImage) {
        this.activeImage = activeImage;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setLabels(GoodLable labels) {
        this.labels = labels;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getUserList.
     */
    public void setUserList(List<UUGroupUser> userList) {
        this.userList = userList;
    }

}
