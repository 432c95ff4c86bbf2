/*
 * Serializable bean whose field names are the JSON keys of the client-info header, so renaming a
 * field changes the key sent. HeaderClientInfoUtils fills it through the setters before
 * serializing it. All values are strings, including numeric ids, and fields not set stay null.
 */
package com.rensarix.baselibrary.http.httpHead;

import java.io.Serializable;

/**
 * 字段名即 Json 中的键名
 */
public class HttpHeader implements Serializable {

    /**
     * Leaves every field null until set.
     */
    public HttpHeader(){

    }

    /**
     * Sets only a, c, ch and v, with version last in the argument list; all other fields stay
     * null.
     */
    public HttpHeader(String appId,String clientType,String channel,String version){
        this.a = appId;
        this.c = clientType;
        this.ch = channel;
        this.v = version;

    }

    /**
     * 应用ID
     */
    private String a;
    /**
     * 设备类型
     */
    private String c;
    /**
     * 渠道
     */
    private String ch;

    /**
     * 统一的版本号
     */
    private String v;

    /**设备ID*/
    private String e;

    /**
     * 当前的市Id
     */
    private String ci;
    /**
     * 业务Id 当前用户选中的 地址Id
     */
    private String bl;

    /**
     * 当前用户  业务选中的CityId
     */
    private String bc;
    /**
     * 经度
     */
    private String lo;
    /**
     * 纬度
     */
    private String la;
    /**
     * 定位类型
     */
    private String l;
    /**
     * 运营商
     */
    private String ca;
    /**
     * 扩展信息
     */
    private String i;


    public String getA() {
        return a;
    }

    public String getBc() {
        return bc;
    }

    public String getBl() {
        return bl;
    }

    public String getC() {
        return c;
    }

    public String getCa() {
        return ca;
    }

    public String getCh() {
        return ch;
    }

    public String getCi() {
        return ci;
    }

    public String getE() {
        return e;
    }

    public String getI() {
        return i;
    }

    public String getL() {
        return l;
    }

    public String getLa() {
        return la;
    }

    public String getLo() {
        return lo;
    }

    public String getV() {
        return v;
    }

    public void setA(String a) {
        this.a = a;
    }

    /**
     * Carries the business city id as text, e.g. a stored int 12 becomes "12".
     */
    public void setBc(String bc) {
        this.bc = bc;
    }

    /**
     * Business address id as text; "0" when none is stored.
     */
    public void setBl(String bl) {
        this.bl = bl;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setCa(String ca) {
        this.ca = ca;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setCi(String ci) {
        this.ci = ci;
    }

    public void setE(String e) {
        this.e = e;
    }

    /**
     * HeaderClientInfoUtils does not fill i, so it stays null unless set through this setter.
     */
    public void setI(String i) {
        this.i = i;
    }

    public void setL(String l) {
        this.l = l;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public void setV(String v) {
        this.v = v;
    }
}
