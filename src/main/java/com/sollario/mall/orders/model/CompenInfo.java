/*
 * Holds a name, an account string and two ints as serializable properties with plain accessors and
 * no logic.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class CompenInfo implements Serializable {

    private String name;
    private String account;
    /**
     * type and userExpressFee are unvalidated ints that read 0 until set, so 0 cannot be told
     * apart from absent.
     */
    private int type;
    private int userExpressFee;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserExpressFee() {
        return userExpressFee;
    }

    public void setUserExpressFee(int userExpressFee) {
        this.userExpressFee = userExpressFee;
    }
}
