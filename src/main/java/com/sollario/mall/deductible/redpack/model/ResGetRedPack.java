/*
 * Holds the response to claiming a red pack as a serializable bean: the claim identifier, the
 * prize info and the prize type, with only getters and setters.
 */
package com.sollario.mall.deductible.redpack.model;

import java.io.Serializable;

/**
 * 获取红包
 */
public class ResGetRedPack implements Serializable {

    private String activeSeq;//领取红包标识
    /**
     * Null until set; because toString is not overridden, logging this bean shows only the default
     * class name and hash.
     */
    private PrizeInfoBean prizeInfo;
    private int prizeType;

    public String getActiveSeq() {
        return activeSeq;
    }

    public void setActiveSeq(String activeSeq) {
        this.activeSeq = activeSeq;
    }

    public PrizeInfoBean getPrizeInfo() {
        return prizeInfo;
    }

    public void setPrizeInfo(PrizeInfoBean prizeInfo) {
        this.prizeInfo = prizeInfo;
    }

    public int getPrizeType() {
        return prizeType;
    }

    public void setPrizeType(int prizeType) {
        this.prizeType = prizeType;
    }


}
