package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's red packets (mall.asset.lucky-money.list).
 */
public class ResUserRedPack implements Serializable {
    private List<RedPackBean> list;

    public List<RedPackBean> getList() {
        return list;
    }

    public void setList(List<RedPackBean> list) {
        this.list = list;
    }
}
