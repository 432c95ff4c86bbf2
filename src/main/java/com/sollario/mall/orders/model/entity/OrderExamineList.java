/*
 * Represents one page of appointment orders: a list of the nested Orders type plus a Page
 * describing the page. The nested Orders is a separate class from the top-level Orders type, so
 * inside this class the name Orders means the nested one. Outside code must write
 * OrderExamineList.Orders to reach it.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.base.model.Page;
import com.sollario.mall.orders.model.AgencyItem;
import java.io.Serializable;
import java.util.List;

public class OrderExamineList implements Serializable {

    /**
     * Null until set. The setter keeps the caller's list instance.
     */
    private List<Orders> list;
    private Page page;

    public List<Orders> getList() {
        return list;
    }

    public void setList(List<Orders> list) {
        this.list = list;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    /**
     * Each entry carries its agency, appointment type and date, an externally paid amount, a
     * status code, the order id and the SKU list.
     */
    public static class Orders implements Serializable {

        private AgencyItem agency;
        private int appointmentType;
        /**
         * externalPayAmount is an int with no fraction, and every unset int field here reads as 0.
         */
        private int externalPayAmount;
        private int orderStatus;
        private String orderId;
        private long appointmentDate;
        private List<ExanimeSku> skuList;

        public AgencyItem getAgency() {
            return agency;
        }

        public void setAgency(AgencyItem agency) {
            this.agency = agency;
        }

        public int getAppointmentType() {
            return appointmentType;
        }

        public void setAppointmentType(int appointmentType) {
            this.appointmentType = appointmentType;
        }

        public int getExternalPayAmount() {
            return externalPayAmount;
        }

        public void setExternalPayAmount(int externalPayAmount) {
            this.externalPayAmount = externalPayAmount;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public long getAppointmentDate() {
            return appointmentDate;
        }

        public void setAppointmentDate(long appointmentDate) {
            this.appointmentDate = appointmentDate;
        }

        public List<ExanimeSku> getSkuList() {
            return skuList;
        }

        public void setSkuList(List<ExanimeSku> skuList) {
            this.skuList = skuList;
        }
    }
}
