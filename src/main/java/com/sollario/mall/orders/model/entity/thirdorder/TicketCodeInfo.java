/*
 * A serializable name-value pair of strings, codeName and codeValue, stored and returned
 * unchanged.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class TicketCodeInfo implements Serializable {

    private String codeName;
    private String codeValue;

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public void setCodeValue(String codeValue) {
        this.codeValue = codeValue;
    }
}
