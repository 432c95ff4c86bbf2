/*
 * Data-report recycler view bound to the app-wide DataReporter instance.
 */
package com.sollario.mall.base.dataReport.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.rensarix.datareport.widget.DataReportRecyclerView;

import app.datareport.DataReporter;

public class MallDataReportRecyclerView extends DataReportRecyclerView {
    public MallDataReportRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MallDataReportRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Base setup runs first, then the shared DataReporter instance is set as the report
        // target, so every instance of this view reports through the same object.
        super.initView(context);
        setReport(DataReporter.getInstance());
    }
}
