/*
 * Parcelable district holder with a boxed Integer id and a name. Because the id is an Integer,
 * writeValue and readValue carry a null id through a Parcel as null. CREATOR rebuilds instances
 * through the protected Parcel constructor.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The district (区县) of a cinema; a cinema detail carries it through a Parcel.
 */
public class District implements Parcelable {
    private Integer districtId;
    private String name;

    public District() {
    }

    public District(int districtId, String name) {
        this.districtId = districtId;
        this.name = name;
    }

    /**
     * Must read in the order writeToParcel writes: the id first through readValue, then the name.
     * The cast is needed because readValue returns Object.
     */
    protected District(Parcel in) {
        districtId = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
    }

    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel in) {
            return new District(in);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    public Integer getDistrictId() {
        return districtId;
    }

    public void setDistrictId(Integer districtId) {
        this.districtId = districtId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Example: new District(3, "East") prints District{districtId=3, name=East}, and a null id
        // prints as districtId=null.
        return "District{districtId=" + districtId + ", name=" + name + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(districtId);
        dest.writeString(name);
    }
}
