/*
 * Gson fills six lists of seat ids from the numeric JSON keys 1 to 6. Each list is read and
 * replaced only through plain getters and setters, with no checks or copying.
 */
package com.sollario.mall.movie.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/*
描述:  每一个座位的小图的类型数组
 */
public class SeatPicInfo implements Serializable {

    /**
     * Each list is mapped to a numeric JSON key through SerializedName, so the Java field name does not have
     * to match the key.
     */
    @SerializedName("1")
    private List<String> isLock; //可选的座位id

    @SerializedName("2")
    private List<String> noLock; //未开放座位id

    @SerializedName("3")
    private List<String> inLock; //锁定座位id

    /**
     * Keys 4 to 6 fill the three Lover lists, pairing with keys 1 to 3 in the same order as
     * isLock, noLock and inLock.
     */
    @SerializedName("4")
    private List<String> isLockLover;

    @SerializedName("5")
    private List<String> noLockLover;

    @SerializedName("6")
    private List<String> inLockLover;


    /**
     * When a key is missing from the JSON, its list is left null, so callers must check for null
     * before iterating.
     */
    public List<String> getInLock() {
        return inLock;
    }

    public List<String> getInLockLover() {
        return inLockLover;
    }

    public List<String> getIsLock() {
        return isLock;
    }

    public List<String> getIsLockLover() {
        return isLockLover;
    }

    public List<String> getNoLock() {
        return noLock;
    }

    public List<String> getNoLockLover() {
        return noLockLover;
    }

    public void setInLock(List<String> inLock) {
        this.inLock = inLock;
    }

    public void setInLockLover(List<String> inLockLover) {
        this.inLockLover = inLockLover;
    }

    public void setIsLock(List<String> isLock) {
        this.isLock = isLock;
    }

    public void setIsLockLover(List<String> isLockLover) {
        this.isLockLover = isLockLover;
    }

    public void setNoLock(List<String> noLock) {
        this.noLock = noLock;
    }

    public void setNoLockLover(List<String> noLockLover) {
        this.noLockLover = noLockLover;
    }
}
