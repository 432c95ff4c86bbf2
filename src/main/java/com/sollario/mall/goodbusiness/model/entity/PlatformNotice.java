/*
 * Carries a platform notice: the reminder text and the name of the control it belongs to. Both are
 * plain strings that stay null until set.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

/**
 * des 平台通知
 */
public class PlatformNotice implements Serializable {

    private String remindContent;

    //控件名称
    private String  controlName;

    public String getControlName() {
        return controlName;
    }

    public String getRemindContent() {
        return remindContent;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }
}
