/*
 * Serializable holder for one banner: an image url, a background colour string and an
 * ActionEntity, each with a plain getter and setter.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;

public class TopicBanner implements Serializable {
    private String imgUrl;
    private String bgColor;
    /**
     * Java serialization of a TopicBanner fails with NotSerializableException if this field holds
     * an object that isn't Serializable.
     */
    private ActionEntity action;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }

}
