/*
 * Holds one product's detail: names and ids, several int codes and flags, three min/max price
 * pairs, a notice, images and a video, labels, option groups and a SKU list. The fields are plain
 * and independent, with nothing keeping a min at or below its max, tying defaultSkuId to an entry
 * of skuList, or tying hasVideo to the video field. Code needing a price range builds it from a
 * pair, and code needing the default SKU looks it up in skuList.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.customplayer.VideoModelInfo;
import java.io.Serializable;
import java.util.List;

public class GoodsDetail implements Serializable {
    private String productId;
    private String masterName;
    private String slaveName;
    /**
     * A string key; finding its SKU means scanning skuList for a matching entry, and a null list
     * gives no match.
     */
    private String defaultSkuId;
    /**
     * productType, productStatus and purchaseType are int codes whose meanings are not defined in
     * this class; each reads 0 until set.
     */
    private int productType;
    private int productStatus;
    private int purchaseType;
    private int installment;
    /**
     * isDelivery, isVirtualProduct and hasVideo are ints used as flags, not booleans, so test them
     * against a number.
     */
    private int isDelivery;
    private int isVirtualProduct;
    private int hasVideo;
    private int salesCount;
    /**
     * Each price comes as a min/max pair; minPrice 1990 with maxPrice 1990 means one price, while
     * 1990 and 2990 give a range, and nothing here checks that min is not above max.
     */
    private int minPrice;
    private int maxPrice;
    private int minMarketPrice;
    private int maxMarketPrice;
    /**
     * The group pair follows the same pattern, and both read 0 until set.
     */
    private int minGroupPrice;
    private int maxGroupPrice;
    private String notice;
    /**
     * images, options and skuList are stored by reference and are null, not empty, until set, so
     * check for null before iterating.
     */
    private List<String> images;
    private VideoModelInfo video;
    /**
     * Holds one GoodLable object, not a list.
     */
    private GoodLable labels;
    private List<Option> options;
    private List<OptionalSku> skuList;

    public String getProductId() {
        return productId;
    }

    public String getMasterName() {
        return masterName;
    }

    public String getSlaveName() {
        return slaveName;
    }

    public String getDefaultSkuId() {
        return defaultSkuId;
    }

    public int getProductType() {
        return productType;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public int getInstallment() {
        return installment;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public int getIsVirtualProduct() {
        return isVirtualProduct;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public int getMinMarketPrice() {
        return minMarketPrice;
    }

    public int getMaxMarketPrice() {
        return maxMarketPrice;
    }

    public int getMinGroupPrice() {
        return minGroupPrice;
    }

    public int getMaxGroupPrice() {
        return maxGroupPrice;
    }

    public String getNotice() {
        return notice;
    }

    public List<String> getImages() {
        return images;
    }

    public VideoModelInfo getVideo() {
        return video;
    }

    public GoodLable getLabels() {
        return labels;
    }

    public List<Option> getOptions() {
        return options;
    }

    public List<OptionalSku> getSkuList() {
        return skuList;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setSlaveName(String slaveName) {
        this.slaveName = slaveName;
    }

    public void setDefaultSkuId(String defaultSkuId) {
        this.defaultSkuId = defaultSkuId;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setInstallment(int installment) {
        this.installment = installment;
    }

    public void setIsDelivery(int isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setIsVirtualProduct(int isVirtualProduct) {
        this.isVirtualProduct = isVirtualProduct;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinMarketPrice(int minMarketPrice) {
        this.minMarketPrice = minMarketPrice;
    }

    public void setMaxMarketPrice(int maxMarketPrice) {
        this.maxMarketPrice = maxMarketPrice;
    }

    public void setMinGroupPrice(int minGroupPrice) {
        this.minGroupPrice = minGroupPrice;
    }

    public void setMaxGroupPrice(int maxGroupPrice) {
        this.maxGroupPrice = maxGroupPrice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setVideo(VideoModelInfo video) {
        this.video = video;
    }

    public void setLabels(GoodLable labels) {
        this.labels = labels;
    }

    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setSkuList(List<OptionalSku> skuList) {
        this.skuList = skuList;
    }

}
