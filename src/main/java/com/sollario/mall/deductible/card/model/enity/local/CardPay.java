/*
 * Keeps one card's local state for paying with a card: its number and unique ID, a check message,
 * how many uses can still be selected, how many have been deducted, a deduction value and a list
 * of provider SKUs. It is a plain Serializable bean with getters and setters and no logic of its
 * own.
 */
package com.sollario.mall.deductible.card.model.enity.local;

import com.sollario.mall.deductible.card.provider.enity.ProviderCardSku;

import java.io.Serializable;
import java.util.List;

public class CardPay implements Serializable {
    private int canSelectCount;
    private String cardNum;
    private String checkMsg;
    private int deductedCount;
    private int deductionValue;
    /**
     * Held by reference, so the getter returns the same list and edits through it change this
     * object.
     */
    private List<ProviderCardSku> skuList;
    private String uniqueCardId;


    public int getCanSelectCount() {
        return canSelectCount;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public int getDeductedCount() {
        return deductedCount;
    }

    public int getDeductionValue() {
        return deductionValue;
    }

    public List<ProviderCardSku> getSkuList() {
        return skuList;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setCanSelectCount(int canSelectCount) {
        this.canSelectCount = canSelectCount;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setDeductedCount(int deductedCount) {
        this.deductedCount = deductedCount;
    }

    public void setDeductionValue(int deductionValue) {
        this.deductionValue = deductionValue;
    }

    public void setSkuList(List<ProviderCardSku> skuList) {
        this.skuList = skuList;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }
}
