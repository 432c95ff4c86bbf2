/*
 * A serializable request entry pairing an int type code with string content. DeductibleManager
 * builds it through the two-argument constructor, using type 3 for cards and type 1 for coupons
 * and lucky money, and sets selectCount only for cards.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import java.io.Serializable;

public class ReqValidity implements Serializable {

    private int type;
    private String content;
    private int selectCount;
    private int isLastChange;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getIsLastChange() {
        return isLastChange;
    }

    public void setIsLastChange(int isLastChange) {
        this.isLastChange = isLastChange;
    }

    /**
     * Leaves type, selectCount and isLastChange at 0 and content null.
     */
    public ReqValidity() {
    }

    public ReqValidity(int type, String content) {
        this.type = type;
        this.content = content;
    }
}
