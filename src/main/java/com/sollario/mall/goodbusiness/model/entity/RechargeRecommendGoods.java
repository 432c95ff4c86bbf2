/*
 * Wraps one list of GoodsData, stored and returned by reference and null until setList is called.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.model.GoodsData;
import java.io.Serializable;
import java.util.List;

public class RechargeRecommendGoods implements Serializable {
    private List<GoodsData> list;

    public List<GoodsData> getList() {
        return list;
    }

    public void setList(List<GoodsData> list) {
        this.list = list;
    }

}
