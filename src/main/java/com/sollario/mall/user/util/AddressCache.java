/*
 * Holds in memory the address the user has currently chosen and a numeric source value for it,
 * shared through one lazily created instance.
 */
package com.sollario.mall.user.util;

import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.user.model.entity.response.RespAddress;

import app.event.EventNotifier;

public class AddressCache {
    public static AddressCache instance;
    public static AddressCache getInstance() {
        if (AddressCache.instance == null) {
            AddressCache.instance = new AddressCache();
        }

        return AddressCache.instance;
    }

    private RespAddress adress;
    /**
     * Stays 0 until setAddressSource is called.
     */
    private int addressSource;


    public int getAddressSource() {
        return addressSource;
    }

    public RespAddress getAddress() {
        return adress;
    }
    public void saveAddress(RespAddress address) {
        setAddress(address);
        // Unlike setAddress, this also queues event 100023 with the address, so listeners hear
        // about the change; setAddress alone updates silently.
        EventNotifier.getInstance().enqueueWithData(EventType.EventType_Choose_Addr_CallBack, address);
    }

    public void setAddressSource(int addressSource) {
        this.addressSource = addressSource;
    }

    public void setAddress(RespAddress address) {
        this.adress = address;
    }


}
