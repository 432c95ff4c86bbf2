/*
 * Request body pairing one option id with a list of string entries.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductOptionsReq implements Serializable {
    private String optionId;
    /**
     * The list is stored by reference and may be null or empty; nothing here checks either case.
     */
    private List<String> list;

    public String getOptionId() {
        return optionId;
    }

    public List<String> getList() {
        return list;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

}
