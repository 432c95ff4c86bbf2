/*
 * A serializable holder for three strings, name, address and tel, that ThirdOrder embeds. The
 * accessors store and return them unchanged, with no formatting or validation.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class CinemaInfo implements Serializable {

    private String name;
    private String address;
    private String tel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
