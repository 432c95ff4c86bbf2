/*
 * Extends RespUpload with the local file path and an in-memory Bitmap thumbnail, so an upload
 * result can stay paired with its local source.
 */
package com.sollario.mall.orders.model;

import android.graphics.Bitmap;

import com.sollario.mall.base.utils.uploadFile.RespUpload;

public class UploadOb extends RespUpload{

    private String localPath;
    private Bitmap videoThumbnail;

    public String getLocalPath() {
        return localPath;
    }

    public Bitmap getVideoThumbnail() {
        return videoThumbnail;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setVideoThumbnail(Bitmap videoThumbnail) {
        this.videoThumbnail = videoThumbnail;
    }
}
