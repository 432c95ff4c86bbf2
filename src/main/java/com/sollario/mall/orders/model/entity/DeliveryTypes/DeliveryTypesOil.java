/*
 * Holds one user-entered card string as a DeliveryTypes subtype, reached only through a plain
 * getter and setter.
 */
package com.sollario.mall.orders.model.entity.DeliveryTypes;

public class DeliveryTypesOil extends DeliveryTypes {

    /**
     * 填写的用户卡，DeliveryTypesOil 需要此字段
     */
    private String oilCard;

    public String getOilCard() {
        return oilCard;
    }

    public void setOilCard(String oilCard) {
        this.oilCard = oilCard;
    }
}
