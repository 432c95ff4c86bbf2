/*
 * Serializable result of an address check before ordering: a message, an int type that picks how
 * the client reacts, and the SKUs the check flagged, each as a RespAddrCheckSku.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class RespAddrCheck implements Serializable {

    public String getCheckMsg() {
        return checkMsg;
    }

    public List<RespAddrCheckSku> getSkuList() {
        return skuList;
    }

    public int getType() {
        return type;
    }

    public void setCheckMsg(String checkMsg) {
        this.checkMsg = checkMsg;
    }

    public void setSkuList(List<RespAddrCheckSku> skuList) {
        this.skuList = skuList;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String checkMsg;
    private List<RespAddrCheckSku> skuList;
    /**
     * Holds one of the values 0 to 3 described under Type_Dialog; an unset type reads as 0.
     */
    private int type;

    /**
     * Only the value 1 has a named constant; callers test type == Type_Dialog, and the other three
     * values are compared as bare numbers.
     */
    public static  final int Type_Dialog = 1;
    //  0:可以直接下单，为做跳转页面；1:提示允许下单并提供弹框（用户可以下单）；
    // 2:提示允许下单并提供列表（用户可以下单）；3:提示不允许下单（只允许用户返回）；
}
