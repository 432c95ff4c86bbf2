/*
 * Carries a third-party auth code, two int codes and a platformType String.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of a login with a WeChat auth code.
 */
public class ReqThirdLogin implements Serializable {
    private String code;
    /**
     * openType and type are ints that read 0 when unset; their codes are not defined here.
     */
    private int openType;
    private int type;
    /**
     * platformType is a String, as it is in ReqThirdBind.
     */
    private String platformType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }
}
