/*
 * Carries a chosen brand's id, name and icon together with a city id in one serializable object.
 * It is built either empty and filled through setters, or all at once by the four-argument
 * constructor.
 */
package com.sollario.mall.deductible.card.model.enity;

import java.io.Serializable;

/**
 * Sent when the user picks a brand (and city) for the pay code.
 */
public class CardSelectBrandEvent implements Serializable {
    private int brandId;
    private String brandName;
    private String brandIcon;
    private int cityId;

    /**
     * The no-argument constructor leaves brandId and cityId at 0 and both strings null.
     */
    public CardSelectBrandEvent() {
    }

    /**
     * Arguments are stored as given, in the order brand id, brand name, brand icon, city id, and
     * none of them is checked.
     */
    public CardSelectBrandEvent(int brandId, String brandName, String brandIcon, int cityId) {
        this.brandId = brandId;
        this.brandName = brandName;
        this.brandIcon = brandIcon;
        this.cityId = cityId;
    }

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

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
