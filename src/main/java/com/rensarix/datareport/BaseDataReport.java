/*
 * Entry point for the reporting layer: init warms up the report database, starts the supplied
 * ReportImpl and keeps the context, after which events are recorded through the inherited
 * reportEvent.
 */
package com.rensarix.datareport;

import android.content.Context;

import com.rensarix.baselibrary.Logger;
import com.rensarix.datareport.controller.DataReportImpl;
import com.rensarix.datareport.controller.ReportImpl;
import com.rensarix.datareport.model.ReportDataParam;

import app.report.ReportDatabase;

public class  BaseDataReport extends DataReportImpl {

    public static  final String TAG="BaseDataReport";

    public BaseDataReport( ) {
        super();

    }

    public void init(Context context, ReportImpl reportImpl) {
        Logger.i(TAG,"init =========");
        ReportDatabase.getInstance(context).warmUp();

        // A null reportImpl leaves the field unset, so reportEvent later stores events but never
        // resumes uploading.
        if (reportImpl != null) {
            this.reportImpl= reportImpl;
            reportImpl.init(context);
        }
        this.context = context;
    }

    public void reportPageEvent(Context context, int eventId, ReportDataParam reportDataParam) {
    }

    public void reportActionEvent(Context context, int eventId, ReportDataParam reportDataParam) {

    }


    public void reportViewExposureEvent(Context context, int eventId, ReportDataParam reportDataParam) {

    }

}
