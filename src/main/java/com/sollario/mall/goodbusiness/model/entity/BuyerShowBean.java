/*
 * Holds one buyer show as a title, text content, a creation time as a long, image links, video
 * entries and an int flag for whether video is present.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.customplayer.VideoModelInfo;
import java.io.Serializable;
import java.util.List;

public class BuyerShowBean implements Serializable {
    private String title;
    private String content;
    private long createdAt;
    /**
     * An int rather than a boolean, and nothing here ties it to the videos list, so a nonzero flag
     * can sit beside a null or empty list; check the list before playing.
     */
    private int hasVideo;
    /**
     * Both lists are stored by reference and stay null until set.
     */
    private List<String> imgUrls;
    private List<VideoModelInfo> videos;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public List<VideoModelInfo> getVideos() {
        return videos;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setVideos(List<VideoModelInfo> videos) {
        this.videos = videos;
    }

}
