/*
 * Carries one appointment record: the agency serving it, an appointment type, a status code and a
 * list of ExamineList entries. The int constants name codes for appointment type, appointment
 * status and redemption-code status. No setter checks a value against them, so any int is stored.
 */
package com.sollario.mall.orders.model.entity;

import java.io.Serializable;
import java.util.List;

public class ExamineOrderDetailList implements Serializable {
    private AgencyInfo agency;

    public AgencyInfo getAgency() {
        return agency;
    }

    public void setAgency(AgencyInfo agency) {
        this.agency = agency;
    }

    /**
     * Non-static inner class, so each AgencyInfo must be created through an enclosing
     * ExamineOrderDetailList instance (outer.new AgencyInfo()).
     */
    public class AgencyInfo implements Serializable{
        private String agencyId;

        private String agencyName;

        public String getAgencyId() {
            return agencyId;
        }

        public void setAgencyId(String agencyId) {
            this.agencyId = agencyId;
        }

        public String getAgencyName() {
            return agencyName;
        }

        public void setAgencyName(String agencyName) {
            this.agencyName = agencyName;
        }
    }
    /**预约类型*/
    //系统预约
    public static final int appointmentType_Sys = 1;
    //人工预约
    public static final int appointmentType_Artificial = 2;

    /**预约状态*/
    //未开始
    public static final int EXAMINESTATUS_NO = 0;
    //进行中
    public static final int EXAMINESTATUS_ING = 1;
    //已完成
    public static final int EXAMINESTATUS_HAD = 2;
    //已关闭
    public static final int EXAMINESTATUS_ARRAY = 3;
    /**核销码状态*/
    //未开始
    public static final int ORDER_NO = 0;
    //使用中
    public static final int ORDER_ING = 1;
    //已使用
    public static final int ORDER_HAD = 2;
    //已过期
    public static final int ORDER_ARRAY = 3;
    //已取消
    public static final int ORDER_CANCLE = 4;
    //已关闭
    public static final int ORDER_CLOSE = 5;


    /**
     * Default 0 matches neither appointmentType_Sys (1) nor appointmentType_Artificial (2) until
     * set.
     */
    private int appointmentType;
    /**
     * Default 0 equals both EXAMINESTATUS_NO and ORDER_NO, so an unset object reads as not
     * started.
     */
    private int orderStatus;
    /**
     * Null until setList; getList returns this same list, so a caller's edits change this object.
     */
    private List<ExamineList> list;

    public int getAppointmentType() {
        return appointmentType;
    }

    public void setAppointmentType(int appointmentType) {
        this.appointmentType = appointmentType;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<ExamineList> getList() {
        return list;
    }

    public void setList(List<ExamineList> list) {
        this.list = list;
    }
}
