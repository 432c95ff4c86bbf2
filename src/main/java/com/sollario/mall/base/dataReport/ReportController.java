/*
 * Report implementation that supplies the report endpoint from app config and timestamps from
 * server time.
 */
package com.sollario.mall.base.dataReport;

import app.context.AppContext;

import android.content.Context;

import com.rensarix.datareport.controller.ReportImpl;
import com.sollario.mall.base.utils.DateUtils;

import app.config.ConfigUtils;

import app.util.StringUtils;

public class ReportController extends ReportImpl {
    public ReportController(Context context) {
        super(context);
        this.context = context;
    }

    private String reqUrl = null;
    @Override
    public String getUrl() {
        // Caches the URL after the first non-empty lookup; an empty result is looked up again on
        // the next call. A null context falls back to AppContext.context.
        if (StringUtils.isEmpty(reqUrl)) {
            context = context == null ? AppContext.context : context;
            reqUrl = ConfigUtils.getInstance().getConfig(context).getReportUrl();
        }
        return reqUrl;
    }

    @Override
    public long getCurrentTimeMillis() {
        return DateUtils.getInstance().getServerTimeMillis();
    }
}
