package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;
import java.util.List;

/**
 * The red packets that fit a pre-order (mall.order.lucky-money-list).
 */
public class ResPayRedPack implements Serializable {
    private List<RedPackBean> list;

    public List<RedPackBean> getList() {
        return list;
    }

    public void setList(List<RedPackBean> list) {
        this.list = list;
    }
}
