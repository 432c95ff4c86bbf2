/*
 * Serializable data holder for one third-party goods entry of an order: ticket codes, confirmation
 * and pickup codes, a start and end time, a goods type, and optional e-ticket and seat detail
 * objects. Every field is reached through a plain getter and setter pair. No method checks,
 * converts or cross-validates values, so callers decide which fields make sense together.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;
import java.util.List;

public class MovieGoodInfo implements Serializable {
    public final static int GoodType_Eticket = 1;  //第三方实体票码
    public final static int GoodType_Seat = 2;   //第三方实体选座




    /**
     * setCodeInfo stores the caller's list reference and getCodeInfo hands the same list back, so
     * a change made through either side is seen by both; the field stays null until set.
     */
    private List<TicketCodeInfo> codeInfo;
    private String confirmCode;
    /**
     * endDate and startDate are plain longs that read as 0 until set, and nothing here requires
     * startDate to come before endDate.
     */
    private long endDate;
    /**
     * eticketExtInfo and seatExtInfo are independent and both start as null; no code here ties
     * which one is filled to goodsType, so readers must null-check whichever one they use.
     */
    private EticketExtInfo eticketExtInfo;
    private int goodsCount;
    private String goodsName;
    private int goodsId;
    /**
     * goodsType is an unrestricted int: GoodType_Eticket and GoodType_Seat are the values named in
     * this class, but the setter accepts any number.
     */
    private int goodsType;
    private String orderCode;
    private String otherConfirmCode;
    private SeatExtInfo seatExtInfo;
    private long startDate;
    private String takeTicketCode;
    private String takeTicketMsg;
    /**
     * takeTicketType is a separate int from goodsType, and this class defines no constants for it.
     */
    private int takeTicketType;
    private String thirdOrderId;

    public List<TicketCodeInfo> getCodeInfo() {
        return codeInfo;
    }

    public String getConfirmCode() {
        return confirmCode;
    }

    public long getEndDate() {
        return endDate;
    }

    public EticketExtInfo getEticketExtInfo() {
        return eticketExtInfo;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOtherConfirmCode() {
        return otherConfirmCode;
    }

    public SeatExtInfo getSeatExtInfo() {
        return seatExtInfo;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getTakeTicketCode() {
        return takeTicketCode;
    }

    public String getTakeTicketMsg() {
        return takeTicketMsg;
    }

    public int getTakeTicketType() {
        return takeTicketType;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setCodeInfo(List<TicketCodeInfo> codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setConfirmCode(String confirmCode) {
        this.confirmCode = confirmCode;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setEticketExtInfo(EticketExtInfo eticketExtInfo) {
        this.eticketExtInfo = eticketExtInfo;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOtherConfirmCode(String otherConfirmCode) {
        this.otherConfirmCode = otherConfirmCode;
    }

    public void setSeatExtInfo(SeatExtInfo seatExtInfo) {
        this.seatExtInfo = seatExtInfo;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setTakeTicketCode(String takeTicketCode) {
        this.takeTicketCode = takeTicketCode;
    }

    public void setTakeTicketMsg(String takeTicketMsg) {
        this.takeTicketMsg = takeTicketMsg;
    }

    public void setTakeTicketType(int takeTicketType) {
        this.takeTicketType = takeTicketType;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }
}
