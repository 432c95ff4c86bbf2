/*
 * Carries an upload result, the stored file's URL and its MIME type, as plain Strings; being
 * Serializable, it can travel in an Intent or Bundle.
 */
package com.sollario.mall.base.utils.uploadFile;

import java.io.Serializable;

/**
 * 文件上传结果
 */
public class RespUpload implements Serializable {
    private String imgUrl;
    private String mimeType;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
