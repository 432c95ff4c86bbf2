/*
 * Holds the full details of one cinema and can be parcelled to pass between Android components.
 * writeToParcel writes the ten fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Only the name, address, GPS address,
 * telephone and service getters are exposed.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/*
描述:   影院详细信息
 */
public class CinemaDetail implements Parcelable{

    private int cinemaId;  //影院ID

    private String name; //影院名

    private String address; //影院地址

    private String gpsAddress; //影院的GPS地址

    private District districts;

    private int cityId;

    private List<String> telephones; //电话列表

    private String logoUrl;

    private List<Service> services; //服务列表


    private String notice; //各种备注和通知


    /**
     * Leaves every field null or zero.
     */
    public CinemaDetail(){


    }


    public String getAddress() {
        return address;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public String getName() {
        return name;
    }

    public List<Service> getServices() {
        return services;
    }

    public List<String> getTelephones() {
        return telephones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cinemaId);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.gpsAddress);
        dest.writeParcelable(this.districts, 1);
        dest.writeInt(this.cityId);
        // Both lists go through writeList and come back as ArrayLists from readArrayList, and a
        // null list stays null.
        dest.writeList(this.telephones);
        dest.writeString(this.logoUrl);
        dest.writeList(this.services);
        dest.writeString(this.notice);
    }


    /**
     * Builds a minimal detail with only the name, address and GPS address; the id, city, district,
     * lists and notice stay at their defaults.
     */
    public CinemaDetail(String name,String address,String gpsAddress){
        this.name = name;
        this.address = address;
        this.gpsAddress = gpsAddress;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected CinemaDetail(Parcel in) {
        this.cinemaId = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.gpsAddress = in.readString();
        this.districts = in.readParcelable(District.class.getClassLoader());
        this.cityId = in.readInt();
        this.telephones = in.readArrayList(String.class.getClassLoader());
        this.logoUrl = in.readString();
        this.services = in.readArrayList(Service.class.getClassLoader());
        this.notice = in.readString();
    }

    public static final Creator<CinemaDetail> CREATOR = new Creator<CinemaDetail>() {
        @Override
        public CinemaDetail createFromParcel(Parcel source) {
            return new CinemaDetail(source);
        }

        @Override
        public CinemaDetail[] newArray(int size) {
            return new CinemaDetail[size];
        }
    };
}
