/*
 * Stores an action type and its data as two strings and makes the pair Parcelable, so it can
 * travel between Android components inside an Intent or Bundle.
 */
package com.sollario.mall.goodbusiness.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The action attached to a join check: an ActionRouter type and its data.
 */
public class CheckInfoAct implements Parcelable {
    private String actionType;
    private String actionData;

    public CheckInfoAct() {
    }

    /**
     * Reads the two strings in the same order writeToParcel writes them; changing either order
     * alone would put the type into actionData and the data into actionType.
     */
    protected CheckInfoAct(Parcel in) {
        actionType = in.readString();
        actionData = in.readString();
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionData() {
        return actionData;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionType);
        dest.writeString(actionData);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild instances, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<CheckInfoAct> CREATOR = new Creator<CheckInfoAct>() {
        @Override
        public CheckInfoAct createFromParcel(Parcel in) {
            return new CheckInfoAct(in);
        }

        @Override
        public CheckInfoAct[] newArray(int size) {
            return new CheckInfoAct[size];
        }
    };
}
