/*
 * Carries the map panel's state from one screen to another as a Parcelable: which page opened it,
 * a cinema id, the panel height, the map rectangle, the camera position and a cinema list. Callers
 * fill it through setters. writeToParcel then flattens the fields in a fixed order, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads that same order back.
 */
package com.sollario.mall.movie.model;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.CameraPosition;
import com.sollario.mall.movie.model.entity.response.CinemaItem;

import java.util.List;

/*
描述: 地图相关属性的信息
 */
public class MapTransition implements Parcelable {

    /**
     * These are the values stored in fromType, and only these two are declared here.
     */
    public static final int FromType_Cinem_List = 1;//从影院列表页进入
    public static final int FromType_storeList = 2;


    private int fromType;

    private int cinemaId;

    private int mapHeight;   //自定义地图面板的高度

    private Rect maprect;   //进入地图模式 地图区域尺寸 和 位置信息

    private CameraPosition cameraPosition;  //地图当前视图信息

    private List<CinemaItem> cinemalist;

    /**
     * This no-argument constructor creates an empty instance that the setters fill before it is
     * parcelled.
     */
    public MapTransition(){

    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public int getCinemaId() {
        return cinemaId;
    }

    public List<CinemaItem> getCinemaList() {
        return cinemalist;
    }

    public int getFromType() {
        return fromType;
    }

    public int getMapHeight() {
        return mapHeight;
    }

    public Rect getMapRect() {
        return maprect;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public void setCinemaList(List<CinemaItem> cinemalist) {
        this.cinemalist = cinemalist;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setMapHeight(int mapHeight) {
        this.mapHeight = mapHeight;
    }

    public void setMapRect(Rect mapRect) {
        this.maprect = mapRect;
    }

    //序列化相关辅助方法
    @Override
    public int describeContents() {
        return 0;
    }

    //序列化相关辅助方法
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The three ints go first, and the Parcel constructor must read them in exactly this order
        // because a Parcel carries no field names.
        dest.writeInt(this.fromType);
        dest.writeInt(this.cinemaId);
        dest.writeInt(this.mapHeight);
        // A fixed flag value is passed for the nested Parcelables, not the flags this method
        // received.
        dest.writeParcelable(this.maprect, 1);
        dest.writeParcelable(this.cameraPosition, 1);
        // writeList writes each CinemaItem through its own writeToParcel. readArrayList undoes
        // this using CinemaItem's class loader, and a null list comes back null.
        dest.writeList(this.cinemalist);

    }

    //序列化相关辅助方法
    protected MapTransition(Parcel in) {

        this.fromType = in.readInt();
        this.cinemaId = in.readInt();
        this.mapHeight = in.readInt();
        // Each nested object is read with the class loader of its own type, so that its CREATOR
        // can be found.
        this.maprect = in.readParcelable(Rect.class.getClassLoader());
        this.cameraPosition = in.readParcelable(CameraPosition.class.getClassLoader());
        this.cinemalist = in.readArrayList(CinemaItem.class.getClassLoader());
    }

    //序列化相关辅助方法
    public static final Parcelable.Creator<MapTransition> CREATOR = new Parcelable.Creator<MapTransition>() {
        @Override
        public MapTransition createFromParcel(Parcel source) {
            return new MapTransition(source);
        }

        @Override
        public MapTransition[] newArray(int size) {
            return new MapTransition[size];
        }
    };
}
