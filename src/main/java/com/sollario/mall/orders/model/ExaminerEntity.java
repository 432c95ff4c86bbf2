/*
 * Wraps a list of Examiner records, each holding one person's identity document, personal details,
 * mobile number, a check flag and an id. Both the wrapper and the nested class are Serializable
 * plain holders whose setters store values as given; no field is validated or derived.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;
import java.util.List;

public class ExaminerEntity implements Serializable {

    /**
     * The list reference is kept as given; an entity whose list was never set returns null rather
     * than an empty list.
     */
    private List<Examiner> list;

    public List<Examiner> getList() {
        return list;
    }

    public void setList(List<Examiner> list) {
        this.list = list;
    }

    public static class Examiner implements Serializable {

        /**
         * A coded int with no range check here; like sex and maritalStatus it reads 0 when unset.
         */
        private int certificateType;
        private String idNumber;
        private int sex;
        /**
         * A primitive long, so an absent birthday reads 0 and cannot be told from a real 0 value;
         * ReqExaminer uses a Long that can stay null.
         */
        private long birthday;
        private int maritalStatus;
        private String mobile;
        private boolean ischeck;
        private int examinerId;
        private String name;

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

        public long getBirthday() {
            return birthday;
        }

        public void setBirthday(long birthday) {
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

        public boolean isIscheck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public int getExaminerId() {
            return examinerId;
        }

        public void setExaminerId(int examinerId) {
            this.examinerId = examinerId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
