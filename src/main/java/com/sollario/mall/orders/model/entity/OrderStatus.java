package com.sollario.mall.orders.model.entity;

//                            0:未支付
//  订单状态                    1:支付成功
//                            2:用户取消
//                            3:订单失效
//
//                            4:已送达
//                            5:已退货
//  7-支付中, 8-待配货,
//  9-配货失败, 10-退货中,
//  11-确认收货
//  12-客户介入中
//  13-交易完成
//  14-订单失败
//  15-积分活动成功
//  16-拼团失败
public class OrderStatus {
    /**
     * 未支付
     */
    public static final int STATUS_NO_PAY = 0;
    /**
     * 已支付
     */
    public static final int STATUS_PAY_SUCCESS = 1;
    /**
     * 用户取消
     */
    public static final int STATUS_USER_CANCEL = 2;
    /**
     * 订单失效
     */
    public static final int STATUS_ORDER_INVALID = 3;
    /**
     * 已送达
     */
    public static final int STATUS_DELIVERED = 4;
    /**
     * 已退货
     */
    public static final int STATUS_REFUNDED = 5;
    /**
     * 配货中
     */
    public static final int STATUS_SHIPPING = 6;
    /**
     * 支付中
     */
    public static final int STATUS_PAYING = 7;

    /**
     * 待配货
     */
    public static final int STATUS_NO_DELIVERY = 8;
    /**
     * 配货失败
     */
    public static final int STATUS_DELIVERY_FAILED = 9;
    /**
     * 退货中
     */
    public static final int STATUS_REFUNDING= 10;
    /**
     * 确认收货
     */
    public static final int STATUS_CONFIRM_RECEIPT = 11;
    /**
     * 客户介入中
     */
    public static final int STATUS_CUSTOMER_SERVICE= 12;
    /**
     * 交易完成
     */
    public static final int STATUS_DEAL_COMPLETE = 13;

    /**
     * 订单失败
     */
    public static final int STATUS_ORDER_FAILED = 14;
    /**
     * 积分兑换成功
     */
    public static final int STATUS_ORDER_SHARE = 15;

    /**
     * 拼团失败
     */
    public static final int STATUS_ORDER_GROUP_FAILED = 16;


}
