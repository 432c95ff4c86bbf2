/*
 * Returns the int addressId given to a new address; it reads 0 if never set.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * Id of a newly added address.
 */
public class RespAddressId implements Serializable {
    private int addressId;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
