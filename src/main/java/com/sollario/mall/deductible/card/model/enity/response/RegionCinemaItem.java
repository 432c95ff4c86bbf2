/*
 * Groups FitCinemaItem entries under one district id and name in a serializable bean, forming the
 * second level of a district-to-cinema list.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

/**
 * The cinemas of one district that accept a card.
 */
public class RegionCinemaItem implements Serializable {
    private int regionId;
    private String regionName;
    /**
     * cinemas is kept by reference as set, so it may be null, and later changes to the caller's
     * list show through here.
     */
    private List<FitCinemaItem> cinemas;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public List<FitCinemaItem> getCinemas() {
        return cinemas;
    }

    public void setCinemas(List<FitCinemaItem> cinemas) {
        this.cinemas = cinemas;
    }
}
