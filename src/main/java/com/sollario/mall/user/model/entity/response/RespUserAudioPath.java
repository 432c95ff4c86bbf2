/*
 * Serializable bean whose only field, url, is null until setUrl is called.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * URL of an uploaded audio file.
 */
public class RespUserAudioPath implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
