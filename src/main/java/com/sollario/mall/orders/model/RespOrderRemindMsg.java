/*
 * Serializable response carrying a remind message and an int that says how to present it.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class RespOrderRemindMsg implements Serializable {
    /**
     * msgType equals this value only when set to 1; an unset msgType is 0, which does not match.
     */
    public static final int Type_Dialog = 1;
    private int msgType;// 1：Dialog
    private String remindMsg;

    public int getMsgType() {
        return msgType;
    }

    public String getRemindMsg() {
        return remindMsg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setRemindMsg(String remindMsg) {
        this.remindMsg = remindMsg;
    }
}
