/*
 * Describes a brand by numeric id, name and icon in a serializable bean. These three fields match
 * the first three of CardSelectBrandEvent, so a picked brand can be copied across field by field.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * A brand where a card's pay code can be used.
 */
public class CardBrandObject implements Serializable {
    /**
     * brandId is a primitive int, so it reads 0 when unset.
     */
    private int brandId;
    private String brandName;
    private String brandIcon;

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandIcon() {
        return brandIcon;
    }

    public void setBrandIcon(String brandIcon) {
        this.brandIcon = brandIcon;
    }
}
