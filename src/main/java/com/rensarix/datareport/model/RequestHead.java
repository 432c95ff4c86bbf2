/*
 * Header shared by every upload. ReportRequest owns one instance and changes it before each post,
 * so an EventReport or InitReportData refers to the same object that the next request overwrites.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

public class RequestHead implements Serializable {
    private long sendTime;
    private String token;
    private String sessionId;

    public long getSendTime() {
        return sendTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
