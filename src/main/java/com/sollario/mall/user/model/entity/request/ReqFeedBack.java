/*
 * Carries one feedback message with the app version and a way to reach the sender. All three are
 * Strings that stay null if not set, and nothing here limits their length.
 */
package com.sollario.mall.user.model.entity.request;

import java.io.Serializable;

/**
 * Feedback text sent to mall.cfg.user.feedback.
 */
public class ReqFeedBack implements Serializable {
    private String content;
    private String appVersion;
    private String contactWay;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }
}
