/*
 * Serializable holder for three text values of a gift order, a cover URL, a voice URL and the gift
 * text, with plain accessors.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

/**
 * For Java serialization to work, every field must stay a serializable type; all three are
 * Strings.
 */
public class GiftOrderExtInfo implements Serializable{
    private String coverUrl ;
    private String voiceUrl ;
    private String giftText;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getGiftText() {
        return giftText;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setGiftText(String giftText) {
        this.giftText = giftText;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
