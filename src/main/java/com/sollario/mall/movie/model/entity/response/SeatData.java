/*
 * Carries a showtime's seat map as a nested SeatingChart holding the grid size, the hall and the
 * seat list; every level implements Serializable, so the whole tree serializes together.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * The seat map of a showtime.
 */
public class SeatData implements Serializable {

    private SeatingChart seatingChart;

    public SeatingChart getSeatingChart() {
        return seatingChart;
    }

    public void setSeatingChart(SeatingChart seatingChart) {
        this.seatingChart = seatingChart;
    }


    /**
     * The hall's grid (rows by columns) and its seats.
     */
    public static class SeatingChart implements Serializable {
        /**
         * Nothing in this class ties the length of seats to height times width; both values are
         * stored exactly as set.
         */
        private int height;
        private int width;
        private Hall hall;
        /**
         * Stored and returned by reference, not copied.
         */
        private List<Seat> seats;

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public Hall getHall() {
            return hall;
        }

        public void setHall(Hall hall) {
            this.hall = hall;
        }

        public List<Seat> getSeats() {
            return seats;
        }

        public void setSeats(List<Seat> seats) {
            this.seats = seats;
        }
    }
}
