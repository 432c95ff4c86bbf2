package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Id of the address saved from a GPS location.
 */
public class RespSelectAddressId implements Serializable {
    private int addressId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
