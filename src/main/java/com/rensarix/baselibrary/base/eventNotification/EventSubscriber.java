/*
 * Serializable holder for one event: an int code, a boolean result flag, an arbitrary payload
 * object and a resume counter, all changed through plain setters. Only the code and flag are set
 * by the constructor, so the payload starts as null and the counter as 0.
 */
package com.rensarix.baselibrary.base.eventNotification;

import java.io.Serializable;

/**
 * 用于事件订阅  由于 Ob 可能须要序列化传递
 */
public class EventSubscriber implements Serializable {
    private int code; //事件标识吗
    private boolean falg;  //事件的结果
    /**
     * Typed as Object so any payload fits, but it must itself be Serializable, or serializing this
     * object throws NotSerializableException.
     */
    private Object evetnOb;
    private int resumeCount;

    public EventSubscriber(int code, boolean falg) {
        this.code = code;
        this.falg = falg;
    }

    public int getCode() {
        return code;
    }

    public Object getEvetnOb() {
        return evetnOb;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public boolean isFalg() {
        return falg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEvetnOb(Object evetnOb) {
        this.evetnOb = evetnOb;
    }

    public void setFalg(boolean falg) {
        this.falg = falg;
    }

    public void setResumeCount(int resumeCount) {
        this.resumeCount = resumeCount;
    }
}
