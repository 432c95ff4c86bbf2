package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a red packet's use records.
 */
public class ResRedPackUseRecord implements Serializable {
    private List<RedPackUseRecordBean> list;

    public List<RedPackUseRecordBean> getList() {
        return list;
    }

    public void setList(List<RedPackUseRecordBean> list) {
        this.list = list;
    }
}
