/*
 * DeliveryTypes subclass whose only added field is a mobile string, stored unvalidated.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

import java.io.Serializable;

public class DeliveryTypesMobile extends DeliveryTypes implements Serializable {

    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
