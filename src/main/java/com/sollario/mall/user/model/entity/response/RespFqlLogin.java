package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Login link to the Fenqile quota page.
 */
public class RespFqlLogin implements Serializable {
    private String attach;

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }
}
