/*
 * Holds one points trade as plain serializable fields, with a nested ProductList type for each
 * product the trade paid for. Setters store what they get and getters return it, so the list and
 * the ActionEntity are shared by reference rather than copied.
 */
package com.sollario.mall.orders.model;

import com.sollario.mall.base.commonAction.ActionEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One points trade: amount and balance after it (fen), type 6 expired, balanceType 0 income, and the goods it paid for.
 */
public class IntegralDetailEntity implements Serializable {
    private String tradeSeq;
    /**
     * Unset ints read 0: type 0 is not the expired code 6, while balanceType 0 is the income
     * value, so a record with no balanceType reads as income.
     */
    private int type;
    private String typeText;
    private int balanceType;
    private int balanceAmount;
    /**
     * balanceAmount and availableBalanceAmount are independent ints; nothing here checks that one
     * follows from the other.
     */
    private int availableBalanceAmount;
    private long createdAt;
    /**
     * Null until set, so callers iterating it need a null check.
     */
    private List<ProductList> productList;

    public String getTradeSeq() {
        return tradeSeq;
    }

    public void setTradeSeq(String tradeSeq) {
        this.tradeSeq = tradeSeq;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public int getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(int balanceType) {
        this.balanceType = balanceType;
    }

    public int getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(int balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public int getAvailableBalanceAmount() {
        return availableBalanceAmount;
    }

    public void setAvailableBalanceAmount(int availableBalanceAmount) {
        this.availableBalanceAmount = availableBalanceAmount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public List<ProductList> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }

    /**
     * A product the points paid for, with the action its row opens.
     */
    public static class ProductList implements Serializable {
        private String productName;
        /**
         * Per-product int amount; nothing here checks that these amounts across productList add up
         * to balanceAmount.
         */
        private int consumeAmount;
        private ActionEntity action;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getConsumeAmount() {
            return consumeAmount;
        }

        public void setConsumeAmount(int consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public ActionEntity getAction() {
            return action;
        }

        public void setAction(ActionEntity action) {
            this.action = action;
        }
    }
}
