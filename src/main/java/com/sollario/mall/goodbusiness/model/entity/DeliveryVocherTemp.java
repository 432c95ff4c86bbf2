/*
 * Describes a product-selection template for a delivery voucher: its id and name, three display
 * switches and the product groups it offers. Each switch is an int where 1 shows and 0 hides a
 * feature: the product-name attribute, the price of each combination option, and the
 * struck-through price. groupList is returned exactly as it was stored and is null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * desc   : 交付凭证 - 产品选择模版
 */

public class DeliveryVocherTemp implements Serializable {
    //模版id
    private String templateId;

    //模版名称
    private String templateName;

    //是否显示产品名称属性(1:显示,0:隐藏)
    private int hasProductGroup;

    //是否显示产品组合选择项价格功能(1:显示,0:隐藏)
    private int isShowPrice;

    //是否显示产品组合划线价格功能(1:显示,0:隐藏)
    private int isShowUnderLinePrice;

    /**
     * Kept in the order the setter received it; the template adds, removes and sorts nothing.
     */
    private List<DeliveryVocherTempGroup> groupList;

    public List<DeliveryVocherTempGroup> getGroupList() {
        return groupList;
    }

    public int getHasProductGroup() {
        return hasProductGroup;
    }

    public int getIsShowPrice() {
        return isShowPrice;
    }

    public int getIsShowUnderLinePrice() {
        return isShowUnderLinePrice;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setGroupList(List<DeliveryVocherTempGroup> groupList) {
        this.groupList = groupList;
    }

    public void setHasProductGroup(int hasProductGroup) {
        this.hasProductGroup = hasProductGroup;
    }

    public void setIsShowPrice(int isShowPrice) {
        this.isShowPrice = isShowPrice;
    }

    public void setIsShowUnderLinePrice(int isShowUnderLinePrice) {
        this.isShowUnderLinePrice = isShowUnderLinePrice;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
