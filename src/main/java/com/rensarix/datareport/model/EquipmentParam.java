/*
 * Device snapshot that requestStartUpData sends inside InitReportData. It holds the OS version,
 * phone model, memory and disk totals and free amounts, and screen pixel sizes, each as a plain
 * field with a getter and setter.
 */
package com.rensarix.datareport.model;

import java.io.Serializable;

/**
 * @ClassName: EquipmentParam
 */
public class EquipmentParam implements Serializable {


    /**
     * Every numeric field is an int and stays 0 until its setter runs, so an unset memory or disk
     * figure looks the same as a reported 0.
     */
    private String osVer;
    private String phoneModel;
    private int memTotal; //内存总大小
    private int memFree;  //内存剩余大小
    private int diskTotal; //磁盘总大小
    private int diskFree; //磁盘剩余大小
    private int xPixel;//手机屏幕X像素
    private int yPixel;//手机屏幕Y像素


    public int getDiskFree() {
        return diskFree;
    }

    public int getDiskTotal() {
        return diskTotal;
    }

    public int getMemFree() {
        return memFree;
    }

    public int getMemTotal() {
        return memTotal;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    /**
     * The accessor names keep the field's lowercase first letter, for example getxPixel rather
     * than getXPixel.
     */
    public int getxPixel() {
        return xPixel;
    }

    public int getyPixel() {
        return yPixel;
    }

    public void setDiskFree(int diskFree) {
        this.diskFree = diskFree;
    }

    public void setDiskTotal(int diskTotal) {
        this.diskTotal = diskTotal;
    }

    public void setMemFree(int memFree) {
        this.memFree = memFree;
    }

    public void setMemTotal(int memTotal) {
        this.memTotal = memTotal;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setxPixel(int xPixel) {
        this.xPixel = xPixel;
    }

    public void setyPixel(int yPixel) {
        this.yPixel = yPixel;
    }
}
