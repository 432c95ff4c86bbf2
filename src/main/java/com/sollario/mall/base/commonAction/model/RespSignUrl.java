/*
 * Serializable holder for a single url string. It is null until set.
 */
package com.sollario.mall.base.commonAction.model;

import java.io.Serializable;

/**
 * mall.user.auth.sign 返回的签名后链接
 */
public class RespSignUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
