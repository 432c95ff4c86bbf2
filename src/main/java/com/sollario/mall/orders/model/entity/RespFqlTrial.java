/*
 * Serializable bean holding a profit value as a string rather than a number, alongside a list of
 * FqlTrialItem entries stored by reference.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespFqlTrial implements Serializable {

    private String profit;
    private List<FqlTrialItem> list;

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public List<FqlTrialItem> getList() {
        return list;
    }

    public void setList(List<FqlTrialItem> list) {
        this.list = list;
    }
}
