/*
 * Carries one shipping-fee rule for display: a title and a description, the rule id, and three
 * amounts. The amounts are the minimum spend the rule requires, the spend already reached and the
 * spend still missing. They are plain ints set independently, and nothing here derives
 * remainConsumeAmount from the other two. Whoever fills the object must keep them consistent; for
 * instance, a requirement of 100 with 60 reached goes with 40 remaining.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * des 运费规则信息
 */
public class ExpressInfo  implements Serializable {
    private String desc;

    private String title;

    private int expressRuleId;

    private int minConsumeRequire;

    private int remainConsumeAmount;

    private int currentConsumeAmount;

    public int getCurrentConsumeAmount() {
        return currentConsumeAmount;
    }

    public String getDesc() {
        return desc;
    }

    public int getExpressRuleId() {
        return expressRuleId;
    }

    public int getMinConsumeRequire() {
        return minConsumeRequire;
    }

    public int getRemainConsumeAmount() {
        return remainConsumeAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setCurrentConsumeAmount(int currentConsumeAmount) {
        this.currentConsumeAmount = currentConsumeAmount;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpressRuleId(int expressRuleId) {
        this.expressRuleId = expressRuleId;
    }

    public void setMinConsumeRequire(int minConsumeRequire) {
        this.minConsumeRequire = minConsumeRequire;
    }

    public void setRemainConsumeAmount(int remainConsumeAmount) {
        this.remainConsumeAmount = remainConsumeAmount;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
