/*
 * Pairs a deduplication key string with the view it was taken from. The isReport flag is set once
 * the view has been passed to ViewExposureUtils.report. DataReportScrollView reads this flag to
 * skip views already sent.
 */
package com.rensarix.datareport.widget;

import android.view.View;

import java.io.Serializable;

public class TagView implements Serializable {
    private String tag;

    private View view;
    
    private boolean isReport;

    public TagView() {
    }

    public TagView(String tag, View view) {
        this.tag = tag;
        this.view = view;
        this.isReport = false;
    }

    public String getTag() {
        return tag;
    }

    public View getView() {
        return view;
    }

	public boolean isReport() {
		return isReport;
	}

	public void setReport(boolean isReport) {
		this.isReport = isReport;
	}

    public void setTag(String tag){
        this.tag = tag;
    }

    public void setView(View view){
        this.view = view;
    }
}
