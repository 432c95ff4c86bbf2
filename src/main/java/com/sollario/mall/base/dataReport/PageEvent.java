/*
 * Serializable record of one page event: an event id, a module id, an optional category id and the
 * times the page was entered and left.
 */
package com.sollario.mall.base.dataReport;

import java.io.Serializable;

public class PageEvent implements Serializable {
    private int eventId;
    private String bId;//模块id
    private String tId;//类目id

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getLeaveTime() {
        return leaveTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    private long enterTime;//进入时间
    private long leaveTime;//离开时间

    /**
     * Leaves the category id null; use the three-argument form when a category applies. Enter and
     * leave times stay zero until set.
     */
    public PageEvent(int eventId, String bId) {
        this.eventId = eventId;
        this.bId = bId;
    }

    public PageEvent(int eventId, String bId, String tId) {
        this.eventId = eventId;
        this.bId = bId;
        this.tId = tId;
    }

    public String getbId() {
        return bId;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }
}
