/*
 * Data-report scroll view bound to the app-wide DataReporter instance.
 */
package com.sollario.mall.base.dataReport.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.rensarix.datareport.widget.DataReportScrollView;

import app.datareport.DataReporter;

public class MallDataReportScrollView extends DataReportScrollView {
    public MallDataReportScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
    }

    public MallDataReportScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Runs the base view setup first and then hands it the shared DataReporter singleton as
        // its report target.
        super.initView(context);
        setReport(DataReporter.getInstance());
    }
}
