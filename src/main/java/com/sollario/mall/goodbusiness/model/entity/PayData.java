/*
 * Carries a payment order id, the total amount to pay and a payment deadline given in seconds.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class PayData implements Serializable
{
    public String payOrderId; // 支付单号
    public int payAmount; // 支付合计
    public long endPayTime;// 秒
}
