/*
 * DeliveryTypes subclass whose only added field is an account string, stored as given.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

public class DeliveryTypesRechargeAccount extends DeliveryTypes implements Serializable {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
