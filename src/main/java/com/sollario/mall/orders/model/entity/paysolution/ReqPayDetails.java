/*
 * Groups four lists of PayDedutibleItem, one each for coupons, cards, lucky money and balances,
 * with plain accessors and no checks on their content.
 */
package com.sollario.mall.orders.model.entity.paysolution;

import com.sollario.mall.orders.model.entity.PayDedutibleItem;

import java.io.Serializable;
import java.util.List;

public class ReqPayDetails implements Serializable {

    /**
     * All four lists are null until set, and each setter stores the given reference rather than a
     * copy, so a caller's later edits show through the getters.
     */
    private List<PayDedutibleItem> coupons;
    private List<PayDedutibleItem> cards;
    private List<PayDedutibleItem> luckyMoneys;
    private List<PayDedutibleItem> balances;

    public List<PayDedutibleItem> getBalances() {
        return balances;
    }

    public List<PayDedutibleItem> getCards() {
        return cards;
    }

    public List<PayDedutibleItem> getCoupons() {
        return coupons;
    }

    public List<PayDedutibleItem> getLuckyMoneys() {
        return luckyMoneys;
    }

    public void setBalances(List<PayDedutibleItem> balances) {
        this.balances = balances;
    }

    public void setCards(List<PayDedutibleItem> cards) {
        this.cards = cards;
    }

    public void setCoupons(List<PayDedutibleItem> coupons) {
        this.coupons = coupons;
    }

    public void setLuckyMoneys(List<PayDedutibleItem> luckyMoneys) {
        this.luckyMoneys = luckyMoneys;
    }
}
