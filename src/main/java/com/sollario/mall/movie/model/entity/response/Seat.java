/*
 * Describes one seat of a seat map as a serializable bean. It holds an int seat id, string ids for
 * the section, row and column, and the row and column numbers as strings. It also holds flags for
 * broken, occupied and no-seat cells, and int couple and seat type codes. The accessors only store
 * and return fields, and toString builds a one-line debug text.
 */
package com.sollario.mall.movie.model.entity.response;

import java.io.Serializable;

public class Seat implements Serializable {
    /**
     * The seat id is an int while the section, row and column ids are strings, so comparisons need
     * a different method for each kind.
     */
    private int seatId;
    private String sectionId;
    private String sectionName;
    private String rowId;
    private String columnId;
    /**
     * The row and column numbers are kept as strings, separate from rowId and columnId; nothing
     * here converts or checks them.
     */
    private String rowNum;
    private String columnNum;
    /**
     * The boolean fields keep the "is" prefix, while their accessors are isBroken/setBroken,
     * isOccupied/setOccupied and isNoSeat/setNoSeat.
     */
    private boolean isBroken;
    private boolean isOccupied;
    private int coupleType;
    private boolean isNoSeat;
    /**
     * seatType and seatOriginalType are two independent ints, and nothing in this class ties one
     * to the other.
     */
    private int seatType;
    private int seatOriginalType;
    private String offerSeatId;
    private String realtimeFlag;

    public String getColumnId() {
        return columnId;
    }

    public String getColumnNum() {
        return columnNum;
    }

    public int getCoupleType() {
        return coupleType;
    }

    public String getOfferSeatId() {
        return offerSeatId;
    }

    public String getRealtimeFlag() {
        return realtimeFlag;
    }

    public String getRowId() {
        return rowId;
    }

    public String getRowNum() {
        return rowNum;
    }

    public int getSeatId() {
        return seatId;
    }

    public int getSeatOriginalType() {
        return seatOriginalType;
    }

    public int getSeatType() {
        return seatType;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public boolean isNoSeat() {
        return isNoSeat;
    }

    public boolean isOccupied() {
        return isOccupied;
    }

    public void setBroken(boolean broken) {
        isBroken = broken;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setColumnNum(String columnNum) {
        this.columnNum = columnNum;
    }

    public void setCoupleType(int coupleType) {
        this.coupleType = coupleType;
    }

    public void setNoSeat(boolean noSeat) {
        isNoSeat = noSeat;
    }

    public void setOccupied(boolean occupied) {
        isOccupied = occupied;
    }

    public void setOfferSeatId(String offerSeatId) {
        this.offerSeatId = offerSeatId;
    }

    public void setRealtimeFlag(String realtimeFlag) {
        this.realtimeFlag = realtimeFlag;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public void setRowNum(String rowNum) {
        this.rowNum = rowNum;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void setSeatOriginalType(int seatOriginalType) {
        this.seatOriginalType = seatOriginalType;
    }

    public void setSeatType(int seatType) {
        this.seatType = seatType;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * String fields appear in single quotes, so a null prints as 'null' and an empty string prints
     * as ''. offerSeatId is not part of the text.
     */
    @Override
    public String toString() {
        return "Seat{" +
                "seatId=" + seatId +
                ", sectionId='" + sectionId + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", rowId='" + rowId + '\'' +
                ", columnId='" + columnId + '\'' +
                ", rowNum='" + rowNum + '\'' +
                ", columnNum='" + columnNum + '\'' +
                ", isBroken=" + isBroken +
                ", isOccupied=" + isOccupied +
                ", coupleType=" + coupleType +
                ", isNoSeat=" + isNoSeat +
                ", seatType=" + seatType +
                ", seatOriginalType=" + seatOriginalType +
                ", realtimeFlag='" + realtimeFlag + '\'' +
                '}';
    }
}
