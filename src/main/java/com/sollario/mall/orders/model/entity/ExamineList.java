/*
 * Serializable record of one examination entry: an order id string, two int status codes, a
 * remark, a file URL, an appointment time as a long and a nested SkuInfo. The SkuInfo carries its
 * own SKU id and title and is held by reference.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ExamineList implements Serializable {

    private String examineOrderId;
    /**
     * examineStatus and resultStatus are separate int codes set independently; both read 0 until
     * set, and nothing here checks one against the other.
     */
    private int examineStatus;
    private int resultStatus;
    private String resultRemark;
    private String fileUrl;
    /**
     * A raw long whose unit is not fixed by this class; it reads 0 until setAppointmentDate runs.
     */
    private long appointmentDate;
    private SkuInfo skuInfo;

    public String getExamineOrderId() {
        return examineOrderId;
    }

    public void setExamineOrderId(String examineOrderId) {
        this.examineOrderId = examineOrderId;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }

    public int getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(int resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultRemark() {
        return resultRemark;
    }

    public void setResultRemark(String resultRemark) {
        this.resultRemark = resultRemark;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(long appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public static class SkuInfo implements Serializable {

        /**
         * skuId is a String here, while ExanimeSku and the other SKU beans in this package use
         * int. Matching them needs a conversion such as Integer.parseInt, which throws
         * NumberFormatException on non-numeric text.
         */
        private String skuId;
        private String masterTitle;

        public String getSkuId() {
            return skuId;
        }

        public void setSkuId(String skuId) {
            this.skuId = skuId;
        }

        public String getMasterTitle() {
            return masterTitle;
        }

        public void setMasterTitle(String masterTitle) {
            this.masterTitle = masterTitle;
        }
    }
}
