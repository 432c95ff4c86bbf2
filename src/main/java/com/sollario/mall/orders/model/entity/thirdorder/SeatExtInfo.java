/*
 * A serializable bean for one seat booking's display data: film id, name and logo, hall and
 * section names, seats and ticket type as text, a long watchTime, and int price and fee. It holds
 * no logic, so no field is derived from another and every setter stores exactly what it is given.
 */
package com.sollario.mall.orders.model.entity.thirdorder;

import java.io.Serializable;

public class SeatExtInfo implements Serializable {

    private int filmId;
    private String filmName;
    private String filmLogo;
    private String hallName;
    private String sectionName;
    /**
     * seats is a single String rather than a list, so splitting it into separate seats is left to
     * the reader.
     */
    private String seats;
    private String ticketTypeName;
    /**
     * watchTime is the only long field. Its unit is not set here, and an instance where it was
     * never set returns 0.
     */
    private long watchTime;
    /**
     * price and fee are separate ints, and no sum of them is computed here.
     */
    private int price;
    private int fee;

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public String getFilmLogo() {
        return filmLogo;
    }

    public void setFilmLogo(String filmLogo) {
        this.filmLogo = filmLogo;
    }

    public String getHallName() {
        return hallName;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSeats() {
        return seats;
    }

    public void setSeats(String seats) {
        this.seats = seats;
    }

    public String getTicketTypeName() {
        return ticketTypeName;
    }

    public void setTicketTypeName(String ticketTypeName) {
        this.ticketTypeName = ticketTypeName;
    }

    public long getWatchTime() {
        return watchTime;
    }

    public void setWatchTime(long watchTime) {
        this.watchTime = watchTime;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }
}
