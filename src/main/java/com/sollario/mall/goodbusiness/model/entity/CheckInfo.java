/*
 * Holds the result of checking whether a product can be claimed: an int canJoin and a
 * CheckInfoAct. It implements Android's Parcelable, so it can be passed in an Intent or Bundle.
 * writeToParcel writes canJoin and then act, and the Parcel constructor reads them back in that
 * same order. Changing the order in one without the other makes reads return the wrong values.
 */
package com.sollario.mall.goodbusiness.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 校验产品是否可以领取
 */
public class CheckInfo implements Parcelable {

    private int canJoin;
    private CheckInfoAct act;

    public CheckInfo(int canJoin, CheckInfoAct act) {
        this.canJoin = canJoin;
        this.act = act;
    }

    public CheckInfoAct getAct() {
        return act;
    }

    public int getCanJoin() {
        return canJoin;
    }

    public void setAct(CheckInfoAct act) {
        this.act = act;
    }

    public void setCanJoin(int canJoin) {
        this.canJoin = canJoin;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.canJoin);
        dest.writeParcelable(this.act, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Passes CheckInfoAct's class loader so readParcelable can find the concrete class while
     * unmarshalling.
     */
    protected CheckInfo(Parcel in) {
        this.canJoin = in.readInt();
        this.act = in.readParcelable(CheckInfoAct.class.getClassLoader());
    }

    public static final Parcelable.Creator<CheckInfo> CREATOR = new Parcelable.Creator<CheckInfo>() {
        @Override
        public CheckInfo createFromParcel(Parcel source) {
            return new CheckInfo(source);
        }

        @Override
        public CheckInfo[] newArray(int size) {
            return new CheckInfo[size];
        }
    };
}
