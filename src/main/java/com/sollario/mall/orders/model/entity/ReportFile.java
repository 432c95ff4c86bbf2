/*
 * Serializable wrapper carrying one file URL string through a plain getter and setter; the URL is
 * null until set.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;

public class ReportFile implements Serializable {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
