/*
 * Asks for an SMS code for one mobile number, with a type string and the imgKey/imgCode pair.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request of an SMS code. type names the purpose (login, register, bind).
 */
public class ReqSmsCode implements Serializable {
    /**
     * type is a free String, unlike the int type in ReqThirdLogin; the purposes listed in the
     * class comment are not enforced here.
     */
    private String type;
    private String mobile;
    private String imgKey;
    private String imgCode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImgKey() {
        return imgKey;
    }

    public void setImgKey(String imgKey) {
        this.imgKey = imgKey;
    }

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }
}
