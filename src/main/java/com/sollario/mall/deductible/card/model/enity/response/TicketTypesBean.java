package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 * A ticket type a cinema accepts for a card, with its specified price (fen).
 */
public class TicketTypesBean implements Serializable {
    private String name;
    private int price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
