/*
 * Holds the personal details of one examiner without an id, the same fields
 * ExaminerEntity.Examiner has minus examinerId and ischeck, as plain serializable properties.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;

public class ReqExaminer implements Serializable {

    private String name;
    /**
     * certificateType, sex and maritalStatus are unchecked ints that read 0 until set.
     */
    private int certificateType;
    private String idNumber;
    private int sex;
    /**
     * A boxed Long, unlike Examiner's primitive long, so it can stay null to mean no birthday
     * given; unboxing it into a long while null throws NullPointerException.
     */
    private Long birthday;
    private int maritalStatus;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public void setCertificateType(int certificateType) {
        this.certificateType = certificateType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public Long getBirthday() {
        return birthday;
    }

    public void setBirthday(Long birthday) {
        this.birthday = birthday;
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
}
