/*
 * Describes one screening of a film: its id, show and end times, how early sales stop, sale state,
 * hall, language, image and several prices. All of these are read and written through plain
 * accessors that do no checks.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class Schedule implements Serializable {
    private String scheduleId; // 排期ID

    /**
     * showAt and endAt are longs, while advanceStopMins is an int count of minutes.
     */
    private long showAt; // 放映时间

    private int advanceStopMins; // 提前多久停售


    private long endAt; // 结束时间

    private String imagery;

    /**
     * The getter keeps the field name as isOnsell(), but the setter is setOnsell(boolean).
     */
    private boolean isOnsell;// 是否在售

    private String hallName;

    /**
     * Four int prices are kept side by side: the minimum and maximum sale price, the market price
     * and the sale price. No unit is stored with any of them.
     */
    private int minSalePrice;

    private int maxSalePrice;

    private String filmLanguage;

    private int marketPrice;

    private int salePrice;

    public int getAdvanceStopMins() {
        return advanceStopMins;
    }

    public long getEndAt() {
        return endAt;
    }

    public String getFilmLanguage() {
        return filmLanguage;
    }

    public String getHallName() {
        return hallName;
    }

    public String getImagery() {
        return imagery;
    }

    public int getMarketPrice() {
        return marketPrice;
    }

    public int getMaxSalePrice() {
        return maxSalePrice;
    }

    public int getMinSalePrice() {
        return minSalePrice;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public long getShowAt() {
        return showAt;
    }

    public boolean isOnsell() {
        return isOnsell;
    }

    public void setAdvanceStopMins(int advanceStopMins) {
        this.advanceStopMins = advanceStopMins;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setFilmLanguage(String filmLanguage) {
        this.filmLanguage = filmLanguage;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public void setImagery(String imagery) {
        this.imagery = imagery;
    }

    public void setMarketPrice(int marketPrice) {
        this.marketPrice = marketPrice;
    }

    public void setMaxSalePrice(int maxSalePrice) {
        this.maxSalePrice = maxSalePrice;
    }

    public void setMinSalePrice(int minSalePrice) {
        this.minSalePrice = minSalePrice;
    }

    /**
     * Because the parameter is named onsell, the assignment reaches the field isOnsell without
     * needing a this prefix.
     */
    public void setOnsell(boolean onsell) {
        isOnsell = onsell;
    }

    public void setSalePrice(int salePrice) {
        this.salePrice = salePrice;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }

    /**
     * Prints every field except minSalePrice and maxSalePrice, with isOnsell last.
     */
    @Override
    public String toString() {
        return "Schedule{" +
                "scheduleId='" + scheduleId + '\'' +
                ", showAt=" + showAt +
                ", advanceStopMins=" + advanceStopMins +
                ", endAt=" + endAt +
                ", imagery='" + imagery + '\'' +
                ", hallName='" + hallName + '\'' +
                ", marketPrice=" + marketPrice +
                ", salePrice=" + salePrice +
                ", filmLanguage='" + filmLanguage + '\'' +
                ", isOnsell=" + isOnsell +
                '}';
    }
}
