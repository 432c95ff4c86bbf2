/*
 * Holds the summary of one order paid with cards: int codes for consume, discount, item, ticket
 * and product type, item count and unit price, card count and amounts, and name strings for
 * product, cinema, film and store. No field is derived from another; for example, itemCount times
 * itemPrice is never compared with billAmount. Apart from plain accessors, the only behavior is
 * toString.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class OrderInfoBean implements Serializable {
    private int consumeType;   //消费类型
    private int discountType;  //折扣类型
    /**
     * An int flag, not a boolean, so any value set is kept as is.
     */
    private int hasCashValue;  //是否可以兑现
    private int itemType;
    private int itemCount;      //数量
    /**
     * Prices and amounts are plain ints; no unit or range is enforced here, and negatives are
     * accepted.
     */
    private int itemPrice;      //卡单价
    private int cardCount;      //使用卡数量
    private int cardAmount;     //使用卡金额
    /**
     * Kept apart from cardAmount; nothing here relates the two values.
     */
    private int cardCategoryAmount;   //卡品类 消费金额
    private int billAmount;
    private int ticketType;           //电影影票类型
    private String productName;
    private int productType;
    private String cinemaName;
    private String filmName;
    private String storeName;
    /**
     * orderId is a String, so ids that are not numeric are kept unchanged.
     */
    private String orderId;

    public int getBillAmount() {
        return billAmount;
    }

    public int getCardAmount() {
        return cardAmount;
    }

    public int getCardCategoryAmount() {
        return cardCategoryAmount;
    }

    public int getCardCount() {
        return cardCount;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public int getConsumeType() {
        return consumeType;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getFilmName() {
        return filmName;
    }

    public int getHasCashValue() {
        return hasCashValue;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemPrice() {
        return itemPrice;
    }

    public int getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getTicketType() {
        return ticketType;
    }

    public void setBillAmount(int billAmount) {
        this.billAmount = billAmount;
    }

    public void setCardAmount(int cardAmount) {
        this.cardAmount = cardAmount;
    }

    public void setCardCategoryAmount(int cardCategoryAmount) {
        this.cardCategoryAmount = cardCategoryAmount;
    }

    public void setCardCount(int cardCount) {
        this.cardCount = cardCount;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public void setHasCashValue(int hasCashValue) {
        this.hasCashValue = hasCashValue;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setItemPrice(int itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Builds a one-line text from the type codes, counts, amounts and the product, cinema, film
     * and store names. A null name prints as the text null inside quotes, because string
     * concatenation turns null into "null"; for example, a null productName gives
     * productName='null'.
     */
    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "consumeType=" + consumeType +
                ", discountType=" + discountType +
                ", hasCashValue=" + hasCashValue +
                ", itemType=" + itemType +
                ", itemCount=" + itemCount +
                ", itemPrice=" + itemPrice +
                ", cardCount=" + cardCount +
                ", cardAmount=" + cardAmount +
                ", cardCategoryAmount=" + cardCategoryAmount +
                ", billAmout=" + billAmount +
                ", ticketType=" + ticketType +
                ", productName='" + productName + '\'' +
                ", cinemaName='" + cinemaName + '\'' +
                ", filmName='" + filmName + '\'' +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
