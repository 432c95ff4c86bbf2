/*
 * Holds one server-described app update as a Parcelable. It carries the version, download link,
 * package signature, size, remark, force flags and upgrade type. The Parcel constructor and
 * writeToParcel move every field in one fixed order. Several string fields start with defaults
 * that the getDefault methods repeat as constants. Outside code reads the record only through its
 * getters.
 */
package com.sollario.mall.user.update;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {

    // 普通更新
    public static final int NORMALUPDATETYPE = 0;
    // 强制更新
    public static final int FORCEUPDATETYPE = 1;
    // 重要更新
    public static final int IMPORTANTUPDATE = 2;
    // 默认方式升级
    public static final int UPGRADETYPE_default = 0;
    // 应用商店升级
    public static final int UPGRADETYPE_MARKET = 1;


    //版本名称
    private String appName;
    //渠道号
    private String channelId;
    //升级编号
    private String upgradeId;
    //代理编号
    private String agentId;

    //升级包签名
    private String apkSign;
    // 版本名字
    private String version;
    //更新类型
    private String type;
    //下载地址
    private String downloadLink;
    //是否强制升级
    private int isForceUpdate;
    /**
     * 升级方式,0=默认方式,1=应用商店
     */
    private int upgradeType;
    //是否清除缓存
    private String isCleanCache;
    //强制升级提示语
    private String forceText;
    //升级描述
    private String remark;
    //下载应用apk大小
    private long size;
    //是否静默升级
    private String isSilent = "1";
    //安装时机
    private String isAutoInstall = "1";
    // 是否可忽略
    private String isIgnorable = "true";
    // 版本更新提示弹出最大次数
    private int maxTimes = 0;

    /**
     * Reads fields in exactly the order writeToParcel writes them: eight strings, two ints, six
     * strings, one int, then the long size. Reordering either side shifts every later value, so a
     * string could be read where an int was written.
     */
    protected UpdateInfo(Parcel in) {
        appName = in.readString();
        channelId = in.readString();
        upgradeId = in.readString();
        agentId = in.readString();
        apkSign = in.readString();
        version = in.readString();
        type = in.readString();
        downloadLink = in.readString();
        isForceUpdate = in.readInt();
        upgradeType = in.readInt();
        isCleanCache = in.readString();
        forceText = in.readString();
        remark = in.readString();
        // These reads replace the field initializers "1", "1" and "true", so a parcel written with
        // null values yields nulls rather than the defaults.
        isSilent = in.readString();
        isAutoInstall = in.readString();
        isIgnorable = in.readString();
        maxTimes = in.readInt();
        size = in.readLong();
    }

    /**
     * Android uses this to rebuild instances, and it passes each parcel straight to the protected
     * constructor.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    public long getSize() {
        return size;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getApkSign() {
        return apkSign;
    }

    public String getVersion() {
        return version;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getRemark() {
        return remark;
    }

    public String getForceText() {
        return forceText;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the literal default rather than the isSilent field, so the result stays "1" even
     * after a parcel has set another value; the next two methods work the same way.
     */
    public String getDefaultSilent() {
        return "1";
    }

    public String getDefaultIgnorable() {
        return "true";
    }

    public String getDefaultAutoInstall() {
        return "1";
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(channelId);
        dest.writeString(upgradeId);
        dest.writeString(agentId);
        dest.writeString(apkSign);
        dest.writeString(version);
        dest.writeString(type);
        dest.writeString(downloadLink);
        dest.writeInt(isForceUpdate);
        dest.writeInt(upgradeType);
        dest.writeString(isCleanCache);
        dest.writeString(forceText);
        dest.writeString(remark);
        dest.writeString(isSilent);
        dest.writeString(isAutoInstall);
        dest.writeString(isIgnorable);
        dest.writeInt(maxTimes);
        // Size goes last as a long, after maxTimes, matching the final readLong in the
        // constructor.
        dest.writeLong(size);
    }

}
