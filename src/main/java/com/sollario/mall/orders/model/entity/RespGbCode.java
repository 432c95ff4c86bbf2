/*
 * Serializable response wrapping a list of GbCodeListBean entries, with a toString for logging.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespGbCode implements Serializable {

    private List<GbCodeListBean> gbCodeList;

    public List<GbCodeListBean> getGbCodeList() {
        return gbCodeList;
    }

    public void setGbCodeList(List<GbCodeListBean> gbCodeList) {
        this.gbCodeList = gbCodeList;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, so the output shows each element's toString, or
        // "null" when the list is unset.
        return "RespGbCode{" +
                "gbCodeList=" + gbCodeList +
                '}';
    }
}
