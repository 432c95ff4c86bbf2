/*
 * Holds a group code, a template name and an isShowPrice flag; the flag is an int, not a boolean,
 * so code compares it to a number.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class DeliveryVocherGroupInfo implements Serializable {
    private String groupCode;
    private String templateName;
    /**
     * Reads 0 until set.
     */
    private int isShowPrice;

    public String getGroupCode() {
        return groupCode;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getIsShowPrice() {
        return isShowPrice;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

}
