/*
 * DeliveryTypes subclass holding an identity string and a name string; both default to null and
 * are stored without validation.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

public class DeliveryTypesIdEntity extends DeliveryTypes implements Serializable {

    private String identity;
    private String name;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
