/*
 * Lists the actions an order screen can offer or trigger, from paying and cancelling through
 * refund states and deletion, as 17 constants.
 */
package com.sollario.mall.orders.model;

public enum ActionType {
    ActionToPay,
    ActionCancel,
    ActionConfirmReceipt,
    ActionBuyAgain,
    ActionRefresh,
    ActionRefreshTicket,
    ActionViewLogistics,
    ActionRemindShipment,
    ActionWaitGroup,
    ActionWholeRefund,
    ActionWholeRefunding,
    ActionWholeRefundClose,
    ActionWholeRefundChanged,
    ActionWholeRefundhad,
    ActionWholeRefundCancle,
    ActionDel,
    ActionDelWithoutAfterSal;
}
