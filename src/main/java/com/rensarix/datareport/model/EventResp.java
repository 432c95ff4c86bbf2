/*
 * Reply body read when an event upload returns status "0". ReportRequest casts the parsed object
 * to this type and passes it to onEventResp. It carries batch counts and timer intervals for cell
 * and Wi-Fi collection.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * 事件采集响应实体
 */
public class EventResp implements Serializable {

    private int cellBatchNum; //Cell批采批次数量
    private int cellInterval; //Cell定时批采间隔
    private int wifiBatchNum; //Wifi批采批次数量
    private int wifiInterval; //Wifi定时批采间隔

    public int getCellBatchNum() {
        return cellBatchNum;
    }

    public int getCellInterval() {
        return cellInterval;
    }

    public int getWifiBatchNum() {
        return wifiBatchNum;
    }

    public int getWifiInterval() {
        return wifiInterval;
    }

    public void setCellBatchNum(int cellBatchNum) {
        this.cellBatchNum = cellBatchNum;
    }

    public void setCellInterval(int cellInterval) {
        this.cellInterval = cellInterval;
    }

    public void setWifiBatchNum(int wifiBatchNum) {
        this.wifiBatchNum = wifiBatchNum;
    }

    public void setWifiInterval(int wifiInterval) {
        this.wifiInterval = wifiInterval;
    }
}
