/*
 * Carries one viewer page through Android Parcels. The public constructors fill either the picture
 * strings or the video info, and bounds is set only later through setBounds. CREATOR rebuilds an
 * instance through the protected Parcel constructor, which must stay in step with writeToParcel.
 */
package com.sollario.mall.goodbusiness.widget.photoprview;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.mall.base.customplayer.VideoModelInfo;

/**
 * One page of the photo viewer: a picture (remote path and, for a local upload, its file) or a
 * video, plus the on-screen bounds of the thumbnail it opens from (for the zoom transition).
 */
public class ThumbViewInfo implements Parcelable {
    private String path;
    private String localPath;
    private VideoModelInfo videoInfo;
    private Rect bounds;

    public ThumbViewInfo(String path) {
        this.path = path;
    }

    public ThumbViewInfo(String path, String localPath) {
        this.path = path;
        this.localPath = localPath;
    }

    public ThumbViewInfo(VideoModelInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Reads in the same order that writeToParcel writes: path, localPath, videoInfo, bounds. A
     * field added to one side but not the other shifts every later read.
     */
    protected ThumbViewInfo(Parcel in) {
        path = in.readString();
        localPath = in.readString();
        // A null written by writeParcelable comes back as null, so a picture page keeps videoInfo
        // null and a video page keeps both paths null.
        videoInfo = in.readParcelable(VideoModelInfo.class.getClassLoader());
        bounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public VideoModelInfo getVideoInfo() {
        return videoInfo;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(localPath);
        dest.writeParcelable(videoInfo, flags);
        dest.writeParcelable(bounds, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
