/*
 * Describes one row of a seat map: its row number, row id, the largest column count for the row
 * and the seats in it, all filled through setters.
 */
package com.sollario.mall.movie.model;

import com.sollario.mall.movie.model.entity.response.Seat;

import java.io.Serializable;
import java.util.List;

/*
描述:    某一排的所有座位信息Model
 */
public class SeatLine implements Serializable {
    private int lineNum; //第几排

    private String rowId; //排Id

    private int maxColumn;//本排可以容纳的最大列数

    private List<Seat> seatListInRow; //本排座位列表

    public int getLineNum() {
        return lineNum;
    }

    public int getMaxColumn() {
        return maxColumn;
    }

    public String getRowId() {
        return rowId;
    }

    public List<Seat> getSeatListInRow() {
        return seatListInRow;
    }

    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    public void setMaxColumn(int maxColumn) {
        this.maxColumn = maxColumn;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    /**
     * This is the setter for seatListInRow under a different name. It stores the given list
     * itself, so later changes to that list show through getSeatListInRow.
     */
    public void setSeatInfos(List<Seat> seats) {
        this.seatListInRow = seats;
    }
}
