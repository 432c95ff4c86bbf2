/*
 * Carries one product row of the consignment goods-library list: product and supplier ids, master
 * and slave sale names, the default sku id, a sales count, nested Sku and GoodLable objects, a
 * video flag and an ActionEntity for the item's jump target. Each field has a plain getter and
 * setter with no validation, so int fields read 0 and object fields read null until set. The class
 * is Serializable, so under Java serialization any non-null nested object must also be
 * serializable or writing fails with NotSerializableException.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;

import java.io.Serializable;

/**
 * desc   : 代销系统 商品库-商品列表 - 商品item
 */
public class AgencyGoodsItem implements Serializable {
    //平台商品id
    private int productId;

    //母销售名称
    private String masterName;

    //子销售名称
    private String slaveName;

    //供货商id
    private int supplierId;

    //默认sku
    private int defaultSkuId;

    //销量
    private int salesCount;

    //sku 信息
    private Sku sku;

    //标签
    private GoodLable labels;

    //是否含有视频（1是0不是）
    private int hasVideo;

    //item 跳转action对象
    private ActionEntity action;

    public ActionEntity getAction() {
        return action;
    }

    public int getDefaultSkuId() {
        return defaultSkuId;
    }

    /**
     * Returns the raw int flag, 1 when the item has a video and 0 when it does not; no boolean
     * accessor exists.
     */
    public int getHasVideo() {
        return hasVideo;
    }

    public GoodLable getLabels() {
        return labels;
    }

    public String getMasterName() {
        return masterName;
    }

    public int getProductId() {
        return productId;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public Sku getSku() {
        return sku;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public int getSupplierId() {
        return supplierId;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    public void setDefaultSkuId(int defaultSkuId) {
        this.defaultSkuId = defaultSkuId;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setLabels(GoodLable labels) {
        this.labels = labels;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setSku(Sku sku) {
        this.sku = sku;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public void setSupplierId(int supplierId) {
        this.supplierId = supplierId;
    }

    /**
     * Builds a debug string of all ten fields; sku, labels and action are appended through their
     * own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "AgencyGoodsItem{" +
                "productId=" + productId +
                ", masterName='" + masterName + '\'' +
                ", slaveName='" + slaveName + '\'' +
                ", supplierId=" + supplierId +
                ", defaultSkuId=" + defaultSkuId +
                ", salesCount=" + salesCount +
                ", sku=" + sku +
                ", labels=" + labels +
                ", hasVideo=" + hasVideo +
                ", action=" + action +
                '}';
    }
}
