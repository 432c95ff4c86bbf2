package com.rensarix.datareport.widget;

import android.view.View;

import com.rensarix.datareport.model.ViewExposureModel;

/**
 * Marks a list item for exposure reporting: the exposure widgets report the event once the view
 * is shown. The item's id goes in spuIds and its position in bId.
 */
public class ExposureReporter {

    private static ExposureReporter instance;

    public static ExposureReporter getInstance() {
        if (instance == null) {
            instance = new ExposureReporter();
        }
        return instance;
    }

    public void bindExposure(View view, int eventId, String id, Object position) {
        ViewExposureReport.getInstance().setViewExposure(view, eventId,
                new ViewExposureModel(id, null, String.valueOf(position), null));
    }
}
