/*
 * Serializable holder for the data attached to a share: event id, share count, the sharer's ids
 * and the share string, read and written through plain getters and setters.
 */
package com.sollario.mall.base.share;

import java.io.Serializable;

public class ShareFlagData implements Serializable {

    private int eventId;
    /**
     * Defaults to 0 until set; nothing here bounds or increments it.
     */
    private int shareCount;
    private String fromAgentId;//分享者ID
    /**
     * Kept as an int beside the String fromAgentId; no code here links the two.
     */
    private int fromUserId;
    private String shareIdentifier;//分享串

    public int getEventId() {
        return eventId;
    }

    public String getFromAgentId() {
        return fromAgentId;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShareIdentifier() {
        return shareIdentifier;
    }


    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setFromAgentId(String fromAgentId) {
        this.fromAgentId = fromAgentId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setShareIdentifier(String shareIdentifier) {
        this.shareIdentifier = shareIdentifier;
    }
}
