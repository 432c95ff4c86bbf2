/*
 * Carries two independent string lists, hots and shadings.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespHotSearch implements Serializable {
    private List<String> hots;
    /**
     * Neither list is copied or checked; each stays null until its setter runs.
     */
    private List<String> shadings;

    public List<String> getHots() {
        return hots;
    }

    public List<String> getShadings() {
        return shadings;
    }

    public void setHots(List<String> hots) {
        this.hots = hots;
    }

    public void setShadings(List<String> shadings) {
        this.shadings = shadings;
    }

}
