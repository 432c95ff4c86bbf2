/*
 * Int constants numbering after-sale service kinds from 0 to 7 with no gaps; the class holds no
 * instance state.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ServiceProcess implements Serializable {

    public final static int SERVICE_ZHENGDDANTUIFEI = 0; //整单退货
    /**
     * Values continue one by one from 0, so a new kind added at the end would take 8.
     */
    public final static int SERVICE_TUIHUO = 1;
    public final static int SERVICE_HUANHOU = 2;
    public final static int SERVICE_JINTUIKUAN = 3;
    public final static int SERVICE_TUIKUAN = 4;
    public final static int SERVICE_COLLEAGUE = 5;
    public final static int SERVICE_JISUTUIKUAN = 6;
    public final static int SERVICE_JISHUBUFA = 7;


}
