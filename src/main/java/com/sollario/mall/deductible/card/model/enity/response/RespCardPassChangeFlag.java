/*
 * Carries only the int changePassNotify value that RespCardBind also returns next to the card id;
 * it is 0 until set.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

public class RespCardPassChangeFlag implements Serializable {

    private int changePassNotify;

    public int getChangePassNotify() {
        return changePassNotify;
    }

    public void setChangePassNotify(int changePassNotify) {
        this.changePassNotify = changePassNotify;
    }
}
