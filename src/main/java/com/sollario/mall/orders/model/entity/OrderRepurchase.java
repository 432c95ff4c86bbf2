/*
 * Pairs an int flag with an ActionEntity for repurchase. Because the flag is an int, any value is
 * accepted and 0 is its default.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.commonAction.ActionEntity;
import java.io.Serializable;

public class OrderRepurchase implements Serializable {

    private int isAddToCart;
    private ActionEntity action;

    public int getIsAddToCart() {
        return isAddToCart;
    }

    public void setIsAddToCart(int isAddToCart) {
        this.isAddToCart = isAddToCart;
    }

    public ActionEntity getAction() {
        return action;
    }

    public void setAction(ActionEntity action) {
        this.action = action;
    }
}
