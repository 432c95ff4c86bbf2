/*
 * Uploads buffered events and a start-up device report over HTTP, and reports the results to one
 * ResponseCallback. requestEvent walks a map of ReportDataGroup. For each non-empty group it fills
 * the shared RequestHead with that group's token, session id and a fresh send time, wraps the head
 * and the list in an EventReport, posts the JSON and parses the reply. requestStartUpData builds
 * an InitReportData the same way, with a null token and the session id from DataReportImpl. The
 * head and the HttpAnalysis are created lazily on first use, and setOncallback chooses the
 * listener that hears results.
 */
package com.rensarix.datareport.controller;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.baselibrary.http.BaseResponEntity;
import com.rensarix.baselibrary.http.HttpAnalysis;
import com.rensarix.datareport.model.EquipmentParam;
import com.rensarix.datareport.model.EventReport;
import com.rensarix.datareport.model.EventResp;
import com.rensarix.datareport.model.InitReportData;
import com.rensarix.datareport.model.ReportData;
import com.rensarix.datareport.model.ReportDataGroup;
import com.rensarix.datareport.model.RequestHead;
import com.rensarix.datareport.utils.ReportDateUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import network.HttpClient;

import app.util.JsonUtils;
import app.util.StringUtils;

public class ReportRequest implements Serializable {

    private Context context;
    public static final String TAG = "ReportRequest";
    /**
     * One head object is reused and changed for every request. Each body is serialized right after
     * the head is set, so one group's token and session reach the JSON before the next group
     * overwrites them.
     */
    private RequestHead head = null;
    private HttpAnalysis analysis = null;
    /**
     * tempList and reportDataGroup are fields rather than locals, so they still hold the last
     * group handled after requestEvent returns.
     */
    private List<ReportData> tempList = null;
    private ReportDataGroup reportDataGroup = null;
    /**
     * This is set only when a reply has status "0" and is never reset. callBack therefore passes
     * the most recent such body this instance has parsed, which may come from an earlier call.
     */
    private EventResp eventResp = null;
    private ResponseCallback oncallback;

    /**
     * Listener exceptions are caught and logged here, so a failing listener cannot break out of
     * the request loop.
     */
    private void callBack(EventResp eventResp) {
        try {
            if (oncallback != null) {
                oncallback.onEventResp(eventResp);
            }
        } catch (Exception e) {
            Logger.e(TAG, "callBack  : " + e.getMessage());
        }
    }

    private void callRequestSuccess(List<ReportData> tempList) {
        try {
            if (oncallback != null) {
                oncallback.onRequestSuccess(tempList);
            }
        } catch (Exception e) {
            Logger.e(TAG, "callRequestSuccess  : " + e.getMessage());
        }
    }

    private RequestHead getHead() {
        if (head == null) {
            head = new RequestHead();
        }
        return head;
    }

    private HttpAnalysis getHttpAnalysis() {
        if (analysis == null) {
            analysis = new HttpAnalysis();
        }
        return analysis;
    }

    public void init(Context context) {
        this.context = context;
        getHead();
    }

    /**
     * Example: with keys a and b, where a maps to null and b holds three events, this sends one
     * post, calls onRequestSuccess once with those three events if the reply has status "0", then
     * calls onEventResp once. An empty path, an empty json name, or a null or empty map gives
     * onEventResp(null) with no post.
     */
    public void requestEvent(String urlPath, String jsonName, Map<String, ReportDataGroup> eventList) {
        Logger.i(TAG, "requestEvent  : " + Thread.currentThread().getName());
        if (!StringUtils.isEmpty(urlPath) && !StringUtils.isEmpty(jsonName)) {
            if (eventList == null || eventList.size() <= 0) {
                callBack(null);
                return;
            } else {
                try {
                    Set<String> keySet = eventList.keySet();
                    for (String key : keySet) {
                        reportDataGroup = eventList.get(key);
                        if (reportDataGroup == null) {
                            continue;
                        }
                        tempList = reportDataGroup.getReportData();
                        if (tempList == null || tempList.size() <= 0) {
                            continue;
                        }
                        getHead().setToken(reportDataGroup.getTocken());
                        getHead().setSessionId(reportDataGroup.getSessionId());
                        getHead().setSendTime(ReportDateUtils.getCurrentTimeMillis());
                        EventReport eventReport = new EventReport();
                        eventReport.setHead(getHead());
                        eventReport.setServiceDatas(tempList);
                        String param = JsonUtils.toJson(eventReport);
                        String result = HttpClient.getInstance().post(urlPath, param, jsonName);
                        BaseResponEntity webEntity = getHttpAnalysis().getResponseOb(result, EventResp.class);
                        if (webEntity != null) {
                            if ("0".equals(webEntity.getStatus())) {
                                eventResp = (EventResp) webEntity.getObject();
                                // Only a group the server took is reported as sent; a rejected or
                                // unreadable reply keeps its events for a later poll.
                                callRequestSuccess(tempList);
                            }
                        }
                    }
                    // This runs once per call, after all groups. An exception from any post or
                    // parse ends the loop and reports null instead, and later groups are not sent.
                    callBack(eventResp);
                } catch (Exception e) {
                    callBack(null);
                    Logger.e(TAG, "requestEvent  : " + e.getMessage());
                }
            }
        } else {
            callBack(null);
        }
    }

    public void requestStartUpData(String urlPath, String jsonName, EquipmentParam equipmentParam) {
        Logger.i(TAG, "requestEvent  : " + Thread.currentThread().getName());
        if (!StringUtils.isEmpty(urlPath) && !StringUtils.isEmpty(jsonName)) {
            // A null parameter, or an empty path or name, returns without posting. This method
            // never calls the listener.
            if (equipmentParam == null) {
                return;
            }
            try {
                getHead().setToken(null);
                getHead().setSendTime(ReportDateUtils.getCurrentTimeMillis());
                getHead().setSessionId(DataReportImpl.getSessionID());
                InitReportData initReportData = new InitReportData();
                initReportData.setHead(getHead());
                initReportData.setEquipmentParam(equipmentParam);
                String params = JsonUtils.toJson(initReportData);
                // The reply string is not read.
                HttpClient.getInstance().post(urlPath, params, jsonName);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "requestStartUpData  : " + e.getMessage());
            }
        }
    }

    public void setOncallback(ResponseCallback oncallback) {
        this.oncallback = oncallback;
    }

    interface ResponseCallback {

        void onEventResp(EventResp eventResp);

        void onRequestSuccess(List<ReportData> tempList);
    }

}
