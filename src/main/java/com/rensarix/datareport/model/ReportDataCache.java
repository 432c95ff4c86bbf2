/*
 * Flat record of one event with its own token, session id and parameter block. It has no
 * constructor arguments, so every field stays at its default until a setter runs.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

public class ReportDataCache implements Serializable {

    private int eventId;//事件统计值
    private long occurTime;//事件发生的时间戳
    private String tocken;
    private String sessionId;
    private ReportDataParam param;

    public int getEventId() {
        return eventId;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public ReportDataParam getParam() {
        return param;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTocken() {
        return tocken;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    public void setParam(ReportDataParam param) {
        this.param = param;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTocken(String tocken) {
        this.tocken = tocken;
    }

    /**
     * Null fields print as the word null. For example, eventId 3, occurTime 5, tocken "t", no
     * session and no param give "3,5,t,null,null".
     */
    @Override
    public String toString() {
        return "" + eventId + "," + occurTime + "," + tocken + "," + sessionId + "," + (param != null ? param.toString() : "null");
    }

}
