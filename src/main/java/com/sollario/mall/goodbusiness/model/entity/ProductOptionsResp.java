/*
 * Response for one option: its id, a display name and a list of string entries.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class ProductOptionsResp implements Serializable {
    private String optionId;
    private String optionName;
    /**
     * Unlike ProductOptionsReq this class also carries optionName; the list is held by reference
     * and is null until setList is called.
     */
    private List<String> list;

    public String getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public List<String> getList() {
        return list;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

}
