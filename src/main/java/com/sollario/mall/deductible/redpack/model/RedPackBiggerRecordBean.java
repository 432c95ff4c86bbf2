/*
 * Holds one growth record as a helper's nickname and head icon, the amount added and a creation
 * time, each set through its own setter.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * A friend who helped a red packet grow, and by how much (fen).
 */
public class RedPackBiggerRecordBean implements Serializable {
    private String nickName;
    private String headIcon;
    /**
     * An int of fen, so 150 means 1.50 yuan; it reads 0 until set.
     */
    private int amount;
    private long createTime;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
