/*
 * Marks a view for exposure reporting by storing an event id and a ViewExposureModel as view tags,
 * under the keys that ViewExposureUtils reads when collecting and sending.
 */
package com.rensarix.datareport.widget;

import android.view.View;

import com.rensarix.datareport.model.ViewExposureModel;

public class ViewExposureReport {
    public static final String TAG = "ViewExposureReport";

    private static ViewExposureReport instance;

    public static ViewExposureReport getInstance() {
        if (instance == null) {
            instance = new ViewExposureReport();
        }
        return instance;
    }

    public void clearViewExposure(View view) {
        if (view != null) {
            // An event id of 0 fails the positive check in ViewExposureUtils.getViewIsTaged, so
            // the view is no longer collected.
            view.setTag(ViewExposureUtils.View_TAG_EventId, 0);
            view.setTag(ViewExposureUtils.View_TAG_Args, null);
        }
    }

    /**
     * 设置view的数据
     */
    public void setViewExposure(View view, int eventId, ViewExposureModel exposureBean) {
        // An id of 0 leaves the existing tags unchanged. A negative id is stored but never
        // collected, because collection needs an id greater than 0.
        if (view != null && eventId != 0) {
            view.setTag(ViewExposureUtils.View_TAG_EventId, eventId);
            view.setTag(ViewExposureUtils.View_TAG_Args, exposureBean);
        }
    }
}
