/*
 * Serializable bean carrying one share URL string, which is null until the setter assigns it.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class RespGetGiftShareLink implements Serializable {

    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
