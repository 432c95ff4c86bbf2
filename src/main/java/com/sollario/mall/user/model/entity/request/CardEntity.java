package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * ID card photo taken by the camera screen with the fields read from it. showType 1 is the front, 2 the back.
 */
public class CardEntity implements Serializable {
    private int showType;
    private String name;
    private String idNum;
    private String url;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNum() {
        return idNum;
    }

    public void setIdNum(String idNum) {
        this.idNum = idNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
