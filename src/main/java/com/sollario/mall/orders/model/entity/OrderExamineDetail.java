/*
 * Holds one appointment record: the SKU (the SkuInfo type nested in ExamineList), the agency and
 * the appointment date. It also holds the person's name, id-card data, birthday, sex, marital
 * status and mobile, plus a status code. Its setters store values as given, with no validation of
 * id numbers, phone format or date ranges.
 */
package com.sollario.mall.orders.model.entity;

import com.sollario.mall.orders.model.AgencyItem;
import java.io.Serializable;

public class OrderExamineDetail implements Serializable {

    private ExamineList.SkuInfo skuInfo;
    private AgencyItem agencyInfo;
    /**
     * appointmentDate and birthday are raw longs. Unset ones read as 0, and no unit is applied
     * here.
     */
    private long appointmentDate;
    /**
     * disabled and the other int codes accept any int. A 0 can be either the default or a real
     * value.
     */
    private int disabled;
    private String name;
    private int cardType;
    private long birthday;
    /**
     * idCard and mobile hold personal data as plain strings. They go into the serialized form
     * along with every other field.
     */
    private String idCard;
    private int sex;
    private int maritalStatus;
    private String mobile;
    private int examineStatus;

    public ExamineList.SkuInfo getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(ExamineList.SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public AgencyItem getAgencyInfo() {
        return agencyInfo;
    }

    public void setAgencyInfo(AgencyItem agencyInfo) {
        this.agencyInfo = agencyInfo;
    }

    public long getAppointmentDate() {
        return appointmentDate;
    }

    public void setAppointmentDate(long appointmentDate) {
        this.appointmentDate = appointmentDate;
    }

    public int getDisabled() {
        return disabled;
    }

    public void setDisabled(int disabled) {
        this.disabled = disabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getExamineStatus() {
        return examineStatus;
    }

    public void setExamineStatus(int examineStatus) {
        this.examineStatus = examineStatus;
    }
}
