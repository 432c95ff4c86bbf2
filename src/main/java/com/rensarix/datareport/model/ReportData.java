/*
 * One tracked event: an event id and its timestamp on top of the shared page, activity and product
 * parameters. ReportRequest uploads lists of these grouped by ReportDataGroup.
 */
package com.rensarix.datareport.model;

/**
 * 埋点数据实体
 */
public class ReportData extends ReportDataParam {

    private int eventId;//事件统计值
    private long occurTime;//事件发生的时间戳

    public ReportData(int eventId, long occurTime) {
        this.eventId = eventId;
        this.occurTime = occurTime;
    }

    public int getEventId() {
        return eventId;
    }

    public long getOccurTime() {
        return occurTime;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setOccurTime(long occurTime) {
        this.occurTime = occurTime;
    }

    /**
     * Copies every inherited parameter from another instance and does nothing on null. getSpuIds
     * returns a List, so the List overload is used and the same list object is shared rather than
     * reparsed.
     */
    public void tranParams(ReportDataParam dataParam){
        if(dataParam==null){
            return;
        }
        setpId(dataParam.getpId());
        setaId(dataParam.getaId());
        setbId(dataParam.getbId());
        setSpuIds(dataParam.getSpuIds());
        setsT(dataParam.getsT());
        seteT(dataParam.geteT());
        settId(dataParam.gettId());
    }


}
