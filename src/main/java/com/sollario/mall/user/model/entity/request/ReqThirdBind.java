package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Binds or unbinds a third-party account (WeChat) of the logged-in user.
 */
public class ReqThirdBind implements Serializable {
    private String platformType;
    private String code;

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
