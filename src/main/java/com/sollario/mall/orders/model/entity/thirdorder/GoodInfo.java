/*
 * Serializable data holder for one good in a third-party order. It carries ids, name and type, a
 * start and end value, confirmation codes, ticket-taking details, a count, and seat or e-ticket
 * extension objects. Every accessor reads or writes its field directly, with no checks.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class GoodInfo implements Serializable{
    /**
     * The two goodsType values named here. setGoodsType does not restrict the value to either of
     * them.
     */
    public static final int GoodType_Eticket = 1;
    public static final int GoodType_Seat = 2;

    private int goodsId;
    private String goodsName;
    private int goodsType;
    /**
     * The start and end are plain longs, and nothing here checks that the start comes before the
     * end.
     */
    private long startDate;
    private long endDate;
    private String confirmCode; //验证码
    private String thirdOrderId; //第三方订单ID
    /**
     * A second code kept apart from confirmCode. Nothing in this class links the two codes.
     */
    private String otherConfirmCode;
    private String orderCode;
    /**
     * Seat and e-ticket details are independent fields. Nothing here ties which one is set to
     * goodsType, so either may be null.
     */
    private SeatExtInfo seatExtInfo;
    private EticketExtInfo eticketExtInfo;
    /**
     * An int that defaults to 0 when never set.
     */
    private int goodsCount;
    private String takeTicketMsg;
    /**
     * An int with no named values in this class. It defaults to 0.
     */
    private int takeTicketType;
    private String takeTicketCode;
    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getOtherConfirmCode() {
        return otherConfirmCode;
    }

    public void setOtherConfirmCode(String otherConfirmCode) {
        this.otherConfirmCode = otherConfirmCode;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public SeatExtInfo getSeatExtInfo() {
        return seatExtInfo;
    }

    public void setSeatExtInfo(SeatExtInfo seatExtInfo) {
        this.seatExtInfo = seatExtInfo;
    }

    public EticketExtInfo getEticketExtInfo() {
        return eticketExtInfo;
    }

    public void setEticketExtInfo(EticketExtInfo eticketExtInfo) {
        this.eticketExtInfo = eticketExtInfo;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getTakeTicketMsg() {
        return takeTicketMsg;
    }

    public void setTakeTicketMsg(String takeTicketMsg) {
        this.takeTicketMsg = takeTicketMsg;
    }

    public int getTakeTicketType() {
        return takeTicketType;
    }

    public void setTakeTicketType(int takeTicketType) {
        this.takeTicketType = takeTicketType;
    }

    public String getTakeTicketCode() {
        return takeTicketCode;
    }

    public void setTakeTicketCode(String takeTicketCode) {
        this.takeTicketCode = takeTicketCode;
    }


}
