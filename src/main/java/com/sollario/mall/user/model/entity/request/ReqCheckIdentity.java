/*
 * Holds four text fields read from an ID card photo, each a nullable String with no format checks.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Fields read from an ID card photo by mall.user.identity-check.
 */
public class ReqCheckIdentity implements Serializable {
    private String idNumber;
    private String name;
    /**
     * signOrganiz is kept exactly as received, as free text.
     */
    private String signOrganiz;
    /**
     * validityTime is a String, not a number or a date, so whatever format the sender gives passes
     * through unparsed.
     */
    private String validityTime;

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSignOrganiz() {
        return signOrganiz;
    }

    public void setSignOrganiz(String signOrganiz) {
        this.signOrganiz = signOrganiz;
    }

    public String getValidityTime() {
        return validityTime;
    }

    public void setValidityTime(String validityTime) {
        this.validityTime = validityTime;
    }
}
