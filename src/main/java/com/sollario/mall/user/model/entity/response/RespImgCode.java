/*
 * Plain serializable bean with three independent fields; nothing here checks that imgKey and
 * imgUrl belong to the same challenge.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Image captcha: key to send back, image URL and code length.
 */
public class RespImgCode implements Serializable {
    private String imgKey;
    private String imgUrl;
    /**
     * A primitive int, so a reply that never sets it reads as 0 rather than null.
     */
    private int length;

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
