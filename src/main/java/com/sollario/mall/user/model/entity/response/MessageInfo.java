/*
 * Carries one message: its id, type, title and content, a creation time, a read flag, and three
 * Strings that describe an action and extra data.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * One message: title, content, time (seconds), the action it opens and extra data (JSON text).
 */
public class MessageInfo implements Serializable {
    private int msgId;
    private int type;
    private String title;
    private String content;
    /**
     * createdAt is a boxed Long, so it can be null, and unboxing it into a long without a check
     * throws NullPointerException. Per the class comment it counts seconds, so multiply it by 1000
     * before using it as Java milliseconds; for example 1000 becomes 1000000 ms.
     */
    private Long createdAt;
    /**
     * isRead is an int flag rather than a boolean and reads 0 when unset.
     */
    private int isRead;
    private String actionType;
    private String actionData;
    /**
     * extraData holds JSON text per the class comment; this class does not parse it, so callers
     * must parse it themselves.
     */
    private String extraData;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }
}
