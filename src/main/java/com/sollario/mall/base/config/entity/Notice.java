/*
 * Holds notice texts, prompts and a few limits for the mall screens as plain fields with getters
 * and setters, extending the empty, Serializable ConfigBase. Most fields are strings with no
 * initial value, so they read as null until set. Only the two int purchase limits start with
 * values (100 and 40). Show/hide switches are coded as the strings "0" and "1", with matching
 * public constants for comparisons, and numeric limits such as the address count are kept as
 * unparsed strings.
 */
package com.sollario.mall.base.config.entity;

public class Notice extends ConfigBase {
    /**
     * Like the notice strings after it, this is null until a setter or the code filling the object
     * assigns it.
     */
    private String ticketNotice;
    // 有关找座的规章制度
    private String seatNotice;
    // 有关订单提交时的预定须知
    private String bookNotice;
    // 用户订单页显示的通知
    private String orderNotice;
    // 退款列表提示
    private String refundNotice;
    //选卡界面的常规提示语
    private String bindCardPromt;
    //安全提示
    private String safePrompt;
    //版本号
    private String version;
    //油卡位数
    private String oilCardDigitsRange;//E.G.18|19
    /**
     * 按钮显示类型
     */
    private String buttonShowType;
    //地址最大数量
    private String maxAddressCount;
    //申请售后单图片最大数量
    private String maxAfterSaleImageCount;


    //当前最大购物车下单数量
    private int maxbuySkuCount = 100;
    /**
     * Starts at 40, while maxbuySkuCount above starts at 100. Both are primitive ints, so they are
     * never null, and a setter call replaces the default.
     */
    private int maxbuytiedSkuCount = 40;


    /**
     * 快递提示语
     */
    private String expressPromt_2;
    private String expressPromt_3;
    private String expressPromtExempt;
    /**
     * The express prompts are four unrelated strings, and choosing among them is left to the code
     * that reads them.
     */
    private String expressPromtExempt_Vp;

    /**
     * The word_* accessors keep the underscored names, for example getWord_oil and
     * setWord_oil_tips.
     */
    private String word_oil;
    private String word_phone;
    private String word_oil_tips;
    private String word_flow;//流量充值

    /**
     * programFlag and programParam are stored independently, and nothing here requires the
     * parameter to be present when the flag is.
     */
    private String programFlag;//小程序标识
    private String programParam;//小程序参数

    /**
     * 是否显示分期额度
     * 0 显示  1 不显示
     */
    private String isShowFqlQuota;
    /**
     * "0" means show and "1" means hide, so a null or unexpected isShowFqlQuota matches neither
     * constant under equals.
     */
    public static final String IS_Show_FQL_Quota_YES = "0";
    public static final String Is_Show_FQL_Quota_NO = "1";

    //账号登录
    /**
     * 0:显示
     * 1:不显示
     */
    private String isShowAccountLogin;
    /**
     * The string "0", the same value as the yes constants. It is not referenced inside this class.
     */
    public static final String IS_Show_PROGRAM ="0";

    /**
     * 延期卡的提示
     */
    private String delayCardPrompt;

    public String getBindCardPromt() {
        return bindCardPromt;
    }

    public String getBookNotice() {
        return bookNotice;
    }

    public String getButtonShowType() {
        return buttonShowType;
    }

    public String getDelayCardPrompt() {
        return delayCardPrompt;
    }

    public String getExpressPromtExempt() {
        return expressPromtExempt;
    }

    public String getExpressPromtExempt_Vp() {
        return expressPromtExempt_Vp;
    }

    public String getExpressPromt_2() {
        return expressPromt_2;
    }

    public String getExpressPromt_3() {
        return expressPromt_3;
    }

    /**
     * Returns the raw flag, and null when it was never set.
     */
    public String getIsShowAccountLogin() {
        return isShowAccountLogin;
    }

    public String getIsShowFqlQuota() {
        return isShowFqlQuota;
    }

    /**
     * A string, not an int, so a caller needing a number must parse it and handle null or
     * non-numeric text.
     */
    public String getMaxAddressCount() {
        return maxAddressCount;
    }

    public String getMaxAfterSaleImageCount() {
        return maxAfterSaleImageCount;
    }

    /**
     * Returns 100 unless setMaxbuySkuCount was called.
     */
    public int getMaxbuySkuCount() {
        return maxbuySkuCount;
    }

    /**
     * Returns 40 unless setMaxbuytiedSkuCount was called.
     */
    public int getMaxbuytiedSkuCount() {
        return maxbuytiedSkuCount;
    }

    /**
     * A value like "18|19" comes back as one string, and no splitting on '|' happens here.
     */
    public String getOilCardDigitsRange() {
        return oilCardDigitsRange;
    }

    public String getOrderNotice() {
        return orderNotice;
    }

    public String getProgramFlag() {
        return programFlag;
    }

    public String getProgramParam() {
        return programParam;
    }

    public String getRefundNotice() {
        return refundNotice;
    }

    public String getSafePrompt() {
        return safePrompt;
    }

    public String getSeatNotice() {
        return seatNotice;
    }

    public String getTicketNotice() {
        return ticketNotice;
    }

    public String getVersion() {
        return version;
    }

    public String getWord_flow() {
        return word_flow;
    }

    public String getWord_oil() {
        return word_oil;
    }

    public String getWord_oil_tips() {
        return word_oil_tips;
    }

    public String getWord_phone() {
        return word_phone;
    }

    public void setBindCardPromt(String bindCardPromt) {
        this.bindCardPromt = bindCardPromt;
    }

    public void setBookNotice(String bookNotice) {
        this.bookNotice = bookNotice;
    }

    public void setButtonShowType(String buttonShowType) {
        this.buttonShowType = buttonShowType;
    }

    public void setDelayCardPrompt(String delayCardPrompt) {
        this.delayCardPrompt = delayCardPrompt;
    }

    public void setExpressPromtExempt(String expressPromtExempt) {
        this.expressPromtExempt = expressPromtExempt;
    }

    public void setExpressPromtExempt_Vp(String expressPromtExempt_Vp) {
        this.expressPromtExempt_Vp = expressPromtExempt_Vp;
    }

    public void setExpressPromt_2(String expressPromt_2) {
        this.expressPromt_2 = expressPromt_2;
    }

    public void setExpressPromt_3(String expressPromt_3) {
        this.expressPromt_3 = expressPromt_3;
    }

    public void setIsShowAccountLogin(String isShowAccountLogin) {
        this.isShowAccountLogin = isShowAccountLogin;
    }

    public void setIsShowFqlQuota(String isShowFqlQuota) {
        this.isShowFqlQuota = isShowFqlQuota;
    }

    public void setMaxAddressCount(String maxAddressCount) {
        this.maxAddressCount = maxAddressCount;
    }

    public void setMaxAfterSaleImageCount(String maxAfterSaleImageCount) {
        this.maxAfterSaleImageCount = maxAfterSaleImageCount;
    }

    /**
     * Any int is accepted, including zero or negative values. It is not checked against
     * maxbuytiedSkuCount.
     */
    public void setMaxbuySkuCount(int maxbuySkuCount) {
        this.maxbuySkuCount = maxbuySkuCount;
    }

    public void setMaxbuytiedSkuCount(int maxbuytiedSkuCount) {
        this.maxbuytiedSkuCount = maxbuytiedSkuCount;
    }

    public void setOilCardDigitsRange(String oilCardDigitsRange) {
        this.oilCardDigitsRange = oilCardDigitsRange;
    }

    public void setOrderNotice(String orderNotice) {
        this.orderNotice = orderNotice;
    }

    public void setProgramFlag(String programFlag) {
        this.programFlag = programFlag;
    }

    public void setProgramParam(String programParam) {
        this.programParam = programParam;
    }

    public void setRefundNotice(String refundNotice) {
        this.refundNotice = refundNotice;
    }

    public void setSafePrompt(String safePrompt) {
        this.safePrompt = safePrompt;
    }

    public void setSeatNotice(String seatNotice) {
        this.seatNotice = seatNotice;
    }

    public void setTicketNotice(String ticketNotice) {
        this.ticketNotice = ticketNotice;
    }

    /**
     * Separate from Config's version field, and stored as given.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public void setWord_flow(String word_flow) {
        this.word_flow = word_flow;
    }

    public void setWord_oil(String word_oil) {
        this.word_oil = word_oil;
    }

    public void setWord_oil_tips(String word_oil_tips) {
        this.word_oil_tips = word_oil_tips;
    }

    public void setWord_phone(String word_phone) {
        this.word_phone = word_phone;
    }
}
