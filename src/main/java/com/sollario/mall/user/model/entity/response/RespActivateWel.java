/*
 * Reports what activating a welfare code gave: a welfareType that decides how amount is read, a
 * notice text, a firstRecharge flag and a rechargeTime.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Result of activating a welfare code: type 1 points (amount in fen), otherwise cards.
 */
public class RespActivateWel implements Serializable {
    private int welfareType;
    /**
     * amount is in fen when welfareType is 1, so 1250 stands for 12.50 yuan; as an int it holds at
     * most 2147483647 fen.
     */
    private int amount;
    private String welfareNotice;
    private int firstRecharge;
    /**
     * rechargeTime is a primitive long, so an unset time reads 0, not null.
     */
    private long rechargeTime;

    public int getWelfareType() {
        return welfareType;
    }

    public void setWelfareType(int welfareType) {
        this.welfareType = welfareType;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getWelfareNotice() {
        return welfareNotice;
    }

    public void setWelfareNotice(String welfareNotice) {
        this.welfareNotice = welfareNotice;
    }

    public int getFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(int firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
