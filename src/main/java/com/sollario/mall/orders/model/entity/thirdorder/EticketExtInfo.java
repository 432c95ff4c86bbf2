/*
 * Serializable holder for one integer ticket type, with no validation on the value it stores.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class EticketExtInfo implements Serializable {
    private int ticketType;

    public int getTicketType() {
        return ticketType;
    }


    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }
}
