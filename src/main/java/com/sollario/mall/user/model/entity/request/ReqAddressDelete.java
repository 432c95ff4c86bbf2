package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Request that names one address (delete, change default).
 */
public class ReqAddressDelete implements Serializable {
    private int addressId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
