package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * One use of a red packet: an order paid with it or a refund back to it.
 */
public class RedPackUseRecordBean implements Serializable {
    private String title;
    private long createTime;
    private int amount;
    private int billType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }
}
