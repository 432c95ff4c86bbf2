/*
 * Serializable bean with an address, a count, a deadline stored as a long, a display time string
 * and a list of nested ShowSkuList entries. setShowSkuList stores the caller's list and
 * getShowSkuList returns that same list, so changes made through either side are visible to both.
 */
package com.sollario.mall.orders.model;

import java.io.Serializable;
import java.util.List;

public class ThirdOrderShowInfo implements Serializable {

    private String address;
    private int count;
    /**
     * A raw long kept beside the preformatted showTime string; the two are set separately and
     * nothing keeps them consistent.
     */
    private long endPayTime;
    private String showTime;
    private List<ShowSkuList> showSkuList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getEndPayTime() {
        return endPayTime;
    }

    public void setEndPayTime(long endPayTime) {
        this.endPayTime = endPayTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public List<ShowSkuList> getShowSkuList() {
        return showSkuList;
    }

    public void setShowSkuList(List<ShowSkuList> showSkuList) {
        this.showSkuList = showSkuList;
    }

    /**
     * One entry of showSkuList holds its seat names as a single string, an int count and a name.
     * Its skuCount belongs to the entry and is not summed into the outer count by this code.
     */
    public static class ShowSkuList implements Serializable {

        private String seatNames;
        private int skuCount;
        private String name;

        public String getSeatNames() {
            return seatNames;
        }

        public void setSeatNames(String seatNames) {
            this.seatNames = seatNames;
        }

        public int getSkuCount() {
            return skuCount;
        }

        public void setSkuCount(int skuCount) {
            this.skuCount = skuCount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
