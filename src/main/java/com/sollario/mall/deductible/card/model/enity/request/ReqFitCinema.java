package com.sollario.mall.deductible.card.model.enity.request;

import java.io.Serializable;

/**
 * Asks for the cinemas of a city that accept a card: the card (type and encrypted value), the city and the use type.
 */
public class ReqFitCinema implements Serializable {
    /** Use types: cinemas for offline exchange, online exchange, or both. */
    public static final int UseType_offline = 0;
    public static final int UseType_online = 1;
    public static final int UseType_all = 2;

    private int type;
    private String value;
    private int cityId;
    private int useType;

    public ReqFitCinema() {
    }

    public ReqFitCinema(int type, String value, int cityId, int useType) {
        this.type = type;
        this.value = value;
        this.cityId = cityId;
        this.useType = useType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getUseType() {
        return useType;
    }

    public void setUseType(int useType) {
        this.useType = useType;
    }
}
