/*
 * Holds the display data for a movie-ticket card: cash-equivalent text with its int type, ticket
 * type, cinema limit, city range and maximum deduction text. Only equalCashType is a number. The
 * rest are ready-made strings that this class never formats, joins or checks, so null or empty
 * values pass straight through to whatever reads them.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;

/**
 *  影票信息
 */
public class TicketInfo implements Serializable {
    private String equalCashText;//当量换算现金文案
    /**
     * 0 until set; equalCashText holds its wording, and nothing here keeps the two values in step.
     */
    private int  equalCashType;    //当量换算现金类型
    private String ticketTypeText;      //票种类型文案
    private String areaLimitText   ;	//限制影院文案
    private String useRangeText;	 //可售城市文案
    /**
     * Kept as text, not as an amount, so no numeric limit can be read or enforced from this class.
     */
    private String maxConsumePriceText;//最大抵扣金额文案

    public String getAreaLimitText() {
        return areaLimitText;
    }

    public String getEqualCashText() {
        return equalCashText;
    }

    public int getEqualCashType() {
        return equalCashType;
    }

    public String getMaxConsumePriceText() {
        return maxConsumePriceText;
    }

    public String getTicketTypeText() {
        return ticketTypeText;
    }

    public String getUseRangeText() {
        return useRangeText;
    }

    public void setAreaLimitText(String areaLimitText) {
        this.areaLimitText = areaLimitText;
    }

    public void setEqualCashText(String equalCashText) {
        this.equalCashText = equalCashText;
    }

    public void setEqualCashType(int equalCashType) {
        this.equalCashType = equalCashType;
    }

    public void setMaxConsumePriceText(String maxConsumePriceText) {
        this.maxConsumePriceText = maxConsumePriceText;
    }

    public void setTicketTypeText(String ticketTypeText) {
        this.ticketTypeText = ticketTypeText;
    }

    public void setUseRangeText(String useRangeText) {
        this.useRangeText = useRangeText;
    }
}
