/*
 * Serializable data holder for one goods item: product id and names, stock and sales counts, SKU
 * and label objects, an action, a video flag, an ad holder and an attribute list. It has no logic;
 * each field is read and written only through its plain getter and setter, and a field that is
 * never set stays null or zero.
 */
package com.sollario.mall.base.model;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.goodbusiness.model.entity.GoodLable;
import com.sollario.mall.goodbusiness.model.entity.GoodsAttr;
import com.sollario.mall.goodbusiness.model.entity.Sku;

import app.ads.NativeAdHolder;

import java.io.Serializable;
import java.util.List;

public class GoodsData implements Serializable {
    private String productId;
    private String masterName;
    private String slaveName;
    private String defaultSkuId;
    /**
     * totalInventory is a long while inventory is an int; nothing here keeps the two counts in
     * step.
     */
    private long totalInventory;
    private int inventory;
    private long salesCount;
    /**
     * Kept as a String, not a boolean; no code here interprets its values.
     */
    private String isSku;
    private Sku sku;
    private GoodLable labels;
    private ActionEntity action;
    /**
     * An int flag; no code here maps its values.
     */
    private int hasVideo;
    /**
     * An ad holder carried with the item; it is one of the two fields toString leaves out.
     */
    private NativeAdHolder adInfo;

    /**
     * Holds whatever list reference was passed to setAttrList; it is also left out of toString.
     */
    private List<GoodsAttr> attrList;

    public ActionEntity getAction() {
        return action;
    }

    public NativeAdHolder getAdInfo() {
        return adInfo;
    }

    public List<GoodsAttr> getAttrList() {
        return attrList;
    }

    /**
     * May differ from the id inside sku; nothing here checks that they match.
     */
    public String getDefaultSkuId() {
        return defaultSkuId;
    }


    public int getHasVideo() {
        return hasVideo;
    }

    public int getInventory() {
        return inventory;
    }

    public String getIsSku() {
        return isSku;
    }

    public GoodLable getLabels() {
        return labels;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getProductId() {
        return productId;
    }

    public long getSalesCount() {
        return salesCount;
    }

    public Sku getSku() {
        return sku;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public long getTotalInventory() {
        return totalInventory;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setAdInfo(NativeAdHolder adInfo) {
        this.adInfo = adInfo;
    }

    public void setAttrList(List<GoodsAttr> attrList) {
        this.attrList = attrList;
    }

    public void setDefaultSkuId(String defaultSkuId) {
        this.defaultSkuId = defaultSkuId;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public void setIsSku(String isSku) {
        this.isSku = isSku;
    }

    public void setLabels(GoodLable labels) {
        this.labels = labels;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setSalesCount(long salesCount) {
        this.salesCount = salesCount;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public void setTotalInventory(long totalInventory) {
        this.totalInventory = totalInventory;
    }

    /**
     * Lists every field except adInfo and attrList, quoting the String fields; the nested sku,
     * labels and action print through their own toString.
     */
    @Override
    public String toString() {
        return "GoodsData{" +
                "productId='" + productId + '\'' +
                ", masterName='" + masterName + '\'' +
                ", slaveName='" + slaveName + '\'' +
                ", defaultSkuId='" + defaultSkuId + '\'' +
                ", totalInventory=" + totalInventory +
                ", inventory=" + inventory +
                ", salesCount=" + salesCount +
                ", isSku='" + isSku + '\'' +
                ", sku=" + sku +
                ", labels=" + labels +
                ", action=" + action +
                ", hasVideo=" + hasVideo +
                '}';
    }
}
