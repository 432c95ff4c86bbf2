/*
 * Holds one page's configuration as a flat set of strings, plus a list of ConfigCard entries, a
 * string array and one fixed share address. It has no logic beyond plain accessors: values go in
 * through the setters (or whatever fills the object) and come back unchanged, with no validation,
 * defaults or derived fields. The one exception is getShareurl, which returns a class constant
 * rather than instance state. It extends the empty ConfigBase and is Serializable, so every
 * instance field except that constant travels with the object.
 */
package com.sollario.mall.base.config.entity;

import java.util.List;

/**
 *
 * 单页请求的配置表
 */
public class Config extends ConfigBase {
    /**
     * These flags are strings, not booleans, and "0" is the yes value while "1" is no. A
     * comparison must use equals against these constants, and a null or any other text matches
     * neither. No field in this class holds such a flag.
     */
    public static final String IS_ACCOUNT_LOGIN_YES = "0";
    public static final String Is_ACCOUNT_LOGIN_NO = "1";


    /**
     * Because this is static final, it is not per-instance state. Serialization skips it, no
     * setter exists, and every Config returns the same value from getShareurl.
     */
    private static final String SHAREURL = "https://m.mall.example/v1/#/appshare";
    /**
     * The array is held and handed out by reference, so changes made through the returned array
     * show up in this object.
     */
    private String[] urlWhiteList;
    /**
     * Every string field from here on is stored and returned unchanged. None has an initial value,
     * so any field that was never set reads back as null.
     */
    private String customServiceUrl;
    private String permitUrl;
    private String serviceUrl;
    private String cardUserGuide;
    private String cardRegulations;
    private String cardConvertHistory;
    /**
     * This version string is independent of the version field in Notice, and nothing here compares
     * or parses it.
     */
    private String version;
    private String cardRule;
    private String selfServiceUrl;
    private String redPackExplain;
    private String privacyUrl;
    private String reqUrl;
    private String domain;
    /**
     * The field name starts with a capital letter while its accessors are getCards and setCards.
     * setCards relies on Java's case-sensitive names to tell the parameter from the field.
     */
    private List<ConfigCard> Cards;
    private String applicableStore;
    private String changePhoneUrl;
    private String expressRule;
    private String transferUrl;
    private String reportUrl;
    private String updateTipUrl;
    private String couponCenterUrl;
    private String accountCanelUrl;
    private String secPwdUrl;
    private String setPwdUrl;
    private String logisticsUrl;
    private String filmIdentityUrl;
    private String movieUrl;

    /**
     * Like the other prompt and URL strings, this is passed through as given, with no format
     * check.
     */
    private String rebuyTicket;


    private String applyFilm;
    private String applyCinema;

    /**
     * The four prompt fields below are independent strings, and nothing in this class picks one
     * over another.
     */
    private String stagegroupPromt; //央采商品分期团购
    private String stagegroupflow; //分期商品流程说明
    private String couponPromt; // U优券回购
    private String groupPromt; //商品团购


    private String cardDelayPromtUrl;//延期说明的地址
    private String accountComplaint;//投诉

    private String refundPromt;//退款规则提示
    /**
     * balancePromt, cardConsumeTips and uuGroupPromt follow the same pattern: no default, and null
     * until set.
     */
    private String balancePromt;
    private String cardConsumeTips;
    private String uuGroupPromt;

    public String getAccountCanelUrl() {
        return accountCanelUrl;
    }

    public String getAccountComplaint() {
        return accountComplaint;
    }

    public String getApplicableStore() {
        return applicableStore;
    }

    public String getApplyCinema() {
        return applyCinema;
    }

    public String getApplyFilm() {
        return applyFilm;
    }

    public String getBalancePromt() {
        return balancePromt;
    }

    public String getCardConsumeTips() {
        return cardConsumeTips;
    }

    public String getCardConvertHistory() {
        return cardConvertHistory;
    }

    public String getCardDelayPromtUrl() {
        return cardDelayPromtUrl;
    }

    public String getCardRegulations() {
        return cardRegulations;
    }

    public String getCardRule() {
        return cardRule;
    }

    public String getCardUserGuide() {
        return cardUserGuide;
    }

    /**
     * Returns the stored list itself, or null if none was set, so edits to it by a caller change
     * this Config.
     */
    public List<ConfigCard> getCards() {
        return Cards;
    }

    public String getChangePhoneUrl() {
        return changePhoneUrl;
    }

    public String getCouponCenterUrl() {
        return couponCenterUrl;
    }

    public String getCouponPromt() {
        return couponPromt;
    }

    public String getCustomServiceUrl() {
        return customServiceUrl;
    }

    public String getDomain() {
        return domain;
    }

    public String getExpressRule() {
        return expressRule;
    }

    public String getFilmIdentityUrl() {
        return filmIdentityUrl;
    }

    public String getGroupPromt() {
        return groupPromt;
    }

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    public String getMovieUrl() {
        return movieUrl;
    }

    public String getPermitUrl() {
        return permitUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getRebuyTicket() {
        return rebuyTicket;
    }

    public String getRedPackExplain() {
        return redPackExplain;
    }

    public String getRefundPromt() {
        return refundPromt;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public String getSecPwdUrl() {
        return secPwdUrl;
    }

    public String getSelfServiceUrl() {
        return selfServiceUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getSetPwdUrl() {
        return setPwdUrl;
    }

    /**
     * The method name differs in case from the constant. It ignores instance state and returns the
     * same address for every object.
     */
    public String getShareurl() {
        return SHAREURL;
    }

    public String getStagegroupPromt() {
        return stagegroupPromt;
    }

    public String getStagegroupflow() {
        return stagegroupflow;
    }

    public String getTransferUrl() {
        return transferUrl;
    }

    public String getUpdateTipUrl() {
        return updateTipUrl;
    }

    /**
     * Returns the internal array, not a copy, or null when none was set.
     */
    public String[] getUrlWhiteList() {
        return urlWhiteList;
    }

    public String getUuGroupPromt() {
        return uuGroupPromt;
    }

    /**
     * Returned exactly as set, and no ordering or comparison of versions happens here.
     */
    public String getVersion() {
        return version;
    }

    public void setAccountCanelUrl(String accountCanelUrl) {
        this.accountCanelUrl = accountCanelUrl;
    }

    public void setAccountComplaint(String accountComplaint) {
        this.accountComplaint = accountComplaint;
    }

    public void setApplicableStore(String applicableStore) {
        this.applicableStore = applicableStore;
    }

    public void setApplyCinema(String applyCinema) {
        this.applyCinema = applyCinema;
    }

    public void setApplyFilm(String applyFilm) {
        this.applyFilm = applyFilm;
    }

    public void setBalancePromt(String balancePromt) {
        this.balancePromt = balancePromt;
    }

    public void setCardConsumeTips(String cardConsumeTips) {
        this.cardConsumeTips = cardConsumeTips;
    }

    public void setCardConvertHistory(String cardConvertHistory) {
        this.cardConvertHistory = cardConvertHistory;
    }

    public void setCardDelayPromtUrl(String cardDelayPromtUrl) {
        this.cardDelayPromtUrl = cardDelayPromtUrl;
    }

    public void setCardRegulations(String cardRegulations) {
        this.cardRegulations = cardRegulations;
    }

    public void setCardRule(String cardRule) {
        this.cardRule = cardRule;
    }

    public void setCardUserGuide(String cardUserGuide) {
        this.cardUserGuide = cardUserGuide;
    }

    /**
     * The plain assignment reaches the field without "this." because the parameter is cards and
     * the field is Cards.
     */
    public void setCards(List<ConfigCard> cards) {
        Cards = cards;
    }

    public void setChangePhoneUrl(String changePhoneUrl) {
        this.changePhoneUrl = changePhoneUrl;
    }

    public void setCouponCenterUrl(String couponCenterUrl) {
        this.couponCenterUrl = couponCenterUrl;
    }

    public void setCouponPromt(String couponPromt) {
        this.couponPromt = couponPromt;
    }

    public void setCustomServiceUrl(String customServiceUrl) {
        this.customServiceUrl = customServiceUrl;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setExpressRule(String expressRule) {
        this.expressRule = expressRule;
    }

    public void setFilmIdentityUrl(String filmIdentityUrl) {
        this.filmIdentityUrl = filmIdentityUrl;
    }

    public void setGroupPromt(String groupPromt) {
        this.groupPromt = groupPromt;
    }

    public void setLogisticsUrl(String logisticsUrl) {
        this.logisticsUrl = logisticsUrl;
    }

    public void setMovieUrl(String movieUrl) {
        this.movieUrl = movieUrl;
    }

    public void setPermitUrl(String permitUrl) {
        this.permitUrl = permitUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setRebuyTicket(String rebuyTicket) {
        this.rebuyTicket = rebuyTicket;
    }

    public void setRedPackExplain(String redPackExplain) {
        this.redPackExplain = redPackExplain;
    }

    public void setRefundPromt(String refundPromt) {
        this.refundPromt = refundPromt;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public void setSecPwdUrl(String secPwdUrl) {
        this.secPwdUrl = secPwdUrl;
    }

    public void setSelfServiceUrl(String selfServiceUrl) {
        this.selfServiceUrl = selfServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSetPwdUrl(String setPwdUrl) {
        this.setPwdUrl = setPwdUrl;
    }

    public void setStagegroupPromt(String stagegroupPromt) {
        this.stagegroupPromt = stagegroupPromt;
    }

    public void setStagegroupflow(String stagegroupflow) {
        this.stagegroupflow = stagegroupflow;
    }

    public void setTransferUrl(String transferUrl) {
        this.transferUrl = transferUrl;
    }

    public void setUpdateTipUrl(String updateTipUrl) {
        this.updateTipUrl = updateTipUrl;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array are
     * visible through getUrlWhiteList.
     */
    public void setUrlWhiteList(String[] urlWhiteList) {
        this.urlWhiteList = urlWhiteList;
    }

    public void setUuGroupPromt(String uuGroupPromt) {
        this.uuGroupPromt = uuGroupPromt;
    }

    /**
     * Accepts any string, including null or empty, with no check.
     */
    public void setVersion(String version) {
        this.version = version;
    }
}
