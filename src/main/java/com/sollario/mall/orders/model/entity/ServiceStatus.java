/*
 * Int codes 0 to 9 for the state of an after-sale service, plus one static rule deciding whether a
 * service may be cancelled. The rule looks at the service's overall status first and the item
 * status second.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

/**
 * 服务状态
 */
public class ServiceStatus implements Serializable {
    //待处理
    public final static int WAITING_FOR_DEAL = 0 ;
    //待退货
    public final static int WAITING_FOR_RETURN_GOODS = 1 ;
    //待收货
    public final static int WAITING_FOR_RECEIVE = 2 ;
    //待退款
    public final static int WAITING_FOR_REFUND = 3 ;
    //已关闭
    public final static int SERVICE_CLOSED = 4 ;
    //已换新
    public final static int REPLACEMENTED = 5 ;
    //已退款
    public final static int REFUNDED = 6 ;
    //待换货
    public final static int WAITING_FOR_REPLACE_GOODS = 7 ;
    //待确认
    public final static int WAITING_FOR_CONFIRM = 8 ;
    //已撤销
    public final static int CANCELED = 9;

    /**
     * 判断某个status情况下能否取消
     * @param status
     * @param serviceAllStatus
     * @return
     */
    public static boolean cancelAble(int status,int serviceAllStatus){
        // When the overall status is 4, only item statuses 8 or 3 allow cancel: (status 8, overall
        // 4) gives true, (0, 4) gives false. Any other overall status allows cancel only at status
        // 0, so (8, 0) gives false and (0, 2) gives true.
        if(serviceAllStatus == SERVICE_CLOSED)
            return (status == WAITING_FOR_CONFIRM || status == WAITING_FOR_REFUND);
        else
            return status == WAITING_FOR_DEAL;
    }
}
