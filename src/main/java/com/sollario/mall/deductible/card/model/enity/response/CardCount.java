/*
 * Response carrying two card counts, the total and the valid ones. Both default to 0 when absent,
 * so a 0 cannot tell "none" from "missing".
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class CardCount implements Serializable {
    private int totalCardCount;
    private int validCardCount;

    public int getTotalCardCount() {
        return totalCardCount;
    }

    public int getValidCardCount() {
        return validCardCount;
    }

    public void setTotalCardCount(int totalCardCount) {
        this.totalCardCount = totalCardCount;
    }

    public void setValidCardCount(int validCardCount) {
        this.validCardCount = validCardCount;
    }
}
