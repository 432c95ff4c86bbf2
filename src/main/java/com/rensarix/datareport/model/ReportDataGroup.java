/*
 * Batch of events that share one token and session id. requestEvent copies tocken and sessionId
 * into the request head and posts reportData as one body, and it skips a group whose list is null
 * or empty.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;
import java.util.List;

public class ReportDataGroup implements Serializable {

    private String tocken;
    private String sessionId;
    private List<ReportData> reportData;

    public List<ReportData> getReportData() {
        return reportData;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getTocken() {
        return tocken;
    }

    public void setReportData(List<ReportData> reportData) {
        this.reportData = reportData;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTocken(String tocken) {
        this.tocken = tocken;
    }
}
