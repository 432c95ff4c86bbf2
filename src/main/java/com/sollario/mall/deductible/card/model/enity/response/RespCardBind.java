/*
 * Result of binding a card: the bound card's unique id and an int changePassNotify value, both set
 * and read through plain accessors.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class RespCardBind implements Serializable {

    /**
     * An int, 0 until set; RespCardPassChangeFlag carries the same field on its own.
     */
    private int changePassNotify;
    private String uniqueCardId;

    public int getChangePassNotify() {
        return changePassNotify;
    }

    public String getUniqueCardId() {
        return uniqueCardId;
    }

    public void setChangePassNotify(int changePassNotify) {
        this.changePassNotify = changePassNotify;
    }

    public void setUniqueCardId(String uniqueCardId) {
        this.uniqueCardId = uniqueCardId;
    }
}
