/*
 * Serializable, cloneable SKU bean gathering product identity, images, three int prices, a count,
 * type codes, labels, after-sale fields, exchange codes, show and order extras, delivery entries,
 * brand info, seat info and an action. Every nested object and list is held by reference, and
 * clone copies only those references. The nested Lables type pairs an int type with a text.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import com.sollario.mall.orders.model.ThirdOrderShowInfo;
import com.sollario.mall.orders.model.entity.thirdorder.SeatExtInfo;
import java.io.Serializable;
import java.util.List;

public class GoodsSku implements Serializable, Cloneable {

    private int skuId;
    private int productId;
    private String productName;
    private String name;
    /**
     * image and imgUrl are separate strings; setting one never fills the other, so reading one
     * returns null when only the other was set.
     */
    private String image;
    private String imgUrl;
    /**
     * price, finalPrice and marketPrice are stored independently; finalPrice is not derived from
     * price or refundAmount here, and no ordering between the three is enforced.
     */
    private int price;
    private int finalPrice;
    private int marketPrice;
    private int count;
    private int productType;
    private int productModel;
    /**
     * Lables is the nested class at the end of this file; the list is null until setLabels runs.
     */
    private List<Lables> labels;
    /**
     * canAfterSale is an int, not a boolean, and serviceStatusText and serviceInfo are set
     * separately from it, so nothing keeps the three consistent.
     */
    private int canAfterSale;
    private String serviceStatusText;
    private ServiceInfo serviceInfo;
    /**
     * A plain int with no link to the price fields or to count.
     */
    private int refundAmount;
    private List<ExchangeCode> exchangeCodes;
    private ThirdOrderShowInfo showInfo;
    /**
     * thirdOrderExtInfo, showInfo and extraInfo each hold extra details in their own types. They
     * are independent references that may each be null.
     */
    private MovieOrderExtInfo thirdOrderExtInfo;
    /**
     * The same SkuDelivery list type as in CreateOrderSku, so a list can be passed between the
     * two; doing so shares it rather than copying it.
     */
    private List<SkuDelivery> deliveryExtInfo;
    private OrderSkuBrandInfo brandInfo;
    /**
     * A bare int with no constants in this class naming its values.
     */
    private int belong;
    private SeatExtInfo extraInfo;
    private ActionEntity action;

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getProductModel() {
        return productModel;
    }

    public void setProductModel(int productModel) {
        this.productModel = productModel;
    }

    public List<Lables> getLabels() {
        return labels;
    }

    public void setLabels(List<Lables> labels) {
        this.labels = labels;
    }

    public int getCanAfterSale() {
        return canAfterSale;
    }

    public void setCanAfterSale(int canAfterSale) {
        this.canAfterSale = canAfterSale;
    }

    public String getServiceStatusText() {
        return serviceStatusText;
    }

    public void setServiceStatusText(String serviceStatusText) {
        this.serviceStatusText = serviceStatusText;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public List<ExchangeCode> getExchangeCodes() {
        return exchangeCodes;
    }

    public void setExchangeCodes(List<ExchangeCode> exchangeCodes) {
        this.exchangeCodes = exchangeCodes;
    }

    public ThirdOrderShowInfo getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(ThirdOrderShowInfo showInfo) {
        this.showInfo = showInfo;
    }

    public MovieOrderExtInfo getThirdOrderExtInfo() {
        return thirdOrderExtInfo;
    }

    public void setThirdOrderExtInfo(MovieOrderExtInfo thirdOrderExtInfo) {
        this.thirdOrderExtInfo = thirdOrderExtInfo;
    }

    public List<SkuDelivery> getDeliveryExtInfo() {
        return deliveryExtInfo;
    }

    public void setDeliveryExtInfo(List<SkuDelivery> deliveryExtInfo) {
        this.deliveryExtInfo = deliveryExtInfo;
    }

    public OrderSkuBrandInfo getBrandInfo() {
        return brandInfo;
    }

    public void setBrandInfo(OrderSkuBrandInfo brandInfo) {
        this.brandInfo = brandInfo;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public SeatExtInfo getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(SeatExtInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

    /**
     * Shallow copy through Object.clone. Ints and Strings become independent, but labels,
     * exchangeCodes, deliveryExtInfo and every nested object stay shared, so editing a list on the
     * clone edits the original. The AssertionError branch cannot run because the class implements
     * Cloneable.
     */
    @Override
    public GoodsSku clone() {
        try {
            return (GoodsSku) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A static nested label entry whose int type and text default to 0 and null and are set
     * separately.
     */
    public static class Lables implements Serializable {

        private int type;
        private String text;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
