package com.sollario.mall.goodbusiness.model;

import java.io.Serializable;

/**
 * desc   :礼物贺卡自定义 - 礼物
 */

public class ReqGiftOrderExt implements Serializable {

    //base64图片地址
    private String coverUrl;

    //pattern语言,内容中包含<,>,字符需要转换为 &lt;或&gt;
    private String giftText;

    //base64音频地址
    private String voiceUrl;

    /**
     * Holds base64 image data, not a fetchable link, so the string can be large.
     */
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

    /**
     * The caller must escape < and > as &lt; and &gt; before setting; this setter stores the text
     * as given.
     */
    public void setGiftText(String giftText) {
        this.giftText = giftText;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
