/*
 * Describes one entry in a card's usage history. It holds the order ID, item count and pay time,
 * the product name and type, the order's deduction and price, the card's own consume count and
 * price, and optional ticket details. recordType separates a consumption entry from an after-sale
 * entry, using the two constants declared at the top. There is no logic; every field is filled by
 * a setter or by deserialization and read back through its getter.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardConsumeList implements Serializable {
    /**
     * recordType is compared against these. Because 0 is also the default of an unset int, a
     * record missing recordType reads as a consumption.
     */
    public static final int RecordType_consume_0 = 0;
    public static final int RecordType_afterSale_1 = 1;

    private String orderId;
    private int count;
    private long payTime;
    private String productName;
    private String productType;
    private int orderDeduce;
    private int orderPrice;
    private int cardConsumeCount;
    private int cardConsumePrice;
    /**
     * Null unless set, so check it before reading cinemaName or consumeRemark.
     */
    private TicketInfo ticketInfo;
    private int recordType;

    public int getCardConsumeCount() {
        return cardConsumeCount;
    }

    public int getCardConsumePrice() {
        return cardConsumePrice;
    }

    public int getCount() {
        return count;
    }

    public int getOrderDeduce() {
        return orderDeduce;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public long getPayTime() {
        return payTime;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public int getRecordType() {
        return recordType;
    }

    public TicketInfo getTicketInfo() {
        return ticketInfo;
    }

    public void setCardConsumeCount(int cardConsumeCount) {
        this.cardConsumeCount = cardConsumeCount;
    }

    public void setCardConsumePrice(int cardConsumePrice) {
        this.cardConsumePrice = cardConsumePrice;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOrderDeduce(int orderDeduce) {
        this.orderDeduce = orderDeduce;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setTicketInfo(TicketInfo ticketInfo) {
        this.ticketInfo = ticketInfo;
    }

    /**
     * Non-static inner class, so each instance holds a hidden reference to an enclosing
     * CardConsumeList and can only be created through an outer instance. Serializing a TicketInfo
     * also serializes that outer object.
     */
    public class TicketInfo implements Serializable {
        private String cinemaName;
        private String consumeRemark;

        public String getCinemaName() {
            return cinemaName;
        }

        public String getConsumeRemark() {
            return consumeRemark;
        }

        public void setCinemaName(String cinemaName) {
            this.cinemaName = cinemaName;
        }

        public void setConsumeRemark(String consumeRemark) {
            this.consumeRemark = consumeRemark;
        }
    }
}
