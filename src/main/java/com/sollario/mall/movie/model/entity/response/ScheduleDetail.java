/*
 * Holds the details of one screening schedule as a serializable bean: nested cinema, film, hall,
 * price, provider and rule objects, a list of section prices, and the show's start and end times
 * as long values. Each field has only a plain getter and setter, so code that fills it sets the
 * fields one by one and readers get them back unchanged. No value is checked or derived here.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

public class ScheduleDetail implements Serializable {
    /**
     * Primitive fields such as this int and the long times read as 0 until their setters run, so
     * an unset value cannot be told apart from a real zero.
     */
    private int advanceStopMins;
    private Cinema cinema;
    private long endAt;
    private Film film;
    private Hall hall;
    private String imagery;
    /**
     * The two boolean fields keep the "is" prefix, but their accessors are
     * isMobileRequiredForLocking/setMobileRequiredForLocking and isOnsell/setOnsell, so bean
     * property names taken from the accessors drop that prefix.
     */
    private boolean isMobileRequiredForLocking;
    private boolean isOnsell;
    private LockSeatRules lockSeatRules;
    private int maxSeatsCount;
    private String noticeMsg;
    private Price price;
    private Provider provider;
    private RealNameAuth realNameAuth;
    private String scheduleId;
    /**
     * The setter stores the caller's list and the getter returns that same list, so a change made
     * through either reference is seen by both; it stays null until set.
     */
    private List<SectionInfo> sectionPrices;
    private long showAt;

    public int getAdvanceStopMins() {
        return advanceStopMins;
    }

    public Cinema getCinema() {
        return cinema;
    }

    public long getEndAt() {
        return endAt;
    }

    public Film getFilm() {
        return film;
    }

    public Hall getHall() {
        return hall;
    }

    public String getImagery() {
        return imagery;
    }

    public LockSeatRules getLockSeatRules() {
        return lockSeatRules;
    }

    public int getMaxSeatsCount() {
        return maxSeatsCount;
    }

    public String getNoticeMsg() {
        return noticeMsg;
    }

    public Price getPrice() {
        return price;
    }

    public Provider getProvider() {
        return provider;
    }

    public RealNameAuth getRealNameAuth() {
        return realNameAuth;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public List<SectionInfo> getSectionPrices() {
        return sectionPrices;
    }

    public long getShowAt() {
        return showAt;
    }

    public boolean isMobileRequiredForLocking() {
        return isMobileRequiredForLocking;
    }

    public boolean isOnsell() {
        return isOnsell;
    }

    public void setAdvanceStopMins(int advanceStopMins) {
        this.advanceStopMins = advanceStopMins;
    }

    public void setCinema(Cinema cinema) {
        this.cinema = cinema;
    }

    public void setEndAt(long endAt) {
        this.endAt = endAt;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public void setHall(Hall hall) {
        this.hall = hall;
    }

    public void setImagery(String imagery) {
        this.imagery = imagery;
    }

    public void setLockSeatRules(LockSeatRules lockSeatRules) {
        this.lockSeatRules = lockSeatRules;
    }

    public void setMaxSeatsCount(int maxSeatsCount) {
        this.maxSeatsCount = maxSeatsCount;
    }

    /**
     * Assigns the field without "this." because the parameter name lacks the "is" prefix and so
     * does not shadow it.
     */
    public void setMobileRequiredForLocking(boolean mobileRequiredForLocking) {
        isMobileRequiredForLocking = mobileRequiredForLocking;
    }

    public void setNoticeMsg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }

    public void setOnsell(boolean onsell) {
        isOnsell = onsell;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public void setRealNameAuth(RealNameAuth realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setSectionPrices(List<SectionInfo> sectionPrices) {
        this.sectionPrices = sectionPrices;
    }

    public void setShowAt(long showAt) {
        this.showAt = showAt;
    }
}
