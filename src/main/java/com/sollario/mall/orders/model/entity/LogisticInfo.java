/*
 * Carries one shipment's carrier name, carrier id, tracking number, status code and latest trace,
 * as a Serializable bean. Its setters store each value as given, with no validation.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class LogisticInfo implements Serializable {

    private String logisticsCompany;
    private int logisticsCompanyId;
    private String logisticsId;
    private int logisticsStatus;
    /**
     * Only one Trace is held here, while PackageInfo keeps a whole list. Like any reference field,
     * it is null until set.
     */
    private Trace latestTrace;

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public int getLogisticsCompanyId() {
        return logisticsCompanyId;
    }

    public void setLogisticsCompanyId(int logisticsCompanyId) {
        this.logisticsCompanyId = logisticsCompanyId;
    }

    public String getLogisticsId() {
        return logisticsId;
    }

    public void setLogisticsId(String logisticsId) {
        this.logisticsId = logisticsId;
    }

    public int getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(int logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public Trace getLatestTrace() {
        return latestTrace;
    }

    public void setLatestTrace(Trace latestTrace) {
        this.latestTrace = latestTrace;
    }
}
