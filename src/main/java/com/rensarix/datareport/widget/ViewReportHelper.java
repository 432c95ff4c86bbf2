package com.rensarix.datareport.widget;

import android.view.View;

import com.rensarix.datareport.model.ViewExposureModel;

/**
 * Marks a goods item for exposure reporting with the page it is shown on (pId), the product
 * (spuIds) and its position in the list (bId).
 */
public class ViewReportHelper {

    private static ViewReportHelper instance;

    public static ViewReportHelper getInstance() {
        if (instance == null) {
            instance = new ViewReportHelper();
        }
        return instance;
    }

    public void bindReportData(View view, int eventId, String page, String productId, Object position) {
        ViewExposureReport.getInstance().setViewExposure(view, eventId,
                new ViewExposureModel(productId, null, String.valueOf(position), page));
    }
}
