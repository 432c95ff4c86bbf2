/*
 * Drives periodic upload of stored events: init sends the start-up request once and schedules the
 * first poll. Each poll runs on a new thread, reads the newest cached records, groups them by
 * token and session and sends them; the response callback keeps the server settings and schedules
 * the next poll, and the success callback deletes the sent rows. Batch size and delay follow those
 * settings per network type, defaulting to 30 records and 10 seconds.
 */
package com.rensarix.datareport.controller;

import android.content.Context;
import android.os.Handler;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.model.EventResp;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataCache;
import com.rensarix.datareport.model.ReportDataGroup;
import com.rensarix.datareport.utils.ReportDateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.StringUtils;

import app.report.ReportDatabase;

public class ReportImpl extends BaseReportImpl {


    public final  static String TAG  ="ReportImpl";

    private final int Default_Interval = 10;
    private final int Default_Count=30;

    /**
     * Latest server settings; null until the first response, and a null response keeps the
     * previous value.
     */
    private EventResp Eventresp;

    /**
     * Counts consecutive empty polls; reset by any poll that finds data or when ResumeReport
     * restarts polling.
     */
    private int FailCount;
    private boolean haInit=false;

    public ReportImpl(Context context) {
        super();

        // Must come before getRequest below, which inits the shared ReportRequest with this
        // context.
        this.context=context;
        getRequest().setOncallback(new ReportRequest.ResponseCallback() {
            @Override
            public void onEventResp(EventResp eventResp) {

                Logger.i(TAG,"onComplete  : "+ Thread.currentThread().getName());

                if(eventResp!=null)
                {
                    Eventresp=eventResp;
                }


                // Every response, null or not, schedules the next poll; this keeps the loop going
                // after a poll that sent data.
                callRequest();
            }

            @Override
            public void onRequestSuccess(List<ReportData> sent) {
                ReportDatabase.getInstance(ReportImpl.this.context).deleteReports(sent);
            }
        });
    }

    /**
     * Runs on every init, so ReportDateUtils reads time through the most recently inited instance.
     */
    private void setTimeFactory() {
        ReportDateUtils.setListener(new ReportDateUtils.TimeListener() {
            @Override
            public long getTimeMillis() {
                return ReportImpl.this.getCurrentTimeMillis();
            }
        });
    }

    public  void ResumeReport(Context context)
    {
        if(this.context==null)
            this.context=context;

        // Polling halts only once FailCount reaches 4, so this restarts it exactly then; with
        // FailCount 0 to 3 nothing is posted.
        if(FailCount>3)
        {
            FailCount=0;
            callRequest();
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread constructing this object, so the
     * runnable is posted to that thread.
     */
    Handler handler = new Handler();
    Runnable runnable= new Runnable() {
        @Override
        public void run() {
            try {
                // Database and network work go to a new thread, off the handler's thread.
                new Thread() {
                    public void run() {
                        super.run();
                        requesetData();
                    }
                }.start();

            } catch (Exception e) {
            }
        }
    };


    public  void callRequest()
    {

        // Each call adds another pending post of the same runnable, delayed by the interval in
        // milliseconds.
        handler.postDelayed(runnable, getRequestInterval());

    }

    public List<ReportDataCache> getEventDataCache()
    {
        List<ReportDataCache> dataCacheList=ReportDatabase.getInstance(context).queryRecentReports(getRequestCount());
        return  dataCacheList;
    }


    public List<ReportDataCache> getEventDataCache(int Count)
    {
        List<ReportDataCache> dataCacheList=ReportDatabase.getInstance(context).queryRecentReports(Count);
        return  dataCacheList;
    }

    public void init(Context context)
    {
        Logger.i(TAG,"init  : ");
        setTimeFactory();
        // The start-up request and first poll happen only on the first init; later calls just
        // refresh the time listener.
        if(haInit)
        {
            return;
        }
        haInit=true;

        this.context=context;
        requestInitData();
        callRequest();
    }

    /**
     * 获取请求个数
     */
    public int getRequestCount()
    {

         // Example: on Wi-Fi with wifiBatchNum 50 the count is 50; on cellular with cellBatchNum 0
         // or no response yet it stays 30.
         int count=Default_Count;
         if(isWifiEnabled())
         {
             if(Eventresp!=null&& Eventresp.getWifiBatchNum()>0)
             {
                count= Eventresp.getWifiBatchNum();
             }
         }
         else
         {
             if(Eventresp!=null&& Eventresp.getCellBatchNum()>0)
             {
                 count= Eventresp.getCellBatchNum();
             }
         }
         return  count;


    }


    /**
     * 获取上报数据
     */
    public Map<String, ReportDataGroup> getRequestData()
    {
        // Null is returned when nothing is cached or an exception occurs before the map exists, so
        // callers check for null as well as empty.
        Map<String, ReportDataGroup> reportGroupMap=null;
        try {
            List<ReportDataCache> dataCacheList =getEventDataCache();
            if (dataCacheList == null || dataCacheList.size() <= 0) {
                return reportGroupMap;
            }

            reportGroupMap=new HashMap<>();
            for (ReportDataCache dataCache : dataCacheList) {
                if (dataCache == null) {
                    continue;
                }
                // A failing record is logged and skipped; the rest of the batch is still grouped.
                try {

                    // Empty tokens and sessions become "", so records with neither share the key
                    // "_"; token a with session s1 gives "a_s1".
                    String tocken = StringUtils.isEmpty(dataCache.getTocken()) ? "" : dataCache.getTocken() ;
                    String sessionId =StringUtils.isEmpty(dataCache.getSessionId())?"":dataCache.getSessionId();
                    ReportData reportData = new ReportData(dataCache.getEventId(),dataCache.getOccurTime());
                    reportData.tranParams(dataCache.getParam());

                    String Mapkey=tocken+"_"+sessionId;
                    ReportDataGroup group = reportGroupMap.get(Mapkey);


                    if (group == null) {
                        Logger.i(TAG, "getRequestData  : group is null   |  "+Mapkey);
                        group = new ReportDataGroup();
                        List<ReportData> dataList=new ArrayList<>();
                        dataList.add(reportData);

                        group.setTocken(tocken);
                        group.setSessionId(sessionId);
                        group.setReportData(dataList);

                        reportGroupMap.put(Mapkey, group);
                    } else {
                        Logger.i(TAG, "getRequestData  : group is not null   |  "+Mapkey);
                        group.setTocken(tocken);
                        group.setSessionId(sessionId);
                        if(group.getReportData()==null)
                        {
                            List<ReportData> dataList=new ArrayList<>();
                            dataList.add(reportData);
                            group.setReportData(dataList);
                        }
                        else
                        {

                            group.getReportData().add(reportData);
                        }
                    }
                }
                catch (Exception ex)
                {
                    Logger.e(TAG, "getRequestData  getMap: " + ex.getMessage());
                }
            }





        }
        catch (Exception ex)
        {
            Logger.e(TAG,"getRequestData  : "+ex.getMessage());
        }

        return  reportGroupMap;

    }


    /**
     * 获取请求间隔
     */
    public int getRequestInterval()
    {

            // Settings are in seconds: wifiInterval 5 gives 5000 ms, and with no usable value the
            // default 10 gives 10000 ms.
            int interval=Default_Interval;
            if(isWifiEnabled())
            {
                if(Eventresp!=null&&Eventresp.getWifiInterval()>0)
                {
                   interval= Eventresp.getWifiInterval();
                }
            }
            else
            {
                if(Eventresp!=null&&Eventresp.getCellInterval()>0)
                {
                    interval= Eventresp.getCellInterval();
                }
            }

            return    interval*1000;

    }


    /**
     * 请求事件
     */
    public void requesetData()
    {

        Logger.i(TAG,"requesetData  : "+Thread.currentThread().getName());

        Map<String, ReportDataGroup> requestData=getRequestData();
        if(requestData!=null&& requestData.size()>0)
        {


                Logger.i(TAG,"requesetData  : "+requestData.size());
                // The next poll after sending is scheduled by onEventResp, not here.
                FailCount=0;
                getRequest().requestEvent(getUrl(),Host_Report_Event,requestData);


        }
        else
        {
            Logger.i(TAG,"requesetData  : no Data");

            // Trace from 0: three empty polls each reschedule and raise FailCount to 3; the fourth
            // sees 3, posts nothing and leaves 4 for ResumeReport to detect.
            if(FailCount<3) {
                callRequest();
            }
            FailCount++;
        }

    }

}
