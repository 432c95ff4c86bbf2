/*
 * Represents one cinema in a list, with its id, name, addresses, distance, district, price, visit
 * flag, phones, feature flags, ticket data and schedules. It is Parcelable so it can travel
 * between components, for example inside MapTransition's list. It is Comparable, so a list sorts
 * with visited cinemas first and nearer ones next, and it copies itself through a hand-written
 * clone. The parcel, the clone and each constructor carry different subsets of the fields, so a
 * new field has to be added to each path that should keep it.
 */
package com.sollario.mall.movie.model.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.sollario.mall.deductible.card.model.enity.response.TicketTypesBean;

import java.util.List;

/*
描述:   每个cinema的Item信息
 */
public class CinemaItem implements Parcelable,Comparable<CinemaItem>,Cloneable {

    private int cinemaId;  //影院ID

    private String name; //影院名

    private String address; //影院地址

    private String gpsAddress; //影院的GPS地址

    private int distanceMeter; //距离用户的距离

    private District district; //所属的区县

    private int lowPrice; //最低价

    private int isVisited; //  1:用户已经去过了; 0:反之

    private List<String> telephones; //电话列表

    private String telephoneArr;

    private String adCode;

    private int eTicketFlag; // 电子票标记，例如1、2等表示此影院支持电子券，0表示不支持

    private int seatFlag;//选座标记，例如1、2等表示此影院支持选座功能，0表示不支持

    /**
     * Two ticket lists are kept here. ticketTypes is parcelled and cloned, while tickets is set
     * only by the six-argument constructor.
     */
    private List<TicketTypes> ticketTypes;

    private String ticketLabel;

    private List<Schedule> scheduleList; //排期列表

    /**
     * tickets has no setter, so it holds whatever the six-argument constructor was given, or null.
     */
    public List<TicketTypesBean> getTickets() {
        return tickets;
    }

    private List<TicketTypesBean> tickets;

    public CinemaItem(){

    }

    /**
     * Builds an item from location data and a ticket list; price, distance, flags and schedules
     * stay at zero or null.
     */
    public CinemaItem(int cinemaId, String name, String address, District district, String gpsAddress, List<TicketTypesBean> tickets) {
        this.cinemaId = cinemaId;
        this.name = name;
        this.address = address;
        this.district = district;
        this.gpsAddress = gpsAddress;
        this.tickets = tickets;
    }

    public void setIsVisited(int isVisited) {
        this.isVisited = isVisited;
    }

    public void setLowPrice(int lowPrice) {
        this.lowPrice = lowPrice;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public void setSeatFlag(int seatFlag) {
        this.seatFlag = seatFlag;
    }

    public void setTelephoneArr(String telephoneArr) {
        this.telephoneArr = telephoneArr;
    }

    public void setTelephones(List<String> telephones) {
        this.telephones = telephones;
    }

    public void setTicketLabel(String ticketLabel) {
        this.ticketLabel = ticketLabel;
    }

    public void setTicketTypes(List<TicketTypes> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }


    /**
     * Sets only the id, name and GPS address, so address and district stay null.
     */
    public CinemaItem(int cinemaId, String name, String gpsAddress) {
        this.cinemaId = cinemaId;
        this.name = name;
        this.gpsAddress = gpsAddress;
    }

    public void setETicketFlag(int eTicketFlag) {
        this.eTicketFlag = eTicketFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public CinemaItem clone(){
        // Builds a fresh object instead of calling super.clone(), so no CloneNotSupportedException
        // can arise.
        CinemaItem cinemaItem = new CinemaItem();
        cinemaItem.setCinemaId(this.cinemaId);
        cinemaItem.setName(this.name);
        cinemaItem.setAddress(this.address);
        cinemaItem.setGpsAddress(this.gpsAddress);
        cinemaItem.setDistanceMeter(this.distanceMeter);
        cinemaItem.setDistrict(this.district);
        cinemaItem.setLowPrice(this.lowPrice);
        cinemaItem.setIsVisited(this.isVisited);
        // Lists and the District are assigned by reference, so the copy shares telephones,
        // ticketTypes and district with the original.
        cinemaItem.setTelephones(this.telephones);
        cinemaItem.setTelephoneArr(this.telephoneArr);
        cinemaItem.setETicketFlag(this.eTicketFlag);
        cinemaItem.setSeatFlag(this.seatFlag);
        cinemaItem.setTicketTypes(this.ticketTypes);
        cinemaItem.setTicketLabel(this.ticketLabel);
        // scheduleList and tickets are not copied, so they stay null on the clone.
        return cinemaItem;

    }

    @Override
    public String toString() {
        // Prints distanceMeter under the label distance and leaves out the flags, ticket data and
        // adCode.
        return "CinemaItem{" +
                "cinemaId=" + cinemaId +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", gpsAddress='" + gpsAddress + '\'' +
                ", distance=" + distanceMeter +
                ", district=" + district +
                ", lowPrice=" + lowPrice +
                ", isVisited=" + isVisited +
                ", telephones=" + telephones +
                ", telephoneArr='" + telephoneArr + '\'' +
                ", scheduleList=" + scheduleList +
                '}';
    }

    public String getAddress() {
        return address;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public int getDistanceMeter() {
        return distanceMeter;
    }

    public District getDistrict() {
        return district;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public int getIsVisited() {
        return isVisited;
    }

    public int getLowPrice() {
        return lowPrice;
    }

    public String getName() {
        return name;
    }

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public int getSeatFlag() {
        return seatFlag;
    }

    public String getTelephoneArr() {
        return telephoneArr;
    }

    public String getTicketLabel() {
        return ticketLabel;
    }

    public List<TicketTypes> getTicketTypes() {
        return ticketTypes;
    }

    public int getETicketFlag() {
        return eTicketFlag;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setDistanceMeter(int distanceMeter) {
        this.distanceMeter = distanceMeter;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    /**
     * Reads fields in the order writeToParcel writes them. scheduleList, tickets and adCode are
     * not in the parcel, so they stay null.
     */
    protected CinemaItem(Parcel in) {
        this.cinemaId = in.readInt();
        this.name = in.readString();
        this.address = in.readString();
        this.gpsAddress = in.readString();
        this.distanceMeter = in.readInt();
        this.district = in.readParcelable(District.class.getClassLoader());
        this.lowPrice = in.readInt();
        this.isVisited = in.readInt();
        // The telephones use the string-list pair of writeStringList and createStringArrayList,
        // whereas ticketTypes uses writeList and readArrayList.
        this.telephones = in.createStringArrayList();
        this.telephoneArr = in.readString();
        this.eTicketFlag = in.readInt();
        this.seatFlag = in.readInt();
        this.ticketTypes = in.readArrayList(TicketTypes.class.getClassLoader());
        this.ticketLabel = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cinemaId);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.gpsAddress);
        dest.writeInt(this.distanceMeter);
        dest.writeParcelable(this.district, 1);
        dest.writeInt(this.lowPrice);
        dest.writeInt(this.isVisited);
        dest.writeStringList(this.telephones);
        dest.writeString(this.telephoneArr);
        dest.writeInt(this.eTicketFlag);
        dest.writeInt(this.seatFlag);
        dest.writeList(this.ticketTypes);
        dest.writeString(this.ticketLabel);
    }

    public static final Creator<CinemaItem> CREATOR = new Creator<CinemaItem>() {
        @Override
        public CinemaItem createFromParcel(Parcel source) {
            return new CinemaItem(source);
        }

        @Override
        public CinemaItem[] newArray(int size) {
            return new CinemaItem[size];
        }
    };

    /**
     * Worked example: if this is visited (1) and o is not (0), the result is 0 - 1 = -1, so this
     * sorts first. If both are 0 with distances 500 and 1200, the result is 500 - 1200 = -700, so
     * this again sorts first.
     */
    @Override
    public int compareTo(@NonNull CinemaItem o) {
        // 去过的影院排在前面，相同时按距离由近到远
        int visited = o.getIsVisited() - this.getIsVisited();
        if (visited == 0){
            // The result is the raw difference in meters, not reduced to -1, 0 or 1.
            return this.getDistanceMeter() - o.getDistanceMeter();
        }

        return visited;
    }
}
