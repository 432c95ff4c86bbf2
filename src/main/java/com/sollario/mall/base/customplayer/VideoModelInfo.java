/*
 * Parcelable model for one video: remote URL, optional local file path, size, duration, preview
 * URL and a stored playback position, passed to the player fragment through its arguments.
 */
package com.sollario.mall.base.customplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoModelInfo implements Parcelable {
    private String url;
    private float size;
    private long duration;
    private String previewUrl;
    private String localPath;

    /**
     * Position the player seeks to when loading this video; only values above zero trigger a seek.
     */
    private long currentPostion;

    public long getCurrentPostion() {
        return currentPostion;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public float getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }


    public void setCurrentPostion(long currentPostion) {
        this.currentPostion = currentPostion;
    }

    public VideoModelInfo(String url, float size, long duration, String previewUrl, String localPath) {
        this.url = url;
        this.size = size;
        this.duration = duration;
        this.previewUrl = previewUrl;
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here must match the read order in the Parcel constructor exactly: url,
        // localPath, size, duration, previewUrl, currentPostion. Reordering one side alone swaps
        // values between fields of the same type.
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        dest.writeFloat(this.size);
        dest.writeLong(this.duration);
        dest.writeString(this.previewUrl);
        dest.writeLong(this.currentPostion);
    }

    protected VideoModelInfo(Parcel in) {
        this.url = in.readString();
        this.localPath = in.readString();
        this.size = in.readFloat();
        this.duration = in.readLong();
        this.previewUrl = in.readString();
        this.currentPostion = in.readLong();
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<VideoModelInfo> CREATOR = new Parcelable.Creator<VideoModelInfo>() {
        @Override
        public VideoModelInfo createFromParcel(Parcel source) {
            return new VideoModelInfo(source);
        }

        @Override
        public VideoModelInfo[] newArray(int size) {
            return new VideoModelInfo[size];
        }
    };
}
