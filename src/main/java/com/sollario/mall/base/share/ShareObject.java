/*
 * Serializable carrier for one share request. Most fields are plain properties, but a few go one
 * way only: target and watermark can only be written here, and thumbData, mediaTagName and
 * handlerName can only be read. shareBitmap is transient, so it is lost whenever the object goes
 * through Java serialization and has to be passed on separately.
 */
package com.sollario.mall.base.share;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * What one share channel sends: type ("text", "url" or an image), target channel ("wx:chat",
 * "wx:moment"), texts, link and thumbnail (a url, encoded data or a bitmap).
 */
public class ShareObject implements Serializable {
    private String type;
    private String target;
    private String title;
    private String text;
    private String description;
    private String url;
    private String thumbUrl;
    private String thumbData;
    private String mediaTagName;
    private String handlerName;
    /**
     * False by default. addWatermark is the only writer and only sets it to true, so once set it
     * cannot be cleared through this class.
     */
    private boolean watermark;
    /**
     * Skipped by serialization, so a deserialized copy has null here.
     */
    private transient Bitmap shareBitmap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /**
     * No setter in this class writes thumbData, so it stays null unless it is filled from outside.
     */
    public String getThumbData() {
        return thumbData;
    }

    public String getMediaTagName() {
        return mediaTagName;
    }

    public String getHandlerName() {
        return handlerName;
    }

    /** Marks the shared picture to be sent with the app's watermark. */
    public void addWatermark() {
        watermark = true;
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    public void setShareBitmap(Bitmap shareBitmap) {
        this.shareBitmap = shareBitmap;
    }
}
