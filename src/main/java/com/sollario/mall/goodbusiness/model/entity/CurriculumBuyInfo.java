/*
 * Carries the purchase state of an online course: an audio address, a buy status where 1 means
 * purchased, and a toast message to show. Any other buyStatus value, including the default 0, is
 * not the purchased state.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * desc   : 网络课程 购买信息
 */

public class CurriculumBuyInfo implements Serializable {

    //音频地址
    private String audioUrl;

    //购买状态 1-已经购买
    private int buyStatus;

    //toast描述信息
    private String toastMsg;

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public void setToastMsg(String toastMsg) {
        this.toastMsg = toastMsg;
    }
}
