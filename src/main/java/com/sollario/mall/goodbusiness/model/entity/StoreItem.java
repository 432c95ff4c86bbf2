/*
 * Serializable holder for one store: an int id, the name, address and phone as strings, the two
 * strings lo and la, and an int distance. Its getters and setters do no parsing or checks.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class StoreItem implements Serializable {
    private int storeId;
    private String storeName;
    private String storeAddress;
    private String storeTel;
    /**
     * lo and la stay strings here, so callers that need numbers must parse them and handle null or
     * malformed values themselves.
     */
    private String lo;
    private String la;
    /**
     * distance is stored as given, and this class neither computes nor updates it.
     */
    private int distance;

    public int getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreAddress() {
        return storeAddress;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getLo() {
        return lo;
    }

    public String getLa() {
        return la;
    }

    public int getDistance() {
        return distance;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }

    public void setLo(String lo) {
        this.lo = lo;
    }

    public void setLa(String la) {
        this.la = la;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

}
