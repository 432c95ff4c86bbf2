/*
 * Describes one cinema in a serializable bean: an id, a name, a street address, a GPS address
 * string and the TicketTypesBean entries it takes. RegionCinemaItem groups these items by
 * district.
 */
package com.sollario.mall.deductible.card.model.enity.response;

import java.io.Serializable;
import java.util.List;

/**
 * A cinema where a film card can be used.
 */
public class FitCinemaItem implements Serializable {
    private int cinemaId;
    private String cinemaName;
    private String address;
    /**
     * gpsAddress is a single String, so any coordinates in it must be parsed by the reader.
     */
    private String gpsAddress;
    /**
     * ticketTypes is stored as given and may be null or empty when unset.
     */
    private List<TicketTypesBean> ticketTypes;

    public int getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(int cinemaId) {
        this.cinemaId = cinemaId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public List<TicketTypesBean> getTicketTypes() {
        return ticketTypes;
    }

    public void setTicketTypes(List<TicketTypesBean> ticketTypes) {
        this.ticketTypes = ticketTypes;
    }
}
