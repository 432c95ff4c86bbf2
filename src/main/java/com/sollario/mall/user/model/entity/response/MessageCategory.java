/*
 * Groups messages under an int type, with an unread count and one MessageInfo as the most recent
 * entry.
 */
package com.sollario.mall.user.model.entity.response;

import java.io.Serializable;

/**
 * A message category with its unread count and most recent message.
 */
public class MessageCategory implements Serializable {
    private int type;
    private int unread;
    /**
     * recentMsg is null when never set, so check it before reading its fields.
     */
    private MessageInfo recentMsg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public MessageInfo getRecentMsg() {
        return recentMsg;
    }

    public void setRecentMsg(MessageInfo recentMsg) {
        this.recentMsg = recentMsg;
    }
}
