/*
 * Holds one buyer show as text content plus a list of SourcesBean media entries, each carrying an
 * int sourceType, an image link and a VideoModelInfo.
 */
package com.sollario.mall.goodbusiness.model.entity;

import com.sollario.mall.base.customplayer.VideoModelInfo;
import java.io.Serializable;
import java.util.List;

public class GoodsBuyerShowBean implements Serializable {
    private String content;
    private List<SourcesBean> sources;

    public String getContent() {
        return content;
    }

    public List<SourcesBean> getSources() {
        return sources;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSources(List<SourcesBean> sources) {
        this.sources = sources;
    }

    public static class SourcesBean implements Serializable {
        /**
         * sourceType is an int set per entry, while imgUrl and video are separate fields that can
         * both be set or both null, so code reading an entry should branch on sourceType and
         * null-check the field it picks.
         */
        private int sourceType;
        private String imgUrl;
        private VideoModelInfo video;

        public int getSourceType() {
            return sourceType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public VideoModelInfo getVideo() {
            return video;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setVideo(VideoModelInfo video) {
            this.video = video;
        }

    }

}
