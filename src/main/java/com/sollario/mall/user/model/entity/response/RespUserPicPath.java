/*
 * Serializable bean with a single imgUrl String, null until setImgUrl stores a value.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * URL of an uploaded image.
 */
public class RespUserPicPath implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
