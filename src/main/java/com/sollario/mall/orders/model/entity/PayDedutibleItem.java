/*
 * Serializable holder pairing an int type code and a content string with a list of ProviderCardSku
 * entries; the accessors read and write the fields directly with no checks.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.deductible.card.provider.enity.ProviderCardSku;
import java.io.Serializable;
import java.util.List;

public class PayDedutibleItem implements Serializable {

    private int type;
    private String content;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getSkuList; the field is null until set.
     */
    private List<ProviderCardSku> skuList;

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

    public List<ProviderCardSku> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<ProviderCardSku> skuList) {
        this.skuList = skuList;
    }
}
