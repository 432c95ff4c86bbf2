/*
 * A serializable pair of strings, acceptStation and acceptTime. acceptTime is held as text, so no
 * date parsing or ordering happens here.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class Trace implements Serializable {

    private String acceptStation;
    private String acceptTime;

    public String getAcceptStation() {
        return acceptStation;
    }

    public void setAcceptStation(String acceptStation) {
        this.acceptStation = acceptStation;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
