/*
 * Holds the parsed payload of an action, where each of five values, such as businessId, may
 * instead arrive under a one-letter field such as b. The long-name getters return the long field
 * and fall back to its one-letter twin when StringUtil.isEmpty reports the long field empty. getB,
 * getC, getT and getU return the one-letter fields raw.
 */
package com.sollario.mall.base.commonAction;

import com.alibaba.sdk.android.ams.common.util.StringUtil;

import java.io.Serializable;

/**
 * 短字段名（b、c、p、t、u）是对应长字段为空时的备用值
 */
public class ActionObject implements Serializable {
    private String businessId;
    private String b;
    private String childId;
    private String c;
    private String param;
    private String p;
    private String txt;
    private String t;
    private String url;
    private String u;


    public String getB() {
        return b;
    }

    public String getBusinessId() {
        // Example: businessId "" with b "42" gives "42", while businessId "7" gives "7" whatever b
        // holds. If both are empty the result is b itself, so callers can still receive null or an
        // empty string.
        if (StringUtil.isEmpty(businessId))
            return b;
        return businessId;
    }

    public String getC() {
        return c;
    }

    public String getChildId() {
        if (StringUtil.isEmpty(childId))
            return c;
        return childId;
    }

    public String getParam() {
        if (StringUtil.isEmpty(param))
            return p;
        return param;
    }

    public String getT() {
        return t;
    }

    public String getTxt() {
        if (StringUtil.isEmpty(txt))
            return t;
        return txt;
    }

    public String getU() {
        return u;
    }

    public String getUrl() {
        if (StringUtil.isEmpty(url))
            return u;
        return url;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setT(String t) {
        this.t = t;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setU(String u) {
        this.u = u;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public String toString() {
        // Goes through the fallback getters, so it prints the resolved values, and the one-letter
        // fields never appear on their own.
        return "url: " + this.getUrl() + "，businessId: " + this.getBusinessId()
                + "，childId: " + this.getChildId() + "，param: " + this.getParam() + "，txt: " + this.getTxt();
    }
}
