/*
 * Wraps one page of growth records as a single list; setList stores the caller's list itself, and
 * getList returns null until then.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a red packet's growth records.
 */
public class ResRedPackBiggerRecord implements Serializable {
    private List<RedPackBiggerRecordBean> list;

    public List<RedPackBiggerRecordBean> getList() {
        return list;
    }

    public void setList(List<RedPackBiggerRecordBean> list) {
        this.list = list;
    }
}
