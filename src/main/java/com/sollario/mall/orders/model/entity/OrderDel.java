package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * description : 订单操作-删除订单列表
 */
public class OrderDel implements Serializable {
}
