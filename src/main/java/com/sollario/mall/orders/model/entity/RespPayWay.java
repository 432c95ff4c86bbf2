/*
 * Serializable description of one payment option as shown to the user: its type, texts, icon and
 * label image, plus two int flags for being preselected or disabled.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespPayWay implements Serializable {

    public int getPayType() {
        return payType;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public String getPayDisplayName() {
        return payDisplayName;
    }

    public String getPayIcon() {
        return payIcon;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public void setPayDisplayName(String payDisplayName) {
        this.payDisplayName = payDisplayName;
    }

    public void setPayIcon(String payIcon) {
        this.payIcon = payIcon;
    }

    /**
     * An int flag, not a boolean, so callers compare it with a number; an unset value is 0.
     */
    public int getCanNotSelect() {
        return canNotSelect;
    }

    /**
     * Like canNotSelect, an int that reads as 0 when the response omits it.
     */
    public int getDefaultSelected() {
        return defaultSelected;
    }

    public String getPayLabelImg() {
        return payLabelImg;
    }

    public void setCanNotSelect(int canNotSelect) {
        this.canNotSelect = canNotSelect;
    }

    public void setDefaultSelected(int defaultSelected) {
        this.defaultSelected = defaultSelected;
    }

    public void setPayLabelImg(String payLabelImg) {
        this.payLabelImg = payLabelImg;
    }



    /**
     * Fields are declared after all the accessors; payType is the only non-display field besides
     * the two flags.
     */
    private int payType;
    private String payDesc;
    private String payDisplayName;
    private String payIcon;
    private String payLabelImg;
    private int defaultSelected;
    private int canNotSelect;

}
