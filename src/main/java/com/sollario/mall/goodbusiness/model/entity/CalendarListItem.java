/*
 * Describes one cell of a month calendar: its Date, which month it belongs to relative to the
 * month shown, and the schedule entry for that day. dayMonthType is meant to hold one of the three
 * DayMonthType_ constants; its default of 0 matches none of them.
 */
package com.sollario.mall.goodbusiness.model.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * desc   : 日历列表条目
 */
public class CalendarListItem implements Serializable {


    //上月日期
    public  static  final  int  DayMonthType_preMonth=1;
    //当月日期
    public  static  final  int DayMonthType_currentMonth=2;

    //下月日期
    public  static  final  int DayMonthType_nextMonth=3;

    /**
     * Stored by reference; Date is mutable, so later changes to the passed object also show here.
     */
    private Date date;

    //日期月份描述符
    private int dayMonthType;

    //日期对应的排期
    private ScheduleItem scheduleItem;

    public Date getDate() {
        return date;
    }

    public int getDayMonthType() {
        return dayMonthType;
    }

    public ScheduleItem getScheduleItem() {
        return scheduleItem;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDayMonthType(int dayMonthType) {
        this.dayMonthType = dayMonthType;
    }

    public void setScheduleItem(ScheduleItem scheduleItem) {
        this.scheduleItem = scheduleItem;
    }
}
