/*
 * Describes one schedule slot by a long date, an int status and an int surplus count.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;

public class ScheduleItem implements Serializable {
    /** status: 1 bookable, 2 not bookable, 3 fully booked */
    public static final int Status_canReserve_1 = 1;
    public static final int Status_notReserve_2 = 2;
    public static final int Status_reserveFull_3 = 3;

    private long date;
    /**
     * The setter accepts any int, so nothing forces status to be one of the three constants above;
     * code comparing against them should handle other values.
     */
    private int status;
    private int surplus;

    public ScheduleItem() {
    }

    /**
     * Sets date, status and surplus in that order without checks; the empty constructor instead
     * leaves all three at 0, which matches none of the status constants.
     */
    public ScheduleItem(long date, int status, int surplus) {
        this.date = date;
        this.status = status;
        this.surplus = surplus;
    }

    public long getDate() {
        return date;
    }

    public int getStatus() {
        return status;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

}
