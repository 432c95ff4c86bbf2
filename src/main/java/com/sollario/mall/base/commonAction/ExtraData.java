package com.sollario.mall.base.commonAction;

import java.io.Serializable;

/**
 * Extra data of a message: i the picture url, c the product count, ep the express code.
 */
public class ExtraData implements Serializable {
    private String i;
    private int c;
    private String ep;

    public String getI() {
        return i;
    }

    public int getC() {
        return c;
    }

    public String getEp() {
        return ep;
    }
}
