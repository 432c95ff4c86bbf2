/*
 * Records analytics events into the local report database, tagging each with a per-process session
 * id, and prompts the attached ReportImpl to restart uploading. Sending is left to ReportImpl's
 * polling loop.
 */
package com.rensarix.datareport.controller;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.ReportDataCache;
import com.rensarix.datareport.model.ReportDataParam;
import com.rensarix.datareport.utils.ReportDateUtils;

import java.util.UUID;

import app.util.StringUtils;

import app.report.ReportDatabase;

public class DataReportImpl {

   public static  final String TAG="DataReportImpl";

    protected static String SessionID;

    protected Context context;
    protected ReportImpl reportImpl;

    /**
     * Synchronized so concurrent first callers share one UUID; the id stays fixed while SessionID
     * is non-empty.
     */
    public static synchronized String getSessionID()
    {
        if(StringUtils.isEmpty(SessionID)) {
            SessionID= UUID.randomUUID().toString();
        }
        return  SessionID;
    }

    /**
     * 事件上报
     * @param eventId 事件ID
     * @param tocken  身份ID
     */
    public  void reportEvent(Context context, int eventId, String tocken, ReportDataParam data)
    {

        if(this.context==null)
        {
            this.context=context;
        }
        // ResumeReport restarts the upload loop if it stopped after repeated empty polls.
        if(reportImpl!=null)
        {
            reportImpl.ResumeReport(context);
        }


        try {

            Logger.i(TAG,"DataReportImpl reportEvent : EventId : "+eventId+"，args : "+( data!=null?data.toString():"null"));


            // Occur time comes from ReportDateUtils, which ReportImpl.init hooks to
            // getCurrentTimeMillis; any exception here is logged and the event is not stored.
            ReportDataCache eventData = new ReportDataCache();
            eventData.setEventId(eventId);
            eventData.setOccurTime(ReportDateUtils.getCurrentTimeMillis());
            eventData.setTocken(tocken);
            eventData.setSessionId(getSessionID());
            eventData.setParam(data);
            ReportDatabase.getInstance(context).saveReport(eventData);
        }
        catch (Exception ex)
        {
            Logger.e(TAG,"reportEvent  : "+ex.getMessage());
        }


    }
}
