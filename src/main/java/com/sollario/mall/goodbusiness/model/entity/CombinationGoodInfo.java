/*
 * Wraps the list of entries inside a combination product, one per master sku; the list is null
 * until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * desc   :  组合商品内部商品信息
 */

public class CombinationGoodInfo implements Serializable {
    private List<CombinationGoodInfoItem> list;

    public List<CombinationGoodInfoItem> getList() {
        return list;
    }

    public void setList(List<CombinationGoodInfoItem> list) {
        this.list = list;
    }
}
